package dev.solleno.ai;

import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.resource.pojo.data.gun.Bolt;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import dev.solleno.AmmoUtil;
import dev.solleno.Config;
import dev.solleno.Messages;
import dev.solleno.diplomacy.Diplomacy;
import dev.solleno.factions.BreakBuildGoal;
import dev.solleno.factions.Factions;
import dev.solleno.factions.Relation;
import dev.solleno.guard.ArmedGuard;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The gun brain: aims and fires at the mob's target, reloads, keeps range, repositions when a
 * friendly stands in the line of fire – and at humans it *warns* first and gives them a chance
 * to stand down before it shoots.
 */
public class GunAttackGoal extends Goal {
    /**
     * Line of sight is raycast only every 5 ticks and cachedLineOfSight holds the result in
     * between, so a target can leave view for up to 4 ticks before the goal notices.
     */
    private static final int LOS_CHECK_INTERVAL = 5;
    private static final int PATH_UPDATE_INTERVAL = 10;
    private static final int REPOSITION_COOLDOWN_TICKS = 40;
    private static final int REPOSITION_ATTEMPTS = 10;
    private static final int MIN_RELOAD_TICKS = 10;
    /**
     * Dead band above the preferred distance. With preferredDistance 10 the mob only advances
     * beyond 12, so it doesn't toggle between approaching and stopping at the boundary.
     */
    private static final double DISTANCE_TOLERANCE = 2.0;
    /** Hold fire for at most this many ticks waiting out TACZ's shoot cooldown. */
    private static final int MAX_COOLDOWN_WAIT_TICKS = 40;
    /** Backward / sideways weights of the retreat strafe. */
    private static final float RETREAT_BACKWARD = 0.9f;
    private static final float RETREAT_SIDEWAYS = 0.35f;

    private final PathfinderMob mob;
    /** True for shooters that are monsters ({@link Enemy}) — they follow enemy rules. */
    private final boolean hostileShooter;
    /** Movement is owned by the brain — this goal only aims and fires. */
    private final boolean brainMovement;
    /**
     * Compared by identity, so any new main-hand stack instance triggers a redraw, a fresh profile
     * and a cancelled reload.
     */
    private ItemStack drawnStack = ItemStack.EMPTY;
    /**
     * Null until the first tick's drawIfNeeded, and every read of it comes after that call.
     */
    private CombatProfile profile;
    /** Ticks until the current reload is done; -1 when not reloading. */
    private int reloadTicks = -1;
    private int losCheckCooldown;
    private boolean cachedLineOfSight;
    /** Ticks until the goal may issue another path computation. */
    private int pathCooldown;
    private int repositionCooldown;
    private boolean aimAtHead;

    // ----- humans: warning phase -----
    /** The human currently being warned (their UUID); warnings restart when the threat changes. */
    private UUID warnedTarget;
    /** Ticks left before a non-conforming human is fired upon. */
    private int warningTicks;
    /** Ticks spent waiting out the shoot cooldown. */
    private int cooldownWaitTicks;

    // ----- smart fire state -----
    /** Game time before which the next trigger pull is held (pacing). */
    private long nextShotTick;
    /** Shots fired in the current burst. */
    private int burstCount;
    /** True while retreating — suppresses aiming. */
    private boolean retreating;
    /** Ticks until the retreat strafe direction flips, so the guard zig-zags. */
    private int strafeSwitchTicks;
    /** Current retreat strafe side: +1 or -1. */
    private float strafeSide = 1f;

    /** Armed guards: their own warning, stand-down and spread settings. */
    private final boolean armedGuard;

    public GunAttackGoal(PathfinderMob shooter) {
        this.mob = shooter;
        this.hostileShooter = shooter instanceof Enemy;
        this.armedGuard = shooter instanceof ArmedGuard;
        // With an ATTACK_TARGET memory slot on the brain, every navigation and strafe path here
        // returns early, leaving only aiming and firing.
        this.brainMovement = shooter.getBrain()
                .checkMemory(MemoryModuleType.ATTACK_TARGET, MemoryStatus.REGISTERED);
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive() && holdsGun()
                && (hasAnyAmmo() || keepsDistanceWithoutAmmo());
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        // Mid-reload the mob must keep going even with an empty pocket.
        return target != null && target.isAlive() && holdsGun()
                && (reloadTicks >= 0 || hasAnyAmmo() || keepsDistanceWithoutAmmo());
    }

