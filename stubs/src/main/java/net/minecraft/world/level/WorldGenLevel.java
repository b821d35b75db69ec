// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.WorldGenLevel (hierarchy only).
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
}
