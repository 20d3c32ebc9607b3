/*
 * Kotlin zero-argument function that returns the object given at construction on every invoke.
 */
package app.iter;

public final class ConstantSupplier implements kotlin.jvm.functions.Function0 {
    public final Object value;

    public ConstantSupplier(Object value) {
        this.value = value;
    }

    @Override
    public final Object invoke() {
        return this.value;
    }
}