    /** With KEEP_DISTANCE, out-of-ammo mobs stay in the fight instead of melee-swinging. */
    private static boolean keepsDistanceWithoutAmmo() {
        return Config.AI_OUT_OF_AMMO.get() == Config.OutOfAmmo.KEEP_DISTANCE;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        if (mob.isLeftHanded()) {
            mob.setLeftHanded(false);
        }
        if (hostileShooter) {
            mob.setAggressive(true); // drive the aggressive arm pose
        }
        // Zero makes the first tick's pre-decrement reach -1, so line of sight is checked at once
        // instead of trusting a stale cached value.
        losCheckCooldown = 0;
        pathCooldown = 0;
        retreating = false;
    }

    @Override
    public void stop() {
        IGunOperator.fromLivingEntity(mob).aim(false);
        if (hostileShooter) {
            mob.setAggressive(false);
        }
        if (!brainMovement) { // the brain handles its own navigation
            mob.getNavigation().stop();
        }
        stopStrafing();
        // Ammo is only taken when a reload completes, so an interrupted reload is dropped without
        // consuming anything.
        reloadTicks = -1;
        // The next engagement warns the same player again with a full timer.
        warnedTarget = null;
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        ItemStack gunStack = mob.getMainHandItem();
        IGun gun = IGun.getIGunOrNull(gunStack);
        if (target == null || gun == null) {
            return;
        }
        IGunOperator operator = IGunOperator.fromLivingEntity(mob);

        if (repositionCooldown > 0) {
            repositionCooldown--;
        }
        if (pathCooldown > 0) {
            pathCooldown--;
        }

        // Must come before every profile access below, since it fills in profile for a newly held
        // gun.
        drawIfNeeded(gunStack, operator);
        mob.getLookControl().setLookAt(target, 30f, 30f);
        double distance = mob.distanceTo(target);

        // While reloading, the goal never reaches the line-of-sight, warning or firing logic.
        if (reloadTicks >= 0) {
            operator.aim(false);
            holdOrRetreat(target, distance); // stay behind distance while feeding the gun
            tickReload(gunStack, gun);
            return;
        }

        if (!hasAnyAmmo()) {
            operator.aim(false);
            holdOrRetreat(target, distance);
            return;
        }

        if (--losCheckCooldown <= 0) {
            cachedLineOfSight = mob.getSensing().hasLineOfSight(target);
            losCheckCooldown = LOS_CHECK_INTERVAL;
        }

        if (!cachedLineOfSight || distance > profile.maxRange()) {
            operator.aim(false);
            stopStrafing();
            retreating = false;
            moveTowards(target); // no line of shot: close in
            return;
        }

        // Positioning runs before the warning gate, so the mob keeps its range while it is still
        // warning.
        keepDistance(target, distance);
        operator.aim(!retreating); // don't aim while retreating
        if (isInWarningPhase(target)) {
            return; // warning a human first; fire on expiry if they don't stand down
        }
        if (distance < profile.minSafeShootingDistance()) {
            return; // too close — don't hold the trigger
        }
        // Only magazine-fed guns with no loaded round start a timed reload here. Inventory-fed
        // guns are handled at shot time.
        if (!AmmoUtil.isInventoryFed(gunStack) && AmmoUtil.loadedRounds(gunStack) <= 0) {
            startReload(gunStack);
            return;
        }
        if (Config.SMART_FIRE_ENABLED.get() && mob.level().getGameTime() < nextShotTick) {
            return; // pacing between shots / bursts
        }
        // Hold the trigger pull while TACZ's shoot cooldown elapses, but only for a bounded
        // number of ticks.
        if (operator.getSynShootCoolDown() > 0L && cooldownWaitTicks < MAX_COOLDOWN_WAIT_TICKS) {
            cooldownWaitTicks++;
            return;
        }
        // Reset so the next cooldown gets the full wait. After 40 held ticks the pull goes through
        // even if the cooldown is still running.
        cooldownWaitTicks = 0;
        // Fire is held while a friendly is exposed. A reposition is tried at most once per
        // cooldown and never mid-retreat.
        if (hasFriendlyInLineOfFire(mob.getEyePosition(), target)) {
            if (repositionCooldown <= 0 && !retreating) {
                repositionAround(target);
            }
            return;
        }

        // Recompute the spread-jittered aim every shot; the mob body yaw only follows when the
        // mob has stopped moving.
        float[] rotations = computeAim(target);
        float rotationPitch = rotations[0];
        float rotationYaw = rotations[1];
        if (mob.getNavigation().isDone()) {
            mob.setYRot(rotationYaw);
            mob.setYBodyRot(rotationYaw);
        }
        mob.setYHeadRot(rotationYaw);
        mob.setXRot(rotationPitch);

        // The suppliers capture the same jittered angles the head and body were just turned to.
        ShootResult result = operator.shoot(() -> rotationPitch, () -> rotationYaw);
        switch (result) {
            case SUCCESS -> {
                // Rerolled only after a successful shot, so it picks the aim point of the next
                // shot, not this one.
                aimAtHead = mob.getRandom().nextDouble() < Config.AI_HEADSHOT_CHANCE.get();
                scheduleNextShot(gunStack, gun);
            }
            case NEED_BOLT -> operator.bolt();
            case NO_AMMO -> {
                if (!AmmoUtil.isInventoryFed(gunStack)) {
                    startReload(gunStack);
                }
            }
            // Clearing drawnStack makes the next tick redraw the gun.
            case NOT_DRAW -> drawnStack = ItemStack.EMPTY;
            default -> { }
        }
    }

