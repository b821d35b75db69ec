// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.goal.GoalSelector: each tick stops goals that can't go
// on, starts usable goals by priority where their flags are free (or held by a worse interruptible goal), then
// ticks the running ones. Plain but working.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }
    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }

    public void tick() {
        List<WrappedGoal> goals = new ArrayList<>(availableGoals);
        for (WrappedGoal w : goals) if (w.isRunning() && !w.canContinueToUse()) w.stop();
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal w : goals) {
            if (w.isRunning() || !w.getGoal().getFlags().stream().allMatch(f -> free(f, w)) || !w.canUse()) continue;
            for (Goal.Flag f : w.getGoal().getFlags()) {
                WrappedGoal held = lockedFlags.put(f, w);
                if (held != null) held.stop();
            }
            w.start();
        }
        lockedFlags.values().removeIf(w -> !w.isRunning());
        for (WrappedGoal w : goals) if (w.isRunning()) w.tick();
    }

    private boolean free(Goal.Flag f, WrappedGoal w) {
        WrappedGoal held = lockedFlags.get(f);
        return held == null || !held.isRunning() || held.getGoal().isInterruptable() && w.getPriority() < held.getPriority();
    }
}
