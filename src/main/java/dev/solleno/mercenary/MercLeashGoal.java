package dev.solleno.mercenary;

import static dev.solleno.mercenary.MercData.*;

import dev.solleno.Config;
import dev.solleno.platform.Compat;

import java.util.EnumSet;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Mode movement: Follow runs to the owner and teleports if too far; Guard and
 * Work stay within their area around home, Guard also patrolling when idle;
 * Wait returns to its spot.
 * Off duty they sleep in a free bed near home.
 */
public class MercLeashGoal extends Goal {
    private static final double FOLLOW_START = 6.0;
    private static final double FOLLOW_START_FIGHTING = 16.0;
    private static final double FOLLOW_STOP = 3.0;
    /** How far a fighting Wait-mode mercenary may stray from its spot. */
    private static final double WAIT_SLACK_FIGHTING = 12.0;
    private static final double SPEED = 1.2;
    /** An off-duty mercenary lies down once this close to his bed. */
    private static final double BED_REACH = 2.0;

    private final PathfinderMob mob;
    private int cooldown;
    private int repath;
    private Vec3 destination; // null = return to the owner (follow mode)
    private boolean patrolling;
    private double stopWithin = SPEED;

    public MercLeashGoal(PathfinderMob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    private boolean fighting() {
        return Mercenaries.target(mob) != null && Mercenaries.target(mob).isAlive();
    }

    @Override
    public boolean canUse() {
        // Checks run only once in five calls. From 0, the first call decrements to -1 and runs the
        // check, which then sets 5.
        if (--cooldown > 0) {
            return false;
        }
        cooldown = 5;
        if (!Mercenaries.isMercenary(mob)) {
            return false;
        }
        MercData data = Mercenaries.data(mob);
        boolean fighting = fighting();
        patrolling = false;
        // Wake up when fighting, without a schedule, or on duty.
        if (mob.isSleeping() && (fighting || !data.hasSchedule() || MercWork.onDuty(mob))) {
            mob.stopSleeping();
        }
        if (mob.isSleeping()) {
            return false;
        }
        if (data.mode() == FOLLOW) {
            ServerPlayer owner = Mercenaries.owner(mob);
            if (owner == null || owner.level() != mob.level() || owner.isSpectator()) {
                return false;
            }
            double distance = mob.distanceTo(owner);
            // Teleports only while the owner stands or swims, so the target spot is near solid
            // footing. Returns false so the goal does not also start.
            if (distance > Config.MERC_TELEPORT_DISTANCE.get() && (owner.onGround() || owner.isInWater())) {
                teleportTo(owner);
                return false;
            }
            destination = null;
            // Starts past 6 blocks (16 when fighting) and stops within 3 (9.6). The gap keeps the
            // goal from toggling.
            return distance > (fighting ? FOLLOW_START_FIGHTING : FOLLOW_START);
        }
        Vec3 home = home(data);
        if (home == null) {
            return false; // no home in this dimension
        }
        double distance = Mercenaries.distance(mob.position(), home);
        double radius = MercWork.areaRadius(data);
        // Off duty: rest near the bed, or stay right at home without one.
        boolean offDuty = data.hasSchedule() && !MercWork.onDuty(mob);
        // Off duty and not fighting: he walks to a free bed and sleeps in it.
        if (offDuty && !fighting && mob.level() instanceof ServerLevel level) {
            BlockPos bed = bed(level, data, home);
            data = Mercenaries.data(mob);
            if (bed != null && Mercenaries.distance(mob.position(), Vec3.atBottomCenterOf(bed)) <= BED_REACH) {
                mob.startSleeping(bed);
                return false;
            }
            if (bed != null) {
                destination = Vec3.atBottomCenterOf(bed);
                stopWithin = SPEED;
                return true;
            }
        }
        if (offDuty) {
            // With a bed, for example an area of 10 and a rest radius of 6 give 14. Without a bed
            // it is 2.
            radius = data.bed().isPresent() ? Math.max(radius, Config.MERC_REST_RADIUS.get()) + 4.0 : 2.0;
        }
        // Work mode: widen the area so every linked position stays in reach.
        if (data.mode() == WORK) {
            for (BlockPos linked : MercWork.linkedPositions(mob)) {
                // Each linked position's distance from home plus 4. A chest 20 blocks away widens
                // the area to 24.
                radius = Math.max(radius, Mercenaries.distance(home, Vec3.atCenterOf(linked)) + 4.0);
            }
        }
        // Allow a wider area while resupplying.
        if (MercResupplyGoal.isBusy(mob)) {
            radius = Math.max(radius, Config.MERC_WORK_RADIUS.get() + 4.0);
        }
        // Wait mode has a fixed combat slack; other modes get eight blocks past their radius.
        double fightingRadius = data.mode() == WAIT ? WAIT_SLACK_FIGHTING : radius + 8.0;
        if (distance > (fighting ? fightingRadius : radius)) {
            destination = home;
            // While fighting, it returns until within fightingRadius - 4 (20 for 24), but never
            // under 1.2. Wait or off duty walks back to within 1.2. Otherwise it stops at 70% of
            // the radius (11.2 for 16).
            stopWithin = fighting ? Math.max(SPEED, fightingRadius - 4.0)
                    : (data.mode() == WAIT || offDuty) ? SPEED : radius * 0.7;
            return true;
        }
        // Guard mode now and then walks to a random point near home when idle.
        if (data.mode() == GUARD && !fighting && !offDuty && mob.getRandom().nextInt(40) == 0) {
            stopWithin = 2.0;
            double angle = mob.getRandom().nextDouble() * Math.PI * 2.0;
            double length = mob.getRandom().nextDouble() * Config.MERC_GUARD_RADIUS.get() * 0.6;
            destination = home.add(Math.cos(angle) * length, 0.0, Math.sin(angle) * length);
            patrolling = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        if (!Mercenaries.isMercenary(mob)) {
            return false;
        }
        if (destination == null) {
            ServerPlayer owner = Mercenaries.owner(mob);
            if (owner == null || owner.level() != mob.level() || Mercenaries.data(mob).mode() != FOLLOW) {
                return false;
            }
            // Matches the follow hysteresis: stop at 9.6 when fighting, at 3 otherwise.
            return mob.distanceTo(owner) > (fighting() ? 9.6 : FOLLOW_STOP);
        }
        // Abandon a patrol walk as soon as combat starts.
        if (patrolling && fighting()) {
            return false;
        }
        // Also gives up when navigation is stuck, so a blocked route does not hold the goal.
        return Mercenaries.distance(mob.position(), destination) > stopWithin && !mob.getNavigation().isStuck();
    }

    @Override
    public void start() {
        // Zero makes the first tick path at once. After that it repaths every 10 ticks, since tick
        // runs every tick.
        repath = 0;
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
        destination = null;
        patrolling = false;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        if (--repath > 0) {
            return;
        }
        repath = 10;
        if (destination == null) {
            ServerPlayer owner = Mercenaries.owner(mob);
            if (owner != null) {
                mob.getLookControl().setLookAt(owner, 10.0F, mob.getMaxHeadXRot());
                mob.getNavigation().moveTo(owner, SPEED);
            }
        } else {
            mob.getNavigation().moveTo(destination.x, destination.y, destination.z,
                    patrolling ? 0.8 : SPEED);
        }
    }

    private Vec3 home(MercData data) {
        if (data.home().isEmpty()) {
            return null;
        }
        GlobalPos home = data.home().get();
        if (home.dimension() != mob.level().dimension()) {
            return null;
        }
        return Vec3.atBottomCenterOf(home.pos());
    }

    /**
     * His kept bed while it is a free bed, else the nearest free bed within rest_radius of home,
     * kept with withBed; null (and let go) when there is none.
     */
    private BlockPos bed(ServerLevel level, MercData data, Vec3 home) {
        BlockPos bed = data.bed().filter(pos -> freeBed(level, pos)).orElseGet(() -> level.getPoiManager().findClosest(
                type -> type.is(PoiTypes.HOME), pos -> freeBed(level, pos), BlockPos.containing(home),
                Config.MERC_REST_RADIUS.get(), PoiManager.Occupancy.ANY).orElse(null));
        if (!data.bed().equals(Optional.ofNullable(bed))) {
            Mercenaries.setData(mob, data.withBed(Optional.ofNullable(bed)));
        }
        return bed;
    }

    private static boolean freeBed(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof BedBlock && !state.getValue(BedBlock.OCCUPIED);
    }

    private void teleportTo(ServerPlayer owner) {
        if (mob.level() instanceof ServerLevel level) {
            BlockPos pos = spotNear(level, mob, owner.blockPosition());
            if (pos != null) {
                mob.getNavigation().stop();
                // Adding 0.5 centres the mob on the block spotNear chose.
                mob.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, mob.getYRot(), mob.getXRot());
            }
        }
    }

    /** A random free spot with a sturdy floor within three blocks of center,
     * at least two blocks off it horizontally. */
    public static BlockPos spotNear(ServerLevel level, Mob mob, BlockPos center) {
        // Up to 16 tries with dx and dz in -3..3. The 3x3 around center is skipped, so dx=1, dz=2
        // is allowed but dx=1, dz=1 is not. Each try tests dy -1..1. Returns null if all tries
        // fail.
        for (int attempt = 0; attempt < 16; attempt++) {
            int dx = mob.getRandom().nextInt(7) - 3;
            int dz = mob.getRandom().nextInt(7) - 3;
            if (Math.abs(dx) < 2 && Math.abs(dz) < 2) {
                continue;
            }
            for (int dy = -1; dy <= 1; dy++) {
                BlockPos pos = center.offset(dx, dy, dz);
                BlockPos below = pos.below();
                BlockState ground = level.getBlockState(below);
                if (ground.isFaceSturdy(level, below, Direction.UP)
                        && level.getFluidState(pos).isEmpty()
                        && level.noCollision(mob, Compat.spawnBox(mob.getType(), pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5))) {
                    return pos;
                }
            }
        }
        return null;
    }
}