    /**
     * Sets the next trigger-pull tick after a shot: snipers use the sniper rate, semi-autos the
     * semi rate, and automatics fire at the auto rate in pause-separated bursts.
     */
    private void scheduleNextShot(ItemStack gunStack, IGun gun) {
        if (!Config.SMART_FIRE_ENABLED.get()) {
            return;
        }
        long now = mob.level().getGameTime();
        // A gap of more than 40 ticks since the last scheduled pull counts as a new engagement. A
        // pull scheduled at 100 and fired at 150 resets the burst count.
        if (now - nextShotTick > MAX_COOLDOWN_WAIT_TICKS) {
            burstCount = 0; // fresh engagement after a pause — start a clean burst
        }
        FireMode mode = gun.getFireMode(gunStack);
        // The sniper profile uses the sniper rate for any fire mode.
        double cyclesPerSecond;
        if ("sniper".equals(profile.name())) {
            cyclesPerSecond = Config.SMART_FIRE_SNIPER_RATE.get();
        } else if (mode == FireMode.AUTO || mode == FireMode.BURST) {
            int burst = Config.SMART_FIRE_BURST_SHOTS.get();
            // A burst setting of 0 or less disables the pauses. With 5, the fifth shot schedules
            // the pause instead of the auto rate, and a pause of 0.75 s gives 15 ticks.
            if (burst > 0 && ++burstCount >= burst) {
                burstCount = 0;
                nextShotTick = now + Math.max(1L,
                        Math.round(Config.SMART_FIRE_BURST_PAUSE.get() * 20.0));
                return;
            }
            cyclesPerSecond = Config.SMART_FIRE_AUTO_RATE.get();
        } else {
            cyclesPerSecond = Config.SMART_FIRE_SEMI_RATE.get();
        }
        // 20 ticks per second, so a rate of N cycles per second is one pull every 20/N ticks.
        nextShotTick = now + Math.max(1L,
                Math.round(20.0 / cyclesPerSecond));
    }

    private void moveTowards(LivingEntity target) {
        if (brainMovement) {
            return; // the brain owns the navigator
        }
        if (BreakBuildGoal.isSteering(mob)) {
            return; // breaching a wall: repathing to the target would pull it off the breach
        }
        // Paths are recomputed at most once every 10 ticks.
        if (pathCooldown <= 0) {
            mob.getNavigation().moveTo(target, profile.moveSpeed());
            pathCooldown = PATH_UPDATE_INTERVAL;
        }
    }

