/*
 * Sends an on-duty mercenary, when it has no target, is not in follow mode and holds a gun with
 * fewer than two magazines of its ammo, to the nearest container near its home that has matching
 * ammo. canUse runs these checks on a staggered countdown and chooses the chest and amount. tick
 * walks toward the chest and, within 2.5 blocks, takes up to the wanted amount and then ends the
 * trip. BUSY is a static set shared by every instance that holds the UUID of each mob between
 * start and stop, and isBusy reads it.
 */
package dev.solleno.mercenary;

import com.tacz.guns.resource.pojo.data.gun.GunData;

import dev.solleno.AmmoUtil;
import dev.solleno.Config;
import dev.solleno.GunEquipper;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * When a mercenary's held gun runs low on ammo, it walks to the nearest container within its work
 * radius that holds matching ammo and takes enough to refill its carried supply. If no container
 * has any, it says so and checks again later.
 *
 * <p>{@link #isBusy} reports whether a mob is currently on such a trip.
 */
public class MercResupplyGoal extends Goal {
    /**
     * These counts are in canUse calls for cooldown and in tick calls for ticks.
     */
    private static final int CHECK_EVERY = 100; // 5s
    private static final int RETRY_AFTER = 600; // 30s after a chestless miss
    private static final int GIVE_UP_TICKS = 400; // 20s
    /**
     * Shared by every mob's goal, as a concurrent set keyed by entity UUID.
     */
    private static final Set<UUID> BUSY = ConcurrentHashMap.newKeySet();

    private final PathfinderMob mob;
    private int cooldown;
    /**
     * The chest chosen in canUse; setting it to null ends the trip at the next canContinueToUse
     * check.
     */
    private BlockPos chest;
    private ResourceLocation ammoId;
    /**
     * The number of rounds still needed to reach the fill level, computed in canUse.
     */
    private int wanted;
    private int ticks;

    public MercResupplyGoal(PathfinderMob mob) {
        this.mob = mob;
        // Stagger so mobs do not all scan their containers on the same tick.
        this.cooldown = 20 + mob.getRandom().nextInt(CHECK_EVERY);
        // Claiming MOVE and LOOK stops other goals that use those flags from steering the mob
        // during a trip.
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // The countdown resets to CHECK_EVERY before any other test, so a failed check also waits
        // a full interval.
        if (--cooldown > 0) {
            return false;
        }
        cooldown = CHECK_EVERY;
        if (!Mercenaries.isMercenary(mob) || !(mob.level() instanceof ServerLevel level)) {
            return false;
        }
        if (Mercenaries.target(mob) != null || mob.isSleeping() || !MercWork.onDuty(mob)) {
            return false;
        }
        MercData data = Mercenaries.data(mob);
        if (data.mode() == MercData.FOLLOW) {
            return false;
        }
        Vec3 home = MercWork.home(mob);
        Optional<GunData> gun = AmmoUtil.getGunData(mob.getMainHandItem());
        if (home == null || gun.isEmpty() || gun.get().getAmmoId() == null) {
            return false;
        }
        ammoId = gun.get().getAmmoId();
        // A trip starts once less than two magazines are left.
        int perMagazine = Math.max(1, GunEquipper.ammoPerMagazine(gun.get()));
        int have = AmmoUtil.countAmmo(mob, ammoId);
        if (have >= perMagazine * 2) {
            return false;
        }
        // Fill up to the configured start magazines, at least three.
        wanted = perMagazine * Math.max(3, Config.MERC_START_MAGAZINES.get()) - have;
        chest = nearestWithAmmo(level, home);
        if (chest == null) {
            // A miss waits the longer RETRY_AFTER interval, which also spaces out repeats of the
            // notice.
            cooldown = RETRY_AFTER;
            MercWork.notice(mob, "no_ammo", "I'm running out of ammo and there's none in the chests nearby.");
            return false;
        }
        return true;
    }

    private BlockPos nearestWithAmmo(ServerLevel level, Vec3 home) {
        List<BlockPos> containers = MercWork.containersNear(level, home, Config.MERC_WORK_RADIUS.get());
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (BlockPos pos : containers) {
            IItemHandler handler = MercWork.handler(level, pos);
            if (handler == null || !MercWork.contains(handler, stack -> AmmoUtil.isMatchingAmmo(stack, ammoId))) {
                continue;
            }
            // Distances are measured from the mob's current position, not from home, so the
            // closest reachable chest is picked.
            double distance = mob.distanceToSqr(Vec3.atCenterOf(pos));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = pos;
            }
        }
        return best;
    }

    @Override
    public boolean canContinueToUse() {
        return chest != null && ticks < GIVE_UP_TICKS && Mercenaries.target(mob) == null && !mob.isSleeping();
    }

    @Override
    public void start() {
        ticks = 0;
        // Added here and removed in stop, so isBusy is true only while the goal is running.
        BUSY.add(mob.getUUID());
        walk();
    }

    @Override
    public void stop() {
        chest = null;
        BUSY.remove(mob.getUUID());
        mob.getNavigation().stop();
    }

    public static boolean isBusy(Entity entity) {
        return BUSY.contains(entity.getUUID());
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Running every tick makes ticks count real ticks for the give-up limit and the re-path
        // interval.
        return true;
    }

    @Override
    public void tick() {
        ticks++;
        if (chest == null || !(mob.level() instanceof ServerLevel level)) {
            return;
        }
        mob.getLookControl().setLookAt(Vec3.atCenterOf(chest));
        // 6.25 is 2.5 squared, so this means within 2.5 blocks of the chest's centre.
        if (mob.distanceToSqr(Vec3.atCenterOf(chest)) <= 6.25) {
            IItemHandler handler = MercWork.handler(level, chest);
            if (handler != null) {
                // Asks MercWork.extract for up to wanted matching items for the mob; the swing and
                // sound play only when it reports more than zero moved.
                int moved = MercWork.extract(handler, stack -> AmmoUtil.isMatchingAmmo(stack, ammoId), wanted, mob);
                if (moved > 0) {
                    mob.swing(InteractionHand.MAIN_HAND);
                    level.playSound(null, chest, SoundEvents.BARREL_OPEN, SoundSource.BLOCKS, 0.5F, 1.1F);
                }
            }
            // The trip ends even if nothing was taken, for example because the chest was emptied
            // in the meantime; the next canUse check recomputes everything.
            chest = null; // trip done
            return;
        }
        // start paths at ticks 0 and the first tick brings ticks to 1, so the path is rebuilt at
        // ticks 1, 21, 41 and so on, following a chest or mob that has moved.
        if (ticks % 20 == 1) {
            walk();
        }
    }

    private void walk() {
        Path path = mob.getNavigation().createPath(chest, 1);
        mob.getNavigation().moveTo(path, 1.0D);
    }
}
