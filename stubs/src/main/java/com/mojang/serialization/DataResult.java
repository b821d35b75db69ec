// Stand-in for DataFixerUpper com.mojang.serialization.DataResult (only what the mod and the stand-in call).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class DataResult<R> {
    private final R result;
    private final Supplier<String> error;

    private DataResult(R result, Supplier<String> error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) { return new DataResult<>(result, null); }
    /**
     * Errors never carry a partial result here, so resultOrPartial gives empty on error;
     * DataFixerUpper's errors may hold one.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }
    public boolean isError() { return error != null; }
    public Optional<R> result() { return Optional.ofNullable(result); }

    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error.get());
        return result;
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) onError.accept(error.get());
        return result();
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return error == null ? success(f.apply(result)) : error(error); }
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) { return error == null ? f.apply(result) : error(error); }
    public DataResult<R> mapError(UnaryOperator<String> f) { return error == null ? this : error(() -> f.apply(error.get())); }
}
