/*
 * Lazily filters a Kotlin sequence, yielding only elements for which the predicate returns false.
 * hasNext and next pull ahead through advance only when no lookahead is held, and next hands out
 * the held element and resets the state so the following call pulls again.
 */
package app.iter;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilterIterator implements Iterator, kotlin.jvm.internal.markers.KMappedMarker {
    public Object current;
    public final kotlin.sequences.Sequence source;
    public final KindPredicate predicate;
    public final Iterator inner;
    public int state;

    public FilterIterator(kotlin.sequences.Sequence source, KindPredicate predicate) {
        this.source = source;
        this.predicate = predicate;
        this.inner = source.iterator();
        this.state = -1;
    }

    // Skips elements matched by the predicate; state: -1 unknown, 0 done, 1 element ready.
    public final void advance() {
        Iterator iterator = this.inner;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            // The result is cast to Boolean, so the predicate must return a Boolean, never null.
            if (!((Boolean) this.predicate.invoke(next)).booleanValue()) {
                this.current = next;
                this.state = 1;
                return;
            }
        }
        this.state = 0;
    }

    @Override
    public final boolean hasNext() {
        if (this.state == -1) {
            advance();
        }
        // Repeated calls without next consume no further elements once one is held.
        return this.state == 1;
    }

    @Override
    public final Object next() {
        if (this.state == -1) {
            advance();
        }
        if (this.state == 0) {
            throw new NoSuchElementException();
        }
        Object obj = this.current;
        // Clearing current drops this iterator's hold on the handed-out element.
        this.current = null;
        this.state = -1;
        return obj;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
