// Stand-in for Minecraft 1.21.1 net.minecraft.world.RandomizableContainer: a container with a loot table still to roll.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.storage.loot.LootTable;

public interface RandomizableContainer extends Container {
    ResourceKey<LootTable> getLootTable();
    void setLootTable(ResourceKey<LootTable> table);
    long getLootTableSeed();
    void setLootTableSeed(long seed);
    void unpackLootTable(Player player);

    /** Sets the loot table on the block entity at pos, if it is a randomizable container. */
    static void setBlockEntityLootTable(BlockGetter level, RandomSource random, BlockPos pos, ResourceKey<LootTable> table) {
        if (level.getBlockEntity(pos) instanceof RandomizableContainer rc) {
            rc.setLootTable(table);
            rc.setLootTableSeed(random.nextLong());
        }
    }
}
