// Stand-in for DataFixerUpper com.mojang.datafixers.Products (the arities the mod uses).
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Function11;
import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface Products {
    @SuppressWarnings("unchecked")
    record P1<F extends K1, T1>(App<F, T1> t1) {
        /**
         * The instance argument is ignored, and every arity goes to RecordCodecBuilder.combine,
         * which accepts only RecordCodecBuilder parts; DataFixerUpper instead calls the given
         * Applicative's map or apply methods.
         */
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function<T1, R> fn) {
            return RecordCodecBuilder.combine(new App<?, ?>[] {t1}, a -> fn.apply((T1) a[0]));
        }
    }

    @SuppressWarnings("unchecked")
    record P2<F extends K1, T1, T2>(App<F, T1> t1, App<F, T2> t2) {
        public <R> App<F, R> apply(Applicative<F, ?> instance, BiFunction<T1, T2, R> fn) {
            return RecordCodecBuilder.combine(new App<?, ?>[] {t1, t2}, a -> fn.apply((T1) a[0], (T2) a[1]));
        }
    }

    @SuppressWarnings("unchecked")
    record P4<F extends K1, T1, T2, T3, T4>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4) {
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function4<T1, T2, T3, T4, R> fn) {
            return RecordCodecBuilder.combine(new App<?, ?>[] {t1, t2, t3, t4}, a -> fn.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3]));
        }
    }

    @SuppressWarnings("unchecked")
    record P11<F extends K1, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8, App<F, T9> t9, App<F, T10> t10, App<F, T11> t11) {
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> fn) {
            return RecordCodecBuilder.combine(new App<?, ?>[] {t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11}, a -> fn.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9], (T11) a[10]));
        }
    }
}
