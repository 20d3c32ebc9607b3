package app.iter;

/**
 * Supplier that always returns the value given at construction.
 */
public final class ConstantSupplier implements kotlin.jvm.functions.Function0 {
    public final Object value;

    public ConstantSupplier(Object obj) {
        this.value = obj;
    }

    @Override
    public final Object invoke() {
        return this.value;
    }
}
