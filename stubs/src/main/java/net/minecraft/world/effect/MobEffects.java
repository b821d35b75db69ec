// Stand-in for Minecraft 1.21.1 net.minecraft.world.effect.MobEffects (the ones the mod names), plain.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Registers only these three of Minecraft's effects.
 */
public class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = r("slowness", new MobEffect(Attributes.MOVEMENT_SPEED, ResourceLocation.withDefaultNamespace("effect.slowness"), -0.15));
    public static final Holder<MobEffect> GLOWING = r("glowing", new MobEffect(null, null, 0));
    public static final Holder<MobEffect> HERO_OF_THE_VILLAGE = r("hero_of_the_village", new MobEffect(null, null, 0));

    private static Holder<MobEffect> r(String id, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(id), effect);
    }
}
