// Stand-in for Minecraft 1.21.1 net.minecraft.world.flag.FeatureElement (marker), plain.
package net.minecraft.world.flag;

public interface FeatureElement {}
