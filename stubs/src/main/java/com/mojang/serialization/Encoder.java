// Stand-in for DataFixerUpper com.mojang.serialization.Encoder (hierarchy of Codec).
package com.mojang.serialization;

public interface Encoder<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);
}
