// Stand-in for Minecraft 1.21.1 net.minecraft.world.damagesource.DamageType, plain.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {}
