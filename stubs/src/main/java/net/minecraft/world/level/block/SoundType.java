// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.SoundType (only what the mod calls), plain but working.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Keeps only a hit sound; Minecraft's also has break, step, place and fall sounds.
 */
public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GRAVEL = new SoundType("gravel");
    public static final SoundType METAL = new SoundType("metal");

    private final SoundEvent hit;

    private SoundType(String material) { hit = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + material + ".hit")); }

    public SoundEvent getHitSound() { return hit; }
}
