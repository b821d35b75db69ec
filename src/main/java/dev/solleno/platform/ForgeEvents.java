package dev.solleno.platform;

import dev.solleno.combat.EndermanHandler;
import dev.solleno.diplomacy.DiplomacyHandler;
import dev.solleno.diplomacy.Fixer;
import dev.solleno.factions.FactionHandler;
import dev.solleno.mercenary.Mercenaries;
import dev.solleno.teams.TeamProtection;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Forge wiring for the library. Listens to Forge's events, builds the {@link IncomingDamage}, runs the
 * handler chain, and reflects the outcome back onto the Forge event.
 */
public final class ForgeEvents {

    private ForgeEvents() {}

    /**
     * An amount factor carried from {@link LivingAttackEvent} to its paired
     * {@link LivingHurtEvent}. Keyed weakly by the entity so an unpaired entry is collected with the
     * target.
     */
    private record Pending(DamageSource source, float factor) {}

    private static final Map<LivingEntity, Pending> PENDING = new WeakHashMap<>();

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(LivingAttackEvent event) {
        LivingEntity victim = event.getEntity();
        // Clear first so a factor from an earlier attack that never reached the hurt event cannot
        // scale this hit.
        PENDING.remove(victim);

        IncomingDamage damage = new IncomingDamage(victim, event.getSource(), event.getAmount());
        if (dispatch(damage)) {
            event.setCanceled(true);
            return;
        }
        // Store only when a handler changed the amount; a zero amount is skipped to avoid dividing
        // by zero.
        if (damage.getAmount() != event.getAmount() && event.getAmount() != 0f) {
            // Kept as a ratio: attack 8 reduced to 4 gives 0.5, applied to whatever amount the
            // hurt event carries.
            PENDING.put(victim, new Pending(event.getSource(), damage.getAmount() / event.getAmount()));
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHurt(LivingHurtEvent event) {
        // Removed on read so a factor applies at most once.
        Pending pending = PENDING.remove(event.getEntity());
        // Reference equality ties the factor to this exact damage source; any other source
        // discards it.
        if (pending != null && pending.source() == event.getSource()) {
            event.setAmount(event.getAmount() * pending.factor());
        }
    }

    /** The handler chain, in order. Returns true if any handler cancelled. Add handlers here in order. */
    private static boolean dispatch(IncomingDamage event) {
        // Order matters: the first handler to cancel stops all later ones.
        EndermanHandler.onIncomingDamage(event);
        if (event.isCanceled()) return true;
        Mercenaries.onIncomingDamage(event);
        if (event.isCanceled()) return true;
        TeamProtection.onIncomingDamage(event);
        if (event.isCanceled()) return true;
        DiplomacyHandler.onIncomingDamage(event);
        if (event.isCanceled()) return true;
        FactionHandler.onIncomingDamage(event);
        if (event.isCanceled()) return true;
        Fixer.onDamage(event);
        return event.isCanceled();
    }

}
