package dev.solleno.guard;

import dev.solleno.Config;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.PoiTypeTags;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.village.poi.PoiManager;

/**
 * [armed_guard.village] patrol_workstations: with nothing to fight, a village guard walks now and
 * then to one of the villagers' workstations around his bell, or back to the bell itself.
 */
public class PatrolWorkstationsGoal extends Goal {

    /** About one patrol walk every 10 seconds of idling. */
    private static final int CHANCE = 200;
    private static final double SPEED = 0.55;
    /** Gives up a walk after 30 seconds. */
    private static final int MAX_TICKS = 600;

    private final ArmedGuard guard;
    private BlockPos target;
    private int ticks;

    public PatrolWorkstationsGoal(ArmedGuard guard) {
        this.guard = guard;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // Goals are added at construction, so the config switch is read here.
        if (!Config.SPEC.isLoaded() || !Config.ARMED_GUARD.patrolWorkstations.get()) return false;
        BlockPos home = guard.home();
        if (home == null || guard.getTarget() != null || guard.getRandom().nextInt(CHANCE) != 0) return false;
        if (!(guard.level() instanceof ServerLevel level)) return false;
        List<BlockPos> stations = level.getPoiManager().findAll(poi -> poi.is(PoiTypeTags.ACQUIRABLE_JOB_SITE),
                pos -> guard.isWithinRestriction(pos), home, Config.ARMED_GUARD.villageRadius.get(),
                PoiManager.Occupancy.ANY).toList();
        // The bell is one more stop on the round.
        int pick = guard.getRandom().nextInt(stations.size() + 1);
        target = pick < stations.size() ? stations.get(pick) : home;
        return !guard.blockPosition().closerThan(target, 3);
    }

    @Override
    public void start() {
        ticks = 0;
        guard.getNavigation().moveTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, SPEED);
    }

    @Override
    public boolean canContinueToUse() {
        return guard.getTarget() == null && !guard.getNavigation().isDone() && ++ticks < MAX_TICKS
                && !guard.blockPosition().closerThan(target, 2);
    }

    @Override
    public void stop() {
        guard.getNavigation().stop();
        target = null;
    }
}
