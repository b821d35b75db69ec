/*
 * Sends a gun-carrying guard on a round trip to the nearest meeting-point POI when his loaded plus
 * carried ammunition falls below a configured number of magazines, refills him there, and walks
 * him back to where he stood. canUse runs throttled checks and picks bellPos. start records the
 * origin and announces the run. tick moves the phase from TO_BELL to RETURNING or DONE.
 * canContinueToUse ends the run on DONE, following, timeout, or a target while the guard still has
 * ammo or is already returning. stop then sets a long cooldown after a refill and a short one
 * otherwise.
 */
package dev.solleno.ai;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import dev.solleno.AmmoUtil;
import dev.solleno.Config;
import dev.solleno.GunEquipper;
import dev.solleno.Messages;
import dev.solleno.ResupplyHandler;
import dev.solleno.compat.GuardVillagers;
import dev.solleno.guard.ArmedGuard;
import dev.solleno.station.Stations;

import java.util.EnumSet;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.item.ItemStack;

/**
 * The guard leaves his post and walks to the village bell when his ammunition
 * is low (or he's completely out during a fight), and refills up to the cap.
 * He runs to the station (the closest meeting point POI). On completion he
 * walks back to his post unless he is patrolling. Guards following a player
 * don't leave.
 */
public class ResupplyRunGoal extends Goal {

    /**
     * The full check runs once per this many canUse calls; checkCountdown starts at zero, so the
     * very first call checks at once.
     */
    private static final int CHECK_EVERY_CALLS = 20;
    private static final int PATH_UPDATE_TICKS = 20;
    /**
     * Counted in tick, which runs every tick: 2400 ticks is two minutes at 20 ticks per second.
     */
    private static final int TIMEOUT_TICKS = 2400;
    /**
     * Cooldown after a refill, also reused as the gap between "no station" messages; the abort
     * value below follows runs that ended without a refill.
     */
    private static final int COOLDOWN_TICKS = 1200;
    private static final int ABORT_COOLDOWN_TICKS = 200;
    /**
     * closerThan compares squared distances strictly, so the guard's block must be less than 4
     * blocks from the bell block.
     */
    private static final double ARRIVE_AT_BELL_DISTANCE = 4.0;
    private static final double ARRIVE_HOME_DISTANCE = 3.0;
    private static final double SPEED = 0.8;
    private static final double TALK_RADIUS = 24.0;

    /**
     * DONE is the idle state, and it also makes canContinueToUse end a running goal.
     */
    private enum Phase { TO_BELL, RETURNING, DONE }

    private final PathfinderMob guard;
    /**
     * In ticks; canUse subtracts 2 per call because it counts each call as two ticks, as
     * debugState does.
     */
    private int cooldown;
    private int checkCountdown;
    private Phase phase = Phase.DONE;
    /**
     * Set by canUse just before start, so it is non-null while a run is active.
     */
    private BlockPos bellPos;
    private BlockPos origin;
    private int ticksRunning;
    /**
     * Ticks until moveTo may request a new path; zero lets the next moveTo path at once.
     */
    private int pathCooldown;
    private long nextNoStationMessage;
    /** True while the guard is falling back out of ammo during a fight. */
    private boolean fallingBack;
    /** True when this run ended with a refill; decides how long the cooldown is. */
    private boolean completed;

