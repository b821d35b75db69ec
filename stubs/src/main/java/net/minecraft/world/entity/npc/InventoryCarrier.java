// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.npc.InventoryCarrier (marker), plain.
package net.minecraft.world.entity.npc;

public interface InventoryCarrier {}
