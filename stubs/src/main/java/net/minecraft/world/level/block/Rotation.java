// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.Rotation (the four turns).
package net.minecraft.world.level.block;

public enum Rotation { NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90 }
