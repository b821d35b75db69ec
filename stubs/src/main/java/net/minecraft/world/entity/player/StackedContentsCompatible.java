// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.player.StackedContentsCompatible (marker), plain.
package net.minecraft.world.entity.player;

public interface StackedContentsCompatible {}
