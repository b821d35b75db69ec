// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.MobCategory, plain.
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, CREATURE, MISC }
