package dev.solleno.platform;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * The incoming damage the Forge wiring hands to the handler chain. It is the NeoForge event itself, so the
 * handlers' NeoForge listeners serve both loaders.
 */
public class IncomingDamage extends LivingIncomingDamageEvent {

    public IncomingDamage(LivingEntity entity, DamageSource source, float amount) {
        super(entity, source, amount);
    }
}
