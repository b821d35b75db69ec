package dev.solleno.platform;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Loader-neutral incoming damage: the victim, the source, a changeable amount and a cancel flag.
 * The accessors carry the NeoForge event's names, so handler bodies read the same on both loaders.
 */
public class IncomingDamage {

    private final LivingEntity entity;
    private final DamageSource source;
    private float amount;
    private boolean canceled;

    public IncomingDamage(LivingEntity entity, DamageSource source, float amount) {
        this.entity = entity;
        this.source = source;
        this.amount = amount;
    }

    public LivingEntity getEntity() { return entity; }

    public DamageSource getSource() { return source; }

    public float getAmount() { return amount; }

    public void setAmount(float amount) { this.amount = amount; }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean canceled) { this.canceled = canceled; }
}
