// Stand-in for Minecraft 1.21.1 net.minecraft.world.Difficulty, plain.
package net.minecraft.world;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }
