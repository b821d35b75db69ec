// Stand-in for Minecraft 1.21.1 net.minecraft.world.effect.MobEffectInstance, plain.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration, amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration) { this(effect, duration, 0, false, true, true); }
    /**
     * Ignores ambient, visible and showIcon, which Minecraft keeps on the instance.
     */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getAmplifier() { return amplifier; }

    /** Takes over a stronger amplifier, or a longer duration at the same one. */
    public boolean update(MobEffectInstance other) {
        // A weaker amplifier with a longer duration is thrown away here; Minecraft keeps it as a
        // hidden effect that resumes when the stronger one ends.
        if (other.amplifier < amplifier || other.amplifier == amplifier && other.duration <= duration) return false;
        amplifier = other.amplifier;
        duration = other.duration;
        return true;
    }

    public boolean tick() { return --duration > 0; }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putString("id", effect.getRegisteredName());
        t.putInt("duration", duration);
        t.putInt("amplifier", amplifier);
        return t;
    }

    public static MobEffectInstance load(CompoundTag t) {
        return BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(t.getString("id")))
                .map(h -> new MobEffectInstance(h, t.getInt("duration"), t.getInt("amplifier"), false, true, true)).orElse(null);
    }
}
