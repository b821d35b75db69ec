// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.enchantment.Enchantment, plain.
package net.minecraft.world.item.enchantment;

public record Enchantment(String description, int maxLevel) {}