    /**
     * Maintains tactical range: closes in when too far, and below the retreat distance
     * backpedals (strafing, facing the enemy) until the preferred range is regained.
     */
    private void keepDistance(LivingEntity target, double distance) {
        if (brainMovement) {
            retreating = false; // the brain holds distance
            return;
        }
        // Hysteresis: a retreat starts below retreatDistance and ends only at preferredDistance,
        // and between the two the previous state holds. With 4 and 10, a mob pushed to 3 backs up
        // until it reaches 10. A retreatDistance of 0 or less never starts a retreat.
        if (profile.retreatDistance() > 0 && distance < profile.retreatDistance()) {
            retreating = true; // disengage until preferred range is regained
        } else if (distance >= profile.preferredDistance()) {
            stopStrafing(); // while the flag still holds, so the retreat strafe is zeroed
            retreating = false;
        }
        // Outside a retreat, war mobs never advance to regain range and fall through to holding
        // position.
        if (retreating) {
            retreatFrom(target);
        } else if (distance > profile.preferredDistance() + DISTANCE_TOLERANCE
                && !Factions.isWarMob(mob)) {
            stopStrafing();
            moveTowards(target);
        } else {
            stopStrafing();
            // The navigator is left running while the reposition cooldown lasts, so a move issued
            // by repositionAround isn't cancelled on the next tick.
            if (repositionCooldown <= 0) {
                mob.getNavigation().stop();
            }
        }
    }

    /**
     * Reload/no-ammo positioning: retreat while closer than the preferred distance, otherwise
     * stop in place.
     */
    private void holdOrRetreat(LivingEntity target, double distance) {
        if (brainMovement) {
            return;
        }
        if (distance < profile.preferredDistance()) {
            retreatFrom(target);
        } else {
            stopStrafing();
            mob.getNavigation().stop();
        }
    }

    /** Backpedals while facing the target, strafing to a side that switches every so often. */
    private void retreatFrom(LivingEntity target) {
        if (brainMovement) {
            return; // body motion belongs to the brain
        }
        mob.getNavigation().stop();
        faceTarget(target);
        // strafeSwitchTicks starts at 0, so the first call picks a side, and each later pick lasts
        // 30 to 59 ticks.
        if (--strafeSwitchTicks <= 0) {
            strafeSide = mob.getRandom().nextBoolean() ? 1f : -1f;
            strafeSwitchTicks = 30 + mob.getRandom().nextInt(30);
        }
        float speed = (float) profile.moveSpeed();
        // A negative forward value means backward. At moveSpeed 1.0 this strafes -0.9 forward and
        // ±0.35 sideways.
        mob.getMoveControl().strafe(-RETREAT_BACKWARD * speed, RETREAT_SIDEWAYS * strafeSide * speed);
        // Set here too when entered from holdOrRetreat, so stopStrafing later zeroes this strafe.
        retreating = true;
    }

    private void stopStrafing() {
        // The strafe is only cleared while the retreating flag is set. The flag itself is left to
        // the callers.
        if (retreating) {
            mob.getMoveControl().strafe(0, 0);
        }
    }

    /** Snaps the body to the target immediately, so the retreat strafe runs straight back. */
    private void faceTarget(LivingEntity target) {
        double dx = target.getX() - mob.getX();
        double dz = target.getZ() - mob.getZ();
        // 57.29577951308232 is 180/π. Subtracting 90 aligns atan2's angle with Minecraft yaw,
        // where 0 faces +Z, so a target due +Z gives 90 - 90 = 0.
        float yaw = (float) (Mth.atan2(dz, dx) * 57.29577951308232) - 90f;
        mob.setYRot(yaw);
        mob.setYBodyRot(yaw);
        mob.setYHeadRot(yaw);
    }

    // ----- humans: the conform-or-die gate -----

