/*
 * Wraps loot table lookups and the pending loot table on container block entities. Callers pass
 * plain ResourceLocations, and key() turns each one into a loot table registry key. A table can be
 * set on a container, tested for while it still waits to be rolled, and cleared.
 */
package dev.solleno.platform;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.storage.loot.LootTable;

/** 战利品表与方块实体战利品状态。对外用 ResourceLocation，内部转成 ResourceKey。 */
public final class Loot {

    private Loot() {}

    private static ResourceKey<LootTable> key(ResourceLocation id) {
        return ResourceKey.create(Registries.LOOT_TABLE, id);
    }

    public static boolean exists(MinecraftServer server, ResourceLocation id) {
        // Unknown ids resolve to the shared LootTable.EMPTY, so an identity comparison tells
        // whether the table is defined.
        return server.reloadableRegistries().getLootTable(key(id)) != LootTable.EMPTY;
    }

    /** 为方块容器设置待开启的战利品表 */
    public static void setChestLoot(ServerLevel level, BlockPos pos, ResourceLocation id) {
        RandomizableContainer.setBlockEntityLootTable(level, level.getRandom(), pos, key(id));
    }

    /** 容器是否还带着待开启的战利品表 */
    public static boolean hasPendingLoot(net.minecraft.world.level.block.entity.BlockEntity be) {
        // Block entities that are not randomizable containers count as having no pending loot;
        // clearPendingLoot likewise ignores them.
        return be instanceof RandomizableContainer rc && rc.getLootTable() != null;
    }

    /** 清除待开启的战利品表 */
    public static void clearPendingLoot(net.minecraft.world.level.block.entity.BlockEntity be) {
        if (be instanceof RandomizableContainer rc) rc.setLootTable(null);
    }
}
