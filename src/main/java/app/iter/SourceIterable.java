package app.iter;

import E2.p_2;

import java.util.Iterator;

/**
 * Kind 0 adapts a source object; any other kind treats source as an Iterator already.
 */
public final class SourceIterable implements Sequence {
    public final int kind;
    public final Object source;

    public SourceIterable(Object source, int i) {
        this.kind = i;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return a.a_2.K((p_2) this.source);
            default:
                // The iterator is returned directly, so it can only be traversed once.
                return (Iterator) this.source;
        }
    }
}
