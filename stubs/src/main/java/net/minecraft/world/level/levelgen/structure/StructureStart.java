// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.levelgen.structure.StructureStart (only what the mod calls).
package net.minecraft.world.level.levelgen.structure;

public record StructureStart(Structure getStructure, BoundingBox getBoundingBox) {
    public static final StructureStart INVALID_START = new StructureStart(null, null);

    public boolean isValid() { return getStructure != null; }
}
