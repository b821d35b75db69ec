package dev.solleno.compat;

import dev.solleno.SolleNo;
import dev.solleno.compat.guardvillagers.GuardVillagersImpl;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

/**
 * The door to Guard Villagers. The calls into that mod live in {@link GuardVillagersImpl}, which is
 * reached only behind {@link #INSTALLED}.
 */
public final class GuardVillagers {
    public static final String MOD_ID = "guardvillagers";
    public static final String GUARD_ID = "guardvillagers:guard";
    /**
     * Read once at class load; a null ModList counts as not installed and stays so.
     */
    public static final boolean INSTALLED = ModList.get() != null && ModList.get().isLoaded(MOD_ID);

    private GuardVillagers() {}

    public static boolean isGuard(Entity entity) {
        // Every call into GuardVillagersImpl goes behind this check, so that class is never loaded
        // when the mod is absent.
        return INSTALLED && entity != null && GuardVillagersImpl.isGuard(entity);
    }

    public static boolean isFollowing(Mob mob) {
        return isGuard(mob) && GuardVillagersImpl.isFollowing(mob);
    }

    public static boolean isPatrolling(Mob mob) {
        return isGuard(mob) && GuardVillagersImpl.isPatrolling(mob);
    }

    public static BlockPos patrolPos(Mob mob) {
        // Null for any mob that isn't a guard, as with ownerId below.
        return isGuard(mob) ? GuardVillagersImpl.patrolPos(mob) : null;
    }

    public static UUID ownerId(Mob mob) {
        return isGuard(mob) ? GuardVillagersImpl.ownerId(mob) : null;
    }

    public static void stopBeingAngry(Mob mob) {
        if (isGuard(mob)) {
            GuardVillagersImpl.stopBeingAngry(mob);
        }
    }

    public static boolean canOpenInventory(Mob mob, Player player) {
        return isGuard(mob) && GuardVillagersImpl.canOpenInventory(mob, player);
    }

    /**
     * The Guard Villagers village guard count setting. -1 when the mod is missing or the value
     * can't be read.
     */
    public static int villageGuardCount() {
        if (!INSTALLED) {
            return -1;
        }
        // Failures while reading are swallowed and reported as -1 like a missing mod; LinkageError
        // also covers members the loaded mod lacks.
        try {
            return GuardVillagersImpl.villageGuardCount();
        } catch (RuntimeException | LinkageError e) {
            return -1;
        }
    }

    /** Write the village guard count setting. False when it couldn't be done. */
    public static boolean setVillageGuardCount(int count) {
        if (!INSTALLED) {
            return false;
        }
        try {
            return GuardVillagersImpl.setVillageGuardCount(count);
        } catch (RuntimeException | LinkageError e) {
            // Unlike the read above, a failed write is logged.
            SolleNo.LOGGER.warn("Could not change the Guard Villagers config", e);
            return false;
        }
    }

    /** A new guard from Guard Villagers, or null when the mod is absent. */
    public static Mob createGuard(ServerLevel level) {
        // Callers must handle null whenever the mod is absent.
        return INSTALLED ? GuardVillagersImpl.createGuard(level) : null;
    }
}
