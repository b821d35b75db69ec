// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.monster.RangedAttackMob (marker), plain.
package net.minecraft.world.entity.monster;

public interface RangedAttackMob {}
