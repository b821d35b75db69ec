package dev.solleno;

import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IAmmoBox;
import com.tacz.guns.api.item.IGun;

import dev.solleno.compat.GuardVillagers;
import dev.solleno.factions.Factions;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

/**
 * Armed guards and war mobs drop their guns and their ammo only on the configured chance:
 * one roll decides the guns, a second roll decides the ammo and ammo boxes.
 */
public final class GuardDrops {

    /** Persistent-data flag marking a guard that was armed. */
    public static final String ARMED_TAG = SolleNo.EQUIPPED_TAG;

    private GuardDrops() {}

    /**
     * Lowest priority runs this filter after other listeners have changed the drop list.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof Mob guard) || !GuardVillagers.isGuard(guard)) {
            return;
        }
        if (guard.level().isClientSide() || !Config.SPEC.isLoaded()) {
            return;
        }
        boolean warMob = Factions.isWarMob(guard);
        // Guards that were never armed and are not war mobs keep all their drops.
        if (!warMob && !guard.getPersistentData().getBoolean(ARMED_TAG)) {
            return;
        }
        double chance = warMob ? Config.EXTRA_DROP_CHANCE.get() : Config.GUARD_DROP_CHANCE.get();

        RandomSource random = guard.getRandom();
        // Two independent rolls against a chance in 0..1: at 0.5 a death keeps guns and ammo a
        // quarter of the time. At 1.0 both always stay, at 0 both always go.
        boolean keepGun = random.nextDouble() < chance;
        boolean keepAmmo = random.nextDouble() < chance;

        event.getDrops().removeIf(entity -> {
            ItemStack stack = entity.getItem();
            // A gun is judged by the gun roll only. Items that are neither gun nor ammo are never
            // removed.
            if (IGun.getIGunOrNull(stack) != null) {
                return !keepGun;
            }
            boolean ammo = IAmmo.getIAmmoOrNull(stack) != null || stack.getItem() instanceof IAmmoBox;
            return ammo && !keepAmmo;
        });
    }
}
