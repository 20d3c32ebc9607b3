/*
 * Adapts a Kotlin sequence to a Java Iterable for for-each loops; each iterator call asks the
 * sequence for a new iterator.
 */
package app.iter;

import java.util.Iterator;

public final class IterableWrapper implements Iterable, kotlin.jvm.internal.markers.KMappedMarker {
    public final kotlin.sequences.Sequence source;

    public IterableWrapper(kotlin.sequences.Sequence source) {
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        return this.source.iterator();
    }
}
