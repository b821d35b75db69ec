// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.chunk.LevelChunk (only what the mod calls), plain.
package net.minecraft.world.level.chunk;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A 16x16 column of the level; here only a view of its block entities. */
public class LevelChunk {
    private final Map<BlockPos, BlockEntity> blockEntities;

    public LevelChunk(Map<BlockPos, BlockEntity> blockEntities) {
        this.blockEntities = blockEntities;
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }
}
