// Stand-in for Minecraft 1.21.1 net.minecraft.world.phys.BlockHitResult (only what the mod calls), plain but working.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;
    private final boolean miss;
    private Direction direction;

    public BlockHitResult(Vec3 location, BlockPos pos, boolean miss) { super(location); this.pos = pos; this.miss = miss; }

    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) { this(location, pos, false); this.direction = direction; }

    public BlockPos getBlockPos() { return pos; }
    /** The face struck (null from Level.clip, which finds no face). */
    public Direction getDirection() { return direction; }
    @Override public Type getType() { return miss ? Type.MISS : Type.BLOCK; }
}
