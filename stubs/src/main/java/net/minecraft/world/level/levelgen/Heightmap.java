// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.levelgen.Heightmap (only what the mod calls).
package net.minecraft.world.level.levelgen;

public class Heightmap {
    /** All types count the first block from the top that blocks motion (the flat world has no leaves). */
    public enum Types { MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES }
}
