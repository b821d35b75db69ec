// Stand-in for Minecraft 1.21.1 net.minecraft.core.particles.ParticleTypes (only the particles the mod names).
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    public static final SimpleParticleType HAPPY_VILLAGER = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "happy_villager", new SimpleParticleType(false));
    public static final SimpleParticleType EXPLOSION_EMITTER = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "explosion_emitter", new SimpleParticleType(true));
    public static final SimpleParticleType ENCHANT = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "enchant", new SimpleParticleType(false));
    public static final ParticleType<ItemParticleOption> ITEM = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "item", new ParticleType<ItemParticleOption>(false) { });

    private ParticleTypes() {
    }
}