    /**
     * For non-hostile shooters targeting a player: enemies and aggressors are fired on at once;
     * anyone else is warned first and may stand down by lowering their weapon. Returns true while
     * still warning.
     */
    private boolean isInWarningPhase(LivingEntity target) {
        // Rule order matters: ENEMY relation first, then aggressor, then the timed warning.
        // Monster shooters and non-player targets never wait.
        if (!hostileShooter && target instanceof Player player) {
            if (Factions.relation(mob, player) == Relation.ENEMY) {
                return false; // at war: engage immediately
            }
            if (Diplomacy.isAggressor(player)) {
                // The aggressor message is sent once per new target UUID. If the player later
                // stops being an aggressor, the matching UUID and zero timer still mean no fresh
                // warning and immediate fire.
                if (!player.getUUID().equals(warnedTarget)) {
                    warnedTarget = player.getUUID();
                    warningTicks = 0; // no mercy: open fire on sight
                    Messages.guard(player, "aggressor", "You'll pay for that! Open fire!");
                }
                return false; // fire immediately
            }
            double warningSeconds = armedGuard
                    ? Config.ARMED_GUARD.warningSeconds.get() : Config.guardWarningSeconds();
            if (warningSeconds <= 0) {
                return false;
            }
            if (!player.getUUID().equals(warnedTarget)) { // new threat: warn them
                warnedTarget = player.getUUID();
                // Three seconds gives 60 ticks. The timer only counts down on ticks that reach
                // this gate, so ticks spent reloading, out of sight or out of range don't shorten
                // it.
                warningTicks = (int) Math.round(warningSeconds * 20.0);
                if (Diplomacy.getStrikes(player) > 0) {
                    Messages.guard(player, "strike_warning",
                            "Hey! Watch it! Lower your weapon, or we open fire!");
                } else {
                    Messages.guard(player, "warning",
                            "Halt! Lower your weapon, or we open fire!");
                }
            }
            // Once the timer hits 0 for this UUID it stays expired until the target changes or the
            // goal stops.
            if (warningTicks > 0) {
                warningTicks--;
                boolean standDownAllowed = armedGuard
                        ? Config.ARMED_GUARD.standDown.get() : Config.guardStandDown();
                // A player who lowers their weapon and isn't disguised is let go.
                if (standDownAllowed && !Diplomacy.isHoldingWeapon(player)
                        && !Diplomacy.isDisguised(player)) {
                    standDown(player);
                }
                // Still true on the stand-down tick. The cleared target then ends the goal through
                // canContinueToUse.
                return true; // still warning — hold fire
            }
            return false; // warning expired: fire
        }
        return false;
    }

    private void standDown(Player player) {
        Diplomacy.standDown(player);
        Diplomacy.clearDisguiseTarget(mob);
        // A null target makes canContinueToUse false, which ends this goal.
        mob.setTarget(null);
        if (mob instanceof NeutralMob neutralMob) {
            neutralMob.stopBeingAngry();
        }
        Messages.guard(player, "stand_down", "Good. Keep it that way.");
    }

    private boolean holdsGun() {
        return IGun.getIGunOrNull(mob.getMainHandItem()) != null;
    }

    private void drawIfNeeded(ItemStack gunStack, IGunOperator operator) {
        if (drawnStack != gunStack) {
            operator.draw(mob::getMainHandItem);
            drawnStack = gunStack;
            profile = CombatProfile.forGun(gunStack);
            // Switching weapons cancels any reload in progress.
            reloadTicks = -1;
        }
        if (profile == null) {
            profile = CombatProfile.forGun(gunStack);
        }
    }

    // ---- ammo ----

    private boolean hasAnyAmmo() {
        ItemStack gunStack = mob.getMainHandItem();
        IGun gun = IGun.getIGunOrNull(gunStack);
        if (gun == null) {
            return false;
        }
        // Loaded rounds are checked before inventory ammo. A gun without data or an ammo id counts
        // as empty once its loaded rounds are gone.
        if (AmmoUtil.loadedRounds(gunStack) > 0) {
            return true;
        }
        ResourceLocation ammoId = AmmoUtil.getGunData(gunStack).map(GunData::getAmmoId).orElse(null);
        return ammoId != null && AmmoUtil.countAmmo(mob, ammoId) > 0;
    }

    /** Starts a timed reload if there is ammo somewhere to reload with. */
    private void startReload(ItemStack gunStack) {
        if (AmmoUtil.isInventoryFed(gunStack)) {
            reloadTicks = -1; // inventory-fed weapons draw ammo every shot; no magazine swap
            return;
        }
        Optional<GunData> data = AmmoUtil.getGunData(gunStack);
        if (data.isEmpty() || data.get().getAmmoId() == null
                || AmmoUtil.countAmmo(mob, data.get().getAmmoId()) <= 0) {
            reloadTicks = -1; // no ammo anywhere
            return;
        }
        float emptyReload = 2.5f; // fallback when the gun has no feed data
        if (data.get().getReloadData() != null && data.get().getReloadData().getFeed() != null) {
            emptyReload = data.get().getReloadData().getFeed().getEmptyTime();
        }
        // Empty-reload seconds × 20 × multiplier. 2.5 s at 1.0 is 50 ticks, while at 0.1 it would
        // be 5, raised to the 10-tick minimum.
        reloadTicks = Math.max(MIN_RELOAD_TICKS,
                Math.round(emptyReload * 20f * Config.AI_RELOAD_TIME_MULTIPLIER.get().floatValue()));
    }

