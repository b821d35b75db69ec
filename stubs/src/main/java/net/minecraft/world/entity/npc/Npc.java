// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.npc.Npc (marker), plain.
package net.minecraft.world.entity.npc;

public interface Npc {}
