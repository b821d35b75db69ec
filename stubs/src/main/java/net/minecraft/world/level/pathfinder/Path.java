// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.pathfinder.Path: a straight walk to a target.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public class Path {
    private final BlockPos target;
    private final boolean reach;

    public Path(BlockPos target, boolean reach) { this.target = target; this.reach = reach; }

    public BlockPos getTarget() { return target; }
    public boolean canReach() { return reach; }
}
