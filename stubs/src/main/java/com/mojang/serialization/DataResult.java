// Stand-in for DataFixerUpper com.mojang.serialization.DataResult (only what the mod and the stand-in call), plain but working.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class DataResult<R> {
    private final R result;
    private final Supplier<String> error;
    private final R partial;

    private DataResult(R result, Supplier<String> error, R partial) {
        this.result = result;
        this.error = error;
        this.partial = partial;
    }

    public static <R> DataResult<R> success(R result) { return new DataResult<>(result, null, null); }
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message, null); }
    public static <R> DataResult<R> error(Supplier<String> message, R partial) { return new DataResult<>(null, message, partial); }

    public boolean isSuccess() { return error == null; }
    public boolean isError() { return error != null; }
    public Optional<R> result() { return isSuccess() ? Optional.ofNullable(result) : Optional.empty(); }
    public Optional<Error<R>> error() { return isError() ? Optional.of(new Error<>(error, Optional.ofNullable(partial))) : Optional.empty(); }

    public R getOrThrow() { return getOrThrow(IllegalStateException::new); }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (isError()) throw exception.apply(error.get());
        return result;
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isSuccess()) return Optional.ofNullable(result);
        onError.accept(error.get());
        return Optional.ofNullable(partial);
    }

    public Optional<R> resultOrPartial() { return isSuccess() ? Optional.ofNullable(result) : Optional.ofNullable(partial); }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return isSuccess() ? success(f.apply(result)) : new DataResult<>(null, error, partial == null ? null : f.apply(partial));
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        return isSuccess() ? f.apply(result) : (DataResult<T>) new DataResult<>(null, error, null);
    }

    public DataResult<R> mapError(UnaryOperator<String> f) {
        return isSuccess() ? this : new DataResult<>(null, () -> f.apply(error.get()), partial);
    }

    public DataResult<R> ifSuccess(Consumer<? super R> c) {
        if (isSuccess()) c.accept(result);
        return this;
    }

    public DataResult<R> ifError(Consumer<? super Error<R>> c) {
        error().ifPresent(c);
        return this;
    }

    @Override public String toString() { return isSuccess() ? "DataResult.Success[" + result + "]" : "DataResult.Error[" + error.get() + "]"; }

    public record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) {
        public String message() { return messageSupplier.get(); }
    }
}
