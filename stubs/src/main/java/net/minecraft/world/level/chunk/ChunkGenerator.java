// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.chunk.ChunkGenerator (type only; the flat stand-in world has none).
package net.minecraft.world.level.chunk;

public abstract class ChunkGenerator {
}
