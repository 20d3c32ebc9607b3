package app.iter;

import java.util.Iterator;

/**
 * Iterable view over a source; each iterator() call creates a new iterator.
 */
public final class IterableWrapper implements Iterable, F2.a_2 {
    public final M2.c source;

    public IterableWrapper(M2.c source) {
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        return new M2.b(this.source);
    }
}
