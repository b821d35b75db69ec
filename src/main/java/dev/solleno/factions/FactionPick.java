package dev.solleno.factions;

import java.util.List;
import java.util.function.ToDoubleFunction;

import net.minecraft.util.RandomSource;

/** Weighted random picks of factions (or anything tied to them) for natural events. */
public final class FactionPick {

    private FactionPick() {}

    /** A weighted pick; entries with a weight of 0 or less are never picked. Null when nothing can be picked. */
    public static <T> T pick(List<T> candidates, ToDoubleFunction<? super T> weight, RandomSource random) {
        double total = 0;
        double[] weights = new double[candidates.size()];
        for (int i = 0; i < weights.length; i++) {
            weights[i] = Math.max(0, weight.applyAsDouble(candidates.get(i)));
            total += weights[i];
        }
        if (total <= 0) return null;
        double roll = random.nextDouble() * total;
        for (int i = 0; i < weights.length; i++) {
            roll -= weights[i];
            if (roll < 0 && weights[i] > 0) return candidates.get(i);
        }
        // Rounding can leave the roll just above zero: the last entry with a weight takes it.
        for (int i = weights.length - 1; i >= 0; i--) if (weights[i] > 0) return candidates.get(i);
        return null;
    }

    /** A pick where every family of the list is equally likely. */
    public static Faction pick(List<Faction> candidates, RandomSource random) {
        return pick(candidates, faction -> familyWeight(faction, candidates), random);
    }

    /**
     * 1 / (factions of the same family in the pool): a family with three sub-factions counts as
     * much as a family with one.
     */
    public static double familyWeight(Faction faction, List<Faction> pool) {
        if (faction == null) return 0;
        int same = 0;
        for (Faction other : pool) if (other != null && other.family().equals(faction.family())) same++;
        return same == 0 ? 1.0 : 1.0 / same;
    }
}
