// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.levelgen.structure.StructureStart (only what the mod calls).
package net.minecraft.world.level.levelgen.structure;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, null);
    private final Structure structure;
    private final BoundingBox box;

    public StructureStart(Structure structure, BoundingBox box) { this.structure = structure; this.box = box; }

    public boolean isValid() { return structure != null; }
    public BoundingBox getBoundingBox() { return box; }
}