    public ResupplyRunGoal(PathfinderMob guard) {
        this.guard = guard;
        setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // Checked before the countdown, so checkCountdown stays frozen during a cooldown.
        if (cooldown > 0) {
            cooldown -= 2;
            return false;
        }
        if (--checkCountdown > 0) return false;
        checkCountdown = CHECK_EVERY_CALLS;

        if (!walkEnabled() || isFollowing()) return false;
        if (!(guard.level() instanceof ServerLevel level)) return false;
        if (!ResupplyHandler.isEligible(guard)) return false;
        if (!isLowOnAmmo()) return false;
        // In a fight the guard leaves only when fully out; being merely low keeps him fighting.
        if (guard.getTarget() != null && !isOutOfAmmo()) return false;

        // Any meeting POI within the configured radius counts, whether occupied or not.
        Optional<BlockPos> station = level.getPoiManager().findClosest(
                h -> h.is(PoiTypes.MEETING), guard.blockPosition(),
                bellSearchRadius(), PoiManager.Occupancy.ANY);
        if (station.isEmpty()) {
            // Only a fully out guard warns, at most once per 1200 game ticks.
            if (isOutOfAmmo() && level.getGameTime() >= nextNoStationMessage) {
                nextNoStationMessage = level.getGameTime() + COOLDOWN_TICKS;
                Messages.guardNearby(guard, TALK_RADIUS, "station_none",
                        "No supply station in range! Holding position.");
            }
            return false;
        }
        bellPos = station.get();
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        if (phase == Phase.DONE || isFollowing() || ticksRunning >= TIMEOUT_TICKS) return false;
        if (guard.getTarget() == null) return true;
        // With a target around, the run only goes on while the guard is still
        // heading to the bell and completely out of ammo.
        if (phase == Phase.TO_BELL && isOutOfAmmo()) {
            // Covers a fight that starts mid-run; the line is spoken once per run because start
            // and stop reset fallingBack.
            if (!fallingBack) {
                fallingBack = true;
                Messages.guardNearby(guard, TALK_RADIUS, "resupply_fallback",
                        "Out of ammo! Falling back to Station %s!", stationName());
            }
            return true;
        }
        // A target while returning, or while heading out with ammo left, ends the run.
        return false;
    }

    @Override
    public void start() {
        origin = guard.blockPosition();
        phase = Phase.TO_BELL;
        ticksRunning = 0;
        pathCooldown = 0;
        completed = false;
        // A target at start means canUse passed only because the guard was fully out.
        fallingBack = guard.getTarget() != null;
        if (fallingBack) {
            Messages.guardNearby(guard, TALK_RADIUS, "resupply_fallback",
                    "Out of ammo! Falling back to Station %s!", stationName());
        } else {
            Messages.guardNearby(guard, TALK_RADIUS, "resupply_leaving",
                    "Running low on ammo! Heading to Station %s to resupply.", stationName());
        }
    }

    @Override
    public void stop() {
        guard.getNavigation().stop();
        phase = Phase.DONE;
        // completed is set only after refillToCap, so a lost bell, timeout or interrupted walk
        // gets 200 ticks, which is 100 canUse calls.
        cooldown = completed ? COOLDOWN_TICKS : ABORT_COOLDOWN_TICKS;
        fallingBack = false;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Makes tick run every game tick, so ticksRunning and pathCooldown count real ticks.
        return true;
    }

    @Override
    public void tick() {
        ticksRunning++;
        if (pathCooldown > 0) pathCooldown--;

        if (phase == Phase.TO_BELL) {
            // Shares the path timer, so the bell is checked at most once per 20 ticks, and only in
            // a loaded chunk, where a missing bell is real.
            if (pathCooldown == 0 && guard.level() instanceof ServerLevel level
                    && level.isLoaded(bellPos) && !Stations.isBell(level, bellPos)) {
                // The bell is gone: report the station as lost and give up the run.
                Stations.reportLost(level, bellPos, false);
                phase = Phase.DONE;
                return;
            }
            if (guard.blockPosition().closerThan(bellPos, ARRIVE_AT_BELL_DISTANCE)) {
                ResupplyHandler.refillToCap(guard);
                completed = true;
                Messages.guardNearby(guard, TALK_RADIUS, "resupply_done", "Restocked. Heading back to my post.");
                // A patrolling guard is left to the patrol goal; anyone else walks back to where he started.
                phase = hasPatrolPoint() ? Phase.DONE : Phase.RETURNING;
                // Cleared so the first RETURNING tick paths home without waiting.
                pathCooldown = 0;
                return;
            }
            moveTo(bellPos);
        } else if (phase == Phase.RETURNING) {
            if (guard.blockPosition().closerThan(origin, ARRIVE_HOME_DISTANCE)) {
                phase = Phase.DONE;
                return;
            }
            moveTo(origin);
        }
    }

