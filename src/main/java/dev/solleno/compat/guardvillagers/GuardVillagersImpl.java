package dev.solleno.compat.guardvillagers;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import tallestegg.guardvillagers.GuardEntityType;
import tallestegg.guardvillagers.configuration.GuardConfig;
import tallestegg.guardvillagers.entities.Guard;

/**
 * The calls into Guard Villagers, reached only behind GuardVillagers.INSTALLED, so this is the
 * only class that names its types. Every method takes a guard the caller has checked.
 */
public final class GuardVillagersImpl {

    private GuardVillagersImpl() {}

    public static boolean isGuard(Entity entity) {
        return entity instanceof Guard;
    }

    public static boolean isFollowing(Mob mob) {
        return ((Guard) mob).isFollowing();
    }

    public static boolean isPatrolling(Mob mob) {
        return ((Guard) mob).isPatrolling();
    }

    public static BlockPos patrolPos(Mob mob) {
        return ((Guard) mob).getPatrolPos();
    }

    public static UUID ownerId(Mob mob) {
        return ((Guard) mob).getOwnerId();
    }

    public static void stopBeingAngry(Mob mob) {
        ((Guard) mob).stopBeingAngry();
    }

    /** As Guard Villagers allows it: the owner, or a Hero of the Village where its config permits; never the guard's target. */
    public static boolean canOpenInventory(Mob mob, Player player) {
        Guard guard = (Guard) mob;
        if (guard.getTarget() == player) return false;
        if (player.getUUID().equals(guard.getOwnerId())) return true;
        return player.hasEffect(MobEffects.HERO_OF_THE_VILLAGE) && GuardConfig.COMMON.giveGuardStuffHOTV.get();
    }

    public static int villageGuardCount() {
        return GuardConfig.COMMON.guardSpawnInVillage.get();
    }

    public static boolean setVillageGuardCount(int count) {
        GuardConfig.COMMON.guardSpawnInVillage.set(count);
        GuardConfig.COMMON_SPEC.save();
        return true;
    }

    public static Mob createGuard(ServerLevel level) {
        return GuardEntityType.GUARD.get().create(level);
    }
}
