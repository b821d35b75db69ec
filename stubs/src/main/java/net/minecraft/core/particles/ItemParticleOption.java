// Stand-in for Minecraft 1.21.1 net.minecraft.core.particles.ItemParticleOption (only what the mod calls).
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack itemStack;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack itemStack) {
        // Accepts empty stacks; Minecraft throws IllegalArgumentException for them.
        this.type = type;
        this.itemStack = itemStack;
    }

    public ItemStack getItem() { return itemStack; }
    @Override public ParticleType<ItemParticleOption> getType() { return type; }
}