    /**
     * Aims at the block's horizontal centre and restarts the 20-tick timer; between requests the
     * navigation keeps its last path.
     */
    private void moveTo(BlockPos pos) {
        if (pathCooldown > 0) return;
        guard.getNavigation().moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, SPEED);
        pathCooldown = PATH_UPDATE_TICKS;
    }

    /** Short description of the current state, for debugging. */
    public String debugState() {
        // cooldown is in ticks and checkCountdown in calls of two ticks, hence the * 2; /20 gives
        // whole seconds, e.g. checkCountdown 10 → "~1s".
        return "phase=" + phase + (fallingBack ? " (falling back)" : "")
                + ", cooldown=" + Math.max(0, cooldown / 20) + "s, next check in ~"
                + Math.max(0, checkCountdown * 2 / 20) + "s";
    }

    private String stationName() {
        return guard.level() instanceof ServerLevel level && bellPos != null
                ? Stations.nameOf(level, bellPos) : "?";
    }

    private boolean isOutOfAmmo() {
        ItemStack stack = guard.getMainHandItem();
        IGun gun = IGun.getIGunOrNull(stack);
        Optional<GunData> data = AmmoUtil.getGunData(stack);
        // A guard without a gun or a known ammo id never counts as out.
        if (gun == null || data.isEmpty() || data.get().getAmmoId() == null) return false;
        return AmmoUtil.loadedRounds(stack) <= 0
                && AmmoUtil.countAmmo(guard, data.get().getAmmoId()) <= 0;
    }

    private boolean isLowOnAmmo() {
        ItemStack stack = guard.getMainHandItem();
        IGun gun = IGun.getIGunOrNull(stack);
        Optional<GunData> data = AmmoUtil.getGunData(stack);
        if (gun == null || data.isEmpty() || data.get().getAmmoId() == null) return false;
        // Ammo loaded in the gun plus ammo carried.
        int units = AmmoUtil.loadedAmmoUnits(stack) + AmmoUtil.countAmmo(guard, data.get().getAmmoId());
        int perMag = GunEquipper.ammoPerMagazine(data.get());
        // Example: 30 per magazine and a setting of 2 → the guard walks at 59 units, not at 60.
        return units < perMag * walkBelowMagazines();
    }

    private boolean walkEnabled() {
        // ArmedGuard reads its own section; other guards use shared settings, where a null
        // resupply value counts as off.
        if (guard instanceof ArmedGuard)
            return Config.ARMED_GUARD.resupplyEnabled.get() && Config.ARMED_GUARD.walkToBell.get();
        return Config.GUARD_RESUPPLY_ENABLED != null && Config.GUARD_RESUPPLY_ENABLED.get()
                && Config.GUARD_WALK_TO_BELL.get();
    }

    private int bellSearchRadius() {
        return guard instanceof ArmedGuard
                ? Config.ARMED_GUARD.bellSearchRadius.get() : Config.GUARD_BELL_SEARCH_RADIUS.get();
    }

    private int walkBelowMagazines() {
        return guard instanceof ArmedGuard
                ? Config.ARMED_GUARD.walkBelowMagazines.get() : Config.GUARD_WALK_BELOW_MAGAZINES.get();
    }

    private boolean isFollowing() {
        return GuardVillagers.isFollowing(guard);
    }

    private boolean hasPatrolPoint() {
        // A patrol flag without a position counts as not patrolling, so the guard walks home.
        return GuardVillagers.isPatrolling(guard) && GuardVillagers.patrolPos(guard) != null;
    }
}
