// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.StructureManager: structures started in the level, looked up by position.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import java.util.HashMap;
import java.util.Map;

public class StructureManager {
    /** Starts by chunk (x,z packed as a long); the flat world generates none, so this stays empty. */
    private final Map<Long, Map<Structure, StructureStart>> starts = new HashMap<>();

    private static long chunk(BlockPos pos) { return ((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xffffffffL); }

    public Map<Structure, LongSet> getAllStructuresAt(BlockPos pos) {
        Map<Structure, LongSet> out = new HashMap<>();
        long c = chunk(pos);
        starts.getOrDefault(c, Map.of()).keySet().forEach(s -> out.computeIfAbsent(s, k -> new LongOpenHashSet()).add(c));
        return out;
    }

    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        return starts.getOrDefault(chunk(pos), Map.of()).getOrDefault(structure, StructureStart.INVALID_START);
    }
}
