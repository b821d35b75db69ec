// Stand-in for Forge net.minecraftforge.common.util.LazyOptional: a value made on first use.
package net.minecraftforge.common.util;

public class LazyOptional<T> {
    private final NonNullSupplier<T> supplier;
    private T value;

    private LazyOptional(NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return new LazyOptional<>(supplier);
    }

    /**
     * Returns the value itself, where Forge returns an Optional.
     */
    public T resolve() {
        if (value == null) value = supplier.get();
        return value;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }
}
