// Stand-in for DataFixerUpper com.mojang.datafixers.kinds.Applicative (type-level marker for RecordCodecBuilder.Instance).
package com.mojang.datafixers.kinds;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    interface Mu extends K1 {
    }
}
