package dev.solleno.teams;

import dev.solleno.Config;
import dev.solleno.mercenary.MercData;
import dev.solleno.platform.MobData;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Team members (and their mercenaries) can't hurt each other unless [diplomacy.teams]
 * friendly_fire is on.
 */
public final class TeamProtection {

    private TeamProtection() {}

    /** HIGH runs after EndermanHandler and Mercenaries and before the NORMAL damage handlers. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (isFriendlyFire(event.getEntity(), event.getSource().getEntity())) event.setCanceled(true);
    }

    private static boolean isFriendlyFire(Entity victim, Entity attacker) {
        if (attacker == null || !Config.SPEC.isLoaded() || Config.TEAMS_FRIENDLY_FIRE.get()) return false;
        UUID a = side(attacker), b = side(victim);
        // The causing entity covers projectiles and bullets; hits within one player's side are
        // left to the other handlers.
        return a != null && b != null && !a.equals(b) && Teams.sameTeam(a, b);
    }

    /** A player's own id, or a mercenary's owner; null for anything else. */
    private static UUID side(Entity entity) {
        if (entity instanceof Player player) return player.getUUID();
        if (MobData.has(entity, MobData.MERCENARY)) {
            MercData data = MobData.get(entity, MobData.MERCENARY);
            if (data.isMercenary()) return data.owner();
        }
        return null;
    }
}