    /** Finishes the reload: consumes ammo from the mob's inventory and loads it into the gun. */
    private void tickReload(ItemStack gunStack, IGun gun) {
        // Finishes on the call that brings the counter to 0, so a value of 50 completes 50 ticks
        // later.
        if (--reloadTicks > 0) {
            return;
        }
        reloadTicks = -1;
        Optional<GunData> data = AmmoUtil.getGunData(gunStack);
        if (data.isEmpty() || data.get().getAmmoId() == null) {
            return;
        }
        GunData gunData = data.get();
        // At least 1, so a gun reporting zero capacity can still take a round.
        int capacity = Math.max(1, gunData.getAmmoAmount());
        int current = gun.getCurrentAmmoCount(gunStack);
        int newCount;
        if (AmmoUtil.isFuelFed(gunData)) {
            // Fuel tank: refill completely from one unit of carried fuel.
            newCount = AmmoUtil.takeAmmo(mob, gunData.getAmmoId(), 1) > 0 ? capacity : current;
        } else {
            // Requests only the missing rounds and loads what was actually taken. Capacity 30, 5
            // loaded and 10 carried gives 15.
            int take = AmmoUtil.takeAmmo(mob, gunData.getAmmoId(), Math.max(0, capacity - current));
            newCount = current + take;
        }
        // Closed-bolt guns move one round from the count into the barrel, so 15 becomes 14 plus
        // one chambered. Open-bolt guns keep everything in the magazine.
        if (gunData.getBolt() != Bolt.OPEN_BOLT && !gun.hasBulletInBarrel(gunStack) && newCount > 0) {
            gun.setBulletInBarrel(gunStack, true); // chamber the first round
            newCount--;
        }
        gun.setCurrentAmmoCount(gunStack, newCount);
    }

    // ---- aiming ----

    /** Total spread in degrees: the profile's spread plus the shooter-type extra. */
    private double spreadDegrees() {
        // Hostile shooters, armed guards and other guards each have their own extra spread.
        double extra = hostileShooter ? Config.EXTRA_SPREAD_DEGREES.get()
                : armedGuard ? Config.ARMED_GUARD.spreadDegrees.get() : Config.guardSpreadDegrees();
        return profile.spreadDegrees() + extra;
    }

    /** Aim rotations (pitch, yaw) for the current target, with spread-driven inaccuracy applied. */
    private float[] computeAim(LivingEntity target) {
        double targetY = aimAtHead
                ? target.getEyeY()
                : target.getY() + target.getBbHeight() * 0.5; // center mass
        double dx = target.getX() - mob.getX();
        double dy = targetY - mob.getEyeY();
        double dz = target.getZ() - mob.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);

        float yaw = (float) (Mth.atan2(dz, dx) * 57.29577951308232) - 90f;
        // Negated because Minecraft pitch is positive looking down, so a target above eye level
        // gives a negative pitch.
        float pitch = (float) -(Mth.atan2(dy, horizontal) * 57.29577951308232);

