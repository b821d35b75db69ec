/*
 * Looks up the NeoForge item-handler block capability, either at a position or for a known block
 * entity. The null side requests the side-independent handler, and a null result means the block
 * has no inventory.
 */
package dev.solleno.platform;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * 方块物品库存句柄（物品处理能力）。
 */
public final class Inventories {

    private Inventories() {}

    /** 取指定位置方块的物品处理能力；没有时为 null */
    public static IItemHandler at(ServerLevel level, BlockPos pos) {
        return level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
    }

    public static IItemHandler of(ServerLevel level, BlockEntity blockEntity) {
        // Passing the block entity's own position, state and instance spares the lookup from
        // fetching them again.
        return level.getCapability(Capabilities.ItemHandler.BLOCK, blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity, null);
    }
}
