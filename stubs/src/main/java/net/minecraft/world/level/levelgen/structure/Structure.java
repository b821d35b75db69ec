// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.levelgen.structure.Structure: a structure kind (the flat world places none).
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
