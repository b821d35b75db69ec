// Stand-in for DataFixerUpper com.mojang.serialization.Decoder (hierarchy of Codec).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

public interface Decoder<A> {
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);
}
