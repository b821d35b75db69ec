// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement: one jigsaw piece
// named by its template id; /place structure places a village's pieces through it (no templates, so no blocks).
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.datafixers.util.Either;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class SinglePoolElement {
    protected final Either<ResourceLocation, StructureTemplate> template;

    public SinglePoolElement(Either<ResourceLocation, StructureTemplate> template) { this.template = template; }

    /** True when the piece was placed: its origin lies in the box being generated. */
    public boolean place(StructureTemplateManager structureTemplateManager, WorldGenLevel level, StructureManager structureManager,
            ChunkGenerator generator, BlockPos offset, BlockPos pos, Rotation rotation, BoundingBox box, RandomSource random,
            LiquidSettings liquidSettings, boolean keepJigsaws) {
        return box.isInside(offset);
    }
}
