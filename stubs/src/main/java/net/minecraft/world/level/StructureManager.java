// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.StructureManager: the structures placed in the level (the flat
// world generates none; /place structure adds them), looked up by position.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds starts by scanning a public list for boxes that contain the position, not through the
 * chunk's structure references as Minecraft does.
 */
public class StructureManager {
    public final List<StructureStart> starts = new ArrayList<>();

    public Map<Structure, LongSet> getAllStructuresAt(BlockPos pos) {
        Map<Structure, LongSet> out = new HashMap<>();
        for (StructureStart s : starts)
            if (s.getBoundingBox().isInside(pos))
                out.computeIfAbsent(s.getStructure(), k -> new LongOpenHashSet()).add(((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xffffffffL));
        return out;
    }

    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        for (StructureStart s : starts) if (s.getStructure() == structure && s.getBoundingBox().isInside(pos)) return s;
        return StructureStart.INVALID_START;
    }
}
