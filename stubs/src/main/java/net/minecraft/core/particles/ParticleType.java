// Stand-in for Minecraft 1.21.1 net.minecraft.core.particles.ParticleType.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    /**
     * Flag discarded here, unlike Minecraft.
     */
    protected ParticleType(boolean overrideLimiter) {
    }
}
