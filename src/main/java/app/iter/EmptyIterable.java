/*
 * Sequence with no elements, shared as INSTANCE; each iterator call returns an iterator over
 * Kotlin's empty list.
 */
package app.iter;

import java.util.Iterator;

public final class EmptyIterable implements kotlin.sequences.Sequence {
    public static final EmptyIterable INSTANCE = new EmptyIterable();

    @Override
    public final Iterator iterator() {
        return kotlin.collections.CollectionsKt.emptyList().iterator();
    }
}
