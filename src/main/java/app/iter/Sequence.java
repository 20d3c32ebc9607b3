package app.iter;

import java.util.Iterator;

/**
 * Minimal iterable contract returning an untyped Iterator.
 */
public interface Sequence {
    Iterator iterator();
}
