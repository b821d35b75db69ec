// Stand-in for NeoForge net.neoforged.neoforge.capabilities.BlockCapability: providers per block and per
// block entity type, first non-null wins, then the vanilla fallback.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    private final ResourceLocation name;
    final Map<Block, List<IBlockCapabilityProvider<T, C>>> providers = new HashMap<>();
    private final Function<BlockEntity, T> fallback;

    private BlockCapability(ResourceLocation name, Function<BlockEntity, T> fallback) {
        this.name = name;
        this.fallback = fallback;
    }

    /**
     * Unlike NeoForge's create, which takes only the name and the two classes, this one takes a
     * fallback, asked only when every provider for the block gives null and a block entity exists.
     */
    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> type, Class<C> context,
            Function<BlockEntity, T> fallback) {
        return new BlockCapability<>(name, fallback);
    }

    public ResourceLocation name() {
        return name;
    }

    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        if (state == null) state = level.getBlockState(pos);
        if (blockEntity == null) blockEntity = level.getBlockEntity(pos);
        for (IBlockCapabilityProvider<T, C> p : providers.getOrDefault(state.getBlock(), List.of())) {
            T result = p.getCapability(level, pos, state, blockEntity, context);
            if (result != null) return result;
        }
        return blockEntity == null || fallback == null ? null : fallback.apply(blockEntity);
    }

    void register(Block block, IBlockCapabilityProvider<T, C> provider) {
        providers.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
    }
}
