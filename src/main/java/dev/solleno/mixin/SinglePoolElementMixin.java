/*
 * Runs after a single-template jigsaw piece has been placed during world generation. It passes the
 * generation level, the piece's template id and its placement offset to
 * VillageGuards.onPiecePlaced. Because the hook reads the result of place, pieces whose placement
 * returned false never reach VillageGuards.
 */
package dev.solleno.mixin;

import dev.solleno.guard.VillageGuards;

import com.mojang.datafixers.util.Either;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hands every generated jigsaw piece to the [armed_guard.village] structure_pieces fallback. */
@Mixin(SinglePoolElement.class)
public abstract class SinglePoolElementMixin {

    /**
     * Holds either a template id (left) or a template object (right); only the left side has an id
     * to report.
     */
    @Shadow @Final protected Either<ResourceLocation, StructureTemplate> template;

    /**
     * A RETURN injection with a returnable callback, so the placement result is already set when
     * the hook runs.
     */
    @Inject(method = "place", at = @At("RETURN"))
    private void solleno$guardPiece(StructureTemplateManager templates, WorldGenLevel level, StructureManager structures,
            ChunkGenerator generator, BlockPos offset, BlockPos pos, Rotation rotation, BoundingBox box, RandomSource random,
            LiquidSettings liquid, boolean keepJigsaws, CallbackInfoReturnable<Boolean> cir) {
        // Only pieces that were really placed; pieces built from a template object (no id) are skipped.
        if (cir.getReturnValueZ()) template.left().ifPresent(id -> VillageGuards.onPiecePlaced(level, id, offset));
    }
}
