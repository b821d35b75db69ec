// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.memory.MemoryStatus, plain.
package net.minecraft.world.entity.ai.memory;

public enum MemoryStatus { REGISTERED }
