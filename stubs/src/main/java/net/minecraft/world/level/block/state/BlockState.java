// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.state.BlockState: one state per block, or one per value
// of the few properties modelled (a bed's OCCUPIED).
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner) { super(owner, Map.of()); }
    public BlockState(Block owner, Map<BooleanProperty, Boolean> values) { super(owner, values); }
}
