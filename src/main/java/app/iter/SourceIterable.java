/*
 * Sequence whose iterator depends on kind: kind 0 treats source as a suspending block and builds a
 * lazy iterator over it through SequencesKt.iterator, while any other kind returns source itself
 * cast to Iterator, so every call hands out that same iterator.
 */
package app.iter;

import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequencesKt;

import java.util.Iterator;

public final class SourceIterable implements kotlin.sequences.Sequence {
    public final int kind;
    public final Object source;

    public SourceIterable(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return SequencesKt.iterator((Function2) this.source);
            default:
                return (Iterator) this.source;
        }
    }
}
