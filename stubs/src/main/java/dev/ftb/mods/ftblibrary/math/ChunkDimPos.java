// Stand-in for FTB Library 1.21.1 dev.ftb.mods.ftblibrary.math.ChunkDimPos (looked up by reflection), plain but working.
package dev.ftb.mods.ftblibrary.math;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A chunk in a dimension. */
public record ChunkDimPos(ResourceKey<Level> dimension, int x, int z) {
}
