// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.Block (only what the mod calls), plain but working.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_CLIENTS = 2;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() { return defaultState; }
    protected final void registerDefaultState(BlockState state) { defaultState = state; }

    /** What breaking it drops: crops by their age, other blocks their item. */
    public static java.util.List<net.minecraft.world.item.ItemStack> getDrops(BlockState state, net.minecraft.server.level.ServerLevel level,
            net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.entity.BlockEntity be) {
        // Ignores the position and block entity and reads no loot table, unlike Minecraft, whose
        // drops come from the block's loot table.
        return state.getBlock() instanceof CropBlock c ? c.drops(state, level.getRandom()) : java.util.List.of(new net.minecraft.world.item.ItemStack(state.getBlock()));
    }

    @Override public Item asItem() { return BuiltInRegistries.ITEM.get(BuiltInRegistries.BLOCK.getKey(this)); }
}