        // With a spread of 4, σ is 2°, so about 95% of shots land within ±4° of the true angle.
        double spread = spreadDegrees();
        if (spread > 0) { // gaussian jitter with σ = half the spread
            yaw += (float) (mob.getRandom().nextGaussian() * spread * 0.5);
            pitch += (float) (mob.getRandom().nextGaussian() * spread * 0.5);
        }
        // Only pitch is clamped to straight up or down. Yaw is returned unwrapped.
        return new float[]{Mth.clamp(pitch, -90f, 90f), yaw};
    }

    // ---- friendly-fire safety ----

    private boolean isFriendly(LivingEntity entity) {
        // Faction rules decide first; otherwise monsters spare monsters and others spare
        // non-monsters.
        Boolean faction = Factions.avoidHitting(mob, entity);
        // A null result means the faction rules have no opinion and the monster rule decides.
        if (faction != null) {
            return faction;
        }
        boolean entityIsHostile = entity instanceof Enemy;
        return hostileShooter ? entityIsHostile : !entityIsHostile;
    }

    /**
     * True when a friendly stands in the corridor of the planned shot — between muzzle and
     * target, with width growing by the weapon's spread. Entities right at the muzzle or beyond
     * the target are ignored.
     */
    private boolean hasFriendlyInLineOfFire(Vec3 from, LivingEntity target) {
        double baseWidth = Config.AI_FRIENDLY_FIRE_WIDTH.get();
        if (baseWidth <= 0) {
            return false;
        }
        Vec3 to = target.getBoundingBox().getCenter();
        Vec3 direction = to.subtract(from);
        double lengthSqr = direction.lengthSqr();
        // When the muzzle and target centre are under 1 cm apart there is no usable direction, so
        // no check is made.
        if (lengthSqr < 1.0E-4) {
            return false;
        }
        double length = Math.sqrt(lengthSqr);
        // With 3° of spread over 20 blocks, tan(3°) × 20 ≈ 1.05 blocks of extra width at the
        // target.
        double spreadMargin = Math.tan(Math.toRadians(spreadDegrees())) * length; // widest drift
        double width = baseWidth + spreadMargin;
        // The box is a coarse prefilter inflated by the full target-end width. The projection
        // below does the exact test.
        AABB corridor = new AABB(from, to).inflate(width);
        List<LivingEntity> nearby = mob.level().getEntitiesOfClass(LivingEntity.class, corridor,
                other -> other != mob && other != target && other.isAlive() && isFriendly(other));
        for (LivingEntity other : nearby) {
            Vec3 center = other.getBoundingBox().getCenter();
            // t is the friendly's position along the shot: 0 at the muzzle, 1 at the target
            // centre.
            double t = center.subtract(from).dot(direction) / lengthSqr;
            if (t <= 0.02 || t >= 0.98) {
                continue; // at the muzzle or beyond the target: not in harm's way
            }
            Vec3 closest = from.add(direction.scale(t));
            // The cone widens toward the target; weight tolerance by where along the shot
            // the friendly stands.
            double localWidth = baseWidth + spreadMargin * t;
            // Half the local corridor plus half the friendly's width. Base 1.0, margin 1.05 and t
            // 0.5 give 0.76 plus half the body width.
            double allowed = localWidth * 0.5 + other.getBbWidth() * 0.5;
            if (closest.distanceToSqr(center) <= allowed * allowed) {
                return true;
            }
        }
        return false;
    }

    // ---- repositioning ----

    /** Shifts to a nearby spot that still sees the target but no longer exposes a friendly. */
    private void repositionAround(LivingEntity target) {
        // Set before the brain check so brain-moved mobs also wait out the cooldown before the
        // next attempt.
        repositionCooldown = REPOSITION_COOLDOWN_TICKS;
        if (brainMovement) {
            return; // the brain owns movement
        }
        for (int i = 0; i < REPOSITION_ATTEMPTS; i++) {
            // A random spot within 5 blocks horizontally and 2 vertically. A null result just uses
            // up one attempt.
            Vec3 candidate = DefaultRandomPos.getPos(mob, 5, 2);
            if (candidate == null) {
                continue;
            }
            Vec3 eye = candidate.add(0, mob.getEyeHeight(), 0);
            // Tested from the candidate's eye height. If all 10 candidates fail, nothing moves and
            // the next try waits 40 ticks.
            if (hasClearBlockView(eye, target) && !hasFriendlyInLineOfFire(eye, target)) {
                mob.getNavigation().moveTo(candidate.x, candidate.y, candidate.z, profile.moveSpeed());
                return;
            }
        }
    }

    private boolean hasClearBlockView(Vec3 eye, LivingEntity target) {
        // Only collision shapes block the view. Fluids are ignored, so water doesn't count as
        // cover.
        HitResult hit = mob.level().clip(new ClipContext(eye, target.getEyePosition(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob));
        // MISS means no block lies between the two points.
        return hit.getType() == HitResult.Type.MISS;
    }
}
