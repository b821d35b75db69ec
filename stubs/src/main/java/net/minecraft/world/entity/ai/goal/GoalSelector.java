// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.goal.GoalSelector: every tick stops goals that
// can't continue, starts usable goals by priority where their flags are free (or held by a lower-priority
// interruptible goal), then ticks the running ones. Plain but working.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void removeGoal(Goal goal) { removeAllGoals(g -> g == goal); }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (!filter.test(w.getGoal())) continue;
            if (w.isRunning()) w.stop();
            lockedFlags.values().removeIf(held -> held == w);
            availableGoals.remove(w);
        }
    }

    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }

    public void disableControlFlag(Goal.Flag flag) { disabledFlags.add(flag); }
    public void enableControlFlag(Goal.Flag flag) { disabledFlags.remove(flag); }

    private boolean usesDisabled(WrappedGoal w) {
        for (Goal.Flag f : w.getFlags()) if (disabledFlags.contains(f)) return true;
        return false;
    }

    public void tick() {
        // 1) stop what can't go on
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.isRunning() && (usesDisabled(w) || !w.canContinueToUse())) w.stop();
        }
        lockedFlags.values().removeIf(w -> !w.isRunning());
        // 2) start new goals, best priority first (ties in insertion order)
        List<WrappedGoal> sorted = new ArrayList<>(availableGoals);
        sorted.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal w : sorted) {
            if (w.isRunning() || usesDisabled(w) || !canTakeFlags(w) || !w.canUse()) continue;
            for (Goal.Flag f : w.getFlags()) {
                WrappedGoal held = lockedFlags.get(f);
                if (held != null && held != w) held.stop();
                lockedFlags.put(f, w);
            }
            w.start();
        }
        lockedFlags.values().removeIf(w -> !w.isRunning());
        // 3) tick the running goals
        for (WrappedGoal w : new ArrayList<>(availableGoals)) if (w.isRunning()) w.tick();
    }

    private boolean canTakeFlags(WrappedGoal w) {
        for (Goal.Flag f : w.getFlags()) {
            WrappedGoal held = lockedFlags.get(f);
            if (held != null && held != w && held.isRunning() && !held.canBeReplacedBy(w)) return false;
        }
        return true;
    }
}
