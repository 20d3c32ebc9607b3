/*
 * Kotlin one-argument function whose answer depends on kind: kind 0 tells whether the argument is
 * null, and every other kind returns null rather than a Boolean.
 */
package app.iter;

public final class KindPredicate implements kotlin.jvm.functions.Function1 {
    public final int kind;

    public KindPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(obj == null);
            case 1:
                return null;
            case 2:
                return null;
            case 3:
                return null;
            default:
                return null;
        }
    }
}
