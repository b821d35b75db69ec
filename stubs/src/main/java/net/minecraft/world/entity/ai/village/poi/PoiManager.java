// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.village.poi.PoiManager: the level's points of interest
// (kept up to date as blocks change), searched by distance.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class PoiManager {
    private final Map<BlockPos, Holder<PoiType>> records = new LinkedHashMap<>();

    public void add(BlockPos pos, Holder<PoiType> type) { records.put(pos.immutable(), type); }
    public void remove(BlockPos pos) { records.remove(pos); }

    public Optional<BlockPos> findClosest(Predicate<Holder<PoiType>> type, BlockPos pos, int distance, Occupancy occupancy) {
        return findClosest(type, p -> true, pos, distance, occupancy);
    }

    public Optional<BlockPos> findClosest(Predicate<Holder<PoiType>> type, Predicate<BlockPos> posFilter, BlockPos pos, int distance, Occupancy occupancy) {
        return findAll(type, posFilter, pos, distance, occupancy).findFirst();
    }

    /** Every record of a matching type and position within the distance, nearest first. */
    public Stream<BlockPos> findAll(Predicate<Holder<PoiType>> type, Predicate<BlockPos> posFilter,
                                                     BlockPos pos, int distance, Occupancy occupancy) {
        long max = (long) distance * distance;
        return records.entrySet().stream()
                .filter(e -> e.getKey().distSqr(pos) <= max && type.test(e.getValue()) && posFilter.test(e.getKey()))
                .map(Map.Entry::getKey)
                .sorted(Comparator.comparingDouble(p -> p.distSqr(pos)));
    }

    /** No villager claims tickets here, so every occupancy sees every record. */
    public enum Occupancy { ANY }
}
