// Stand-in for DataFixerUpper com.mojang.serialization.PrimitiveCodec (only what the mod calls).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

public interface PrimitiveCodec<A> extends Codec<A> {
    <T> DataResult<A> read(DynamicOps<T> ops, T input);
    <T> T write(DynamicOps<T> ops, A value);

    @Override default <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return read(ops, input).map(a -> Pair.of(a, input)); }
    /**
     * Ignores the prefix, whereas DataFixerUpper merges the value into it.
     */
    @Override default <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return DataResult.success(write(ops, input)); }
}
