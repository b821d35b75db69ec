package dev.solleno.combat;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.entity.EntityKineticBullet;

import dev.solleno.Config;
import dev.solleno.factions.GunRatings;
import dev.solleno.mixin.EnderManAccessor;
import dev.solleno.platform.Ids;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Enderman bullet dodging: a bullet hit on an enderman is cancelled and the enderman teleports
 * away. Hits from melee guns are left alone.
 */
public final class EndermanHandler {
    /** Damage type tag for bullet hits; the direct entity must also be a bullet for a dodge. */
    private static final TagKey<DamageType> TACZ_BULLETS = TagKey.create(Registries.DAMAGE_TYPE,
            Ids.of("tacz", "bullets"));

    private EndermanHandler() {}

    /**
     * HIGH priority runs this ahead of NORMAL-priority listeners, so they see the hit already
     * cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!Config.AI_ENDERMEN_DODGE_BULLETS.get() || !(event.getEntity() instanceof EnderMan enderman)) {
            return;
        }
        // A dodge needs both the bullet damage tag and a kinetic bullet as the direct entity;
        // either alone lets the damage through.
        if (!event.getSource().is(TACZ_BULLETS)
                || !(event.getSource().getDirectEntity() instanceof EntityKineticBullet bullet)) {
            return;
        }
        if (GunRatings.isMelee(bullet.getGunId())) {
            return;
        }

        // The hit stays cancelled even if every teleport attempt below fails, so the enderman
        // takes no bullet damage either way.
        event.setCanceled(true);

        // Blink away: up to 64 teleport attempts, the first one that succeeds wins.
        for (int i = 0; i < 64; i++) {
            // Each attempt can fail; the loop stops at the first one that returns true.
            if (((EnderManAccessor) enderman).solleno$teleport()) {
                return;
            }
        }
    }

    /**
     * Whether a gunner should avoid fighting this target: true for an enderman when the mob holds a
     * non-melee gun and enderman dodging is enabled.
     */
    public static boolean avoids(Mob mob, LivingEntity target) {
        // Mirrors the dodge conditions in onIncomingDamage, so gunners skip only targets whose
        // hits would really be dodged.
        if (!(target instanceof EnderMan) || !Config.AI_ENDERMEN_DODGE_BULLETS.get()) {
            return false;
        }
        ItemStack held = mob.getMainHandItem();
        IGun gun = IGun.getIGunOrNull(held);
        // An empty or non-gun main hand gives null and never avoids; melee guns are not dodged, so
        // they don't avoid either.
        return gun != null && !GunRatings.isMelee(gun.getGunId(held));
    }
}
