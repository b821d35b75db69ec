package dev.solleno.factions;

import dev.solleno.Config;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Siege attackers that can't go on (standing still for a moment, or no path) dig through walls,
 * bridge gaps, cover fluids, and get up to a higher target by ladders on a wall, stairs or a pillar
 * ([faction_wars.siege] breakers, ladders, climb_method; SCAFFOLDING builds the pillar fallback). Who may do what: see {@link #mayDig} and
 * {@link #mayBuild}. Claims no flags: it runs beside the attack goals and owns the navigator while
 * it runs ({@link #isSteering}).
 */
public class BreakBuildGoal extends Goal {

    /** Ticks standing still before a mob counts as stuck. */
    private static final int STUCK_TICKS = 40;

    private final PathfinderMob mob;
    private Vec3 lastPos;
    private int still;
    private int cooldown;
    private boolean done;

    public BreakBuildGoal(PathfinderMob mob) {
        this.mob = mob;
    }

    /** Whether the mob is breaking or building right now (others must not repath it). */
    public static boolean isSteering(Mob mob) {
        for (WrappedGoal goal : mob.goalSelector.getAvailableGoals()) {
            if (goal.getGoal() instanceof BreakBuildGoal && goal.isRunning()) return true;
        }
        return false;
    }

    @Override
    public boolean canUse() {
        War war = SiegeManager.breakBuildWar(mob);
        LivingEntity target = war == null ? null : target();
        if (target == null || near(target) || !(mayDig(war) || mayBuild(war))) {
            lastPos = null;
            return false;
        }
        Vec3 pos = mob.position();
        // Standing still while fighting in sight is not being stuck.
        if (lastPos == null || mob.getTarget() != null && mob.getSensing().hasLineOfSight(mob.getTarget()) || pos.distanceToSqr(lastPos) > 0.25) {
            lastPos = pos;
            still = 0;
            return false;
        }
        return ++still >= STUCK_TICKS || mob.getNavigation().isStuck();
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = target();
        return !done && target != null && !near(target) && SiegeManager.breakBuildWar(mob) != null;
    }

    @Override
    public void start() {
        done = false;
        cooldown = 0;
    }

    @Override
    public void stop() {
        lastPos = null;
        still = 0;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        War war = SiegeManager.breakBuildWar(mob);
        LivingEntity target = target();
        if (war == null || target == null) return;
        // On a ladder and the target is higher: climb.
        if (target.getY() > mob.getY() + 1 && mob.level().getBlockState(mob.blockPosition()).is(Blocks.LADDER))
            mob.setDeltaMovement(mob.getDeltaMovement().x, 0.2, mob.getDeltaMovement().z);
        if (--cooldown > 0) return;
        ServerLevel level = (ServerLevel) mob.level();
        int breakTicks = Config.FW_SIEGE_BREAK_INTERVAL.get();
        int buildTicks = Config.FW_SIEGE_BUILD_INTERVAL.get();
        boolean dig = mayDig(war);
        boolean build = mayBuild(war);

        BlockPos feet = mob.blockPosition();
        BlockPos goal = target.blockPosition();
        Direction dir = toward(feet, goal);
        BlockPos ahead = feet.relative(dir);
        int dy = goal.getY() - feet.getY();
        double flat = Math.sqrt(Math.pow(goal.getX() - feet.getX(), 2) + Math.pow(goal.getZ() - feet.getZ(), 2));
        boolean wall = solid(level, ahead) || solid(level, ahead.above());

        if (dy >= 2 && (flat <= dy + Config.FW_SIEGE_CLIMB_MARGIN.get() || wall)) {
            // Up: headroom first, then a ladder on the wall, a stair step, or a pillar.
            if (solid(level, feet.above(2))) {
                if (dig && hit(level, war, feet.above(2))) cooldown = breakTicks;
                else done = true;
                return;
            }
            if (build && (wall && Config.FW_SIEGE_LADDERS.get() && ladder(level, war, feet, dir)
                    || !wall && Config.FW_SIEGE_CLIMB_METHOD.get() == Config.ClimbMethod.STAIRS && step(level, war, ahead)
                    || pillar(level, war, feet))) {
                cooldown = buildTicks;
                return;
            }
        }
        BlockState floor = level.getBlockState(ahead.below());
        boolean gap = !solid(level, ahead.below()) && (!solid(level, ahead.below(2)) || !floor.getFluidState().isEmpty());
        if (build && !wall && dy > -3 && (gap || !level.getBlockState(ahead).getFluidState().isEmpty())) {
            // Bridge the gap, or cover the fluid in the way.
            BlockPos at = level.getBlockState(ahead).getFluidState().isEmpty() ? ahead.below() : ahead;
            if (place(level, war, at)) {
                walk(ahead);
                cooldown = buildTicks;
                return;
            }
        }
        if (dig && wall) {
            // A tunnel two blocks high: head height first.
            BlockPos pos = solid(level, ahead.above()) ? ahead.above() : ahead;
            if (hit(level, war, pos)) {
                cooldown = breakTicks;
                return;
            }
        }
        if (dig && dy <= -2 && flat < 2 && hit(level, war, feet.below())) {
            cooldown = breakTicks;
            return;
        }
        if (SiegeManager.isEngineer(mob) || mob.getTarget() == null) {
            // Nothing else moves engineers (or attackers out of range) toward the commander: 16 blocks a leg.
            Vec3 to = target.position();
            Vec3 way = to.subtract(mob.position());
            if (way.length() > 16) to = mob.position().add(way.scale(16 / way.length()));
            mob.getNavigation().moveTo(to.x, to.y, to.z, 1.0);
            cooldown = 20;
        } else {
            done = true;
        }
    }

    /** The normal target, or the commander; engineers always head for the commander. */
    private LivingEntity target() {
        LivingEntity target = mob.getTarget();
        if (target != null && target.isAlive() && !SiegeManager.isEngineer(mob)) return target;
        return SiegeManager.commanderFor(mob);
    }

    private boolean near(LivingEntity target) {
        return Math.abs(target.getY() - mob.getY()) < 2 && mob.distanceToSqr(target.getX(), mob.getY(), target.getZ()) < 4;
    }

    /** ALL_ATTACKERS: everyone; LEADER_AND_ENGINEERS: only the leader digs. */
    private boolean mayDig(War war) {
        return Config.FW_SIEGE_BREAKERS.get() == Config.Breakers.ALL_ATTACKERS
                ? !SiegeManager.isEngineer(mob) : mob.getUUID().equals(war.leader);
    }

    /** ALL_ATTACKERS: everyone; LEADER_AND_ENGINEERS: only the engineers build. */
    private boolean mayBuild(War war) {
        return Config.FW_SIEGE_BREAKERS.get() == Config.Breakers.ALL_ATTACKERS || SiegeManager.isEngineer(mob);
    }

    /** One swing at a breakable block; true when there was one to swing at. */
    private boolean hit(ServerLevel level, War war, BlockPos pos) {
        // Spared: the ground under the target and blocks the war built itself (pillars, bridges).
        if (!SiegeManager.canBreak(level, pos) || pos.equals(target().blockPosition().below())
                || war.restore.containsKey(pos)) return false;
        mob.getNavigation().stop();
        mob.getLookControl().setLookAt(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        if (BlockDamage.hit(level, war, pos, mob)) walk(pos.getY() > mob.blockPosition().getY() ? pos.below() : pos);
        return true;
    }

    /** Places one build block (from the wave budget) where nothing solid is. */
    private boolean place(ServerLevel level, War war, BlockPos pos) {
        if (!level.getBlockState(pos).canBeReplaced() || !SiegeManager.useBuildBudget(war)) return false;
        WorldRestore.place(level, war, pos, SiegeManager.buildBlock(war));
        mob.swing(net.minecraft.world.InteractionHand.MAIN_HAND);
        return true;
    }

    /** Hops up one block and puts a build block under itself. */
    private boolean pillar(ServerLevel level, War war, BlockPos feet) {
        if (!level.getBlockState(feet).isAir() || !solid(level, feet.below())) return false;
        if (!SiegeManager.useBuildBudget(war)) return false;
        mob.getNavigation().stop();
        mob.setPos(mob.getX(), feet.getY() + 1, mob.getZ());
        WorldRestore.place(level, war, feet, SiegeManager.buildBlock(war));
        return true;
    }

    /** STAIRS: a block one ahead to step up on, if there is room above it. */
    private boolean step(ServerLevel level, War war, BlockPos ahead) {
        if (!solid(level, ahead.below()) || solid(level, ahead.above()) || solid(level, ahead.above(2))) return false;
        if (!place(level, war, ahead)) return false;
        walk(ahead.above());
        return true;
    }

    /** A ladder on the wall ahead, in the mob's own column above any ladders already there. */
    private boolean ladder(ServerLevel level, War war, BlockPos feet, Direction dir) {
        BlockPos pos = feet;
        while (level.getBlockState(pos).is(Blocks.LADDER)) {
            if (pos.getY() - feet.getY() >= 2) return true; // enough ladder above: climb
            pos = pos.above();
        }
        if (!level.getBlockState(pos).isAir()) return false;
        if (!solid(level, pos.relative(dir))) return pos.getY() > feet.getY(); // the wall ends: climb the rest
        if (!SiegeManager.useBuildBudget(war)) return false;
        // A ladder faces away from its wall; the default state faces north.
        Direction facing = dir.getOpposite();
        Rotation rotation = facing == Direction.EAST ? Rotation.CLOCKWISE_90 : facing == Direction.SOUTH ? Rotation.CLOCKWISE_180
                : facing == Direction.WEST ? Rotation.COUNTERCLOCKWISE_90 : Rotation.NONE;
        WorldRestore.place(level, war, pos, Blocks.LADDER.defaultBlockState().rotate(rotation));
        return true;
    }

    private void walk(BlockPos pos) {
        mob.getNavigation().moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 1.0);
    }

    private static boolean solid(ServerLevel level, BlockPos pos) {
        return !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }

    /** The horizontal direction that brings {@code from} closest to {@code to}. */
    private static Direction toward(BlockPos from, BlockPos to) {
        int dx = to.getX() - from.getX();
        int dz = to.getZ() - from.getZ();
        if (Math.abs(dx) >= Math.abs(dz) && dx != 0) return dx > 0 ? Direction.EAST : Direction.WEST;
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
