// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.goal.WrappedGoal: a goal with its priority and running state, plain.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    @Override public boolean canUse() { return goal.canUse(); }
    @Override public boolean canContinueToUse() { return goal.canContinueToUse(); }
    /**
     * Restarts a running goal too; the game's wrapper ignores start while running.
     */
    @Override public void start() { running = true; goal.start(); }
    @Override public void stop() { if (running) { running = false; goal.stop(); } }
    @Override public void tick() { goal.tick(); }
    public boolean isRunning() { return running; }
    public int getPriority() { return priority; }
    public Goal getGoal() { return goal; }
}
