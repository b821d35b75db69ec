// Stand-in for Minecraft 1.21.1 net.minecraft.world.phys.shapes.VoxelShape (only what the mod calls): a full cube or nothing.
package net.minecraft.world.phys.shapes;

public abstract class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape() { @Override public boolean isEmpty() { return true; } };
    public static final VoxelShape BLOCK = new VoxelShape() { @Override public boolean isEmpty() { return false; } };

    public abstract boolean isEmpty();
}
