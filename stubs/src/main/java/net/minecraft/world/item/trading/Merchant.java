// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.trading.Merchant (marker), plain.
package net.minecraft.world.item.trading;

public interface Merchant {}
