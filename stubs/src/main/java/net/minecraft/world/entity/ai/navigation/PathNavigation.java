// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.navigation.PathNavigation: no path finding, the mob walks
// straight toward its goal; no progress within 60 ticks = stuck. Plain but working.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob mob;
    private Path path;
    private double speed;
    private Entity followed;
    private Vec3 progressPos;
    private int progressTicks;
    private boolean stuck;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /**
     * Always returns a path, ignoring accuracy; the game's search gives null when no route is
     * found.
     */
    public Path createPath(BlockPos pos, int accuracy) { return new Path(pos, true); }
    public Path createPath(Entity entity, int accuracy) { return createPath(entity.blockPosition(), accuracy); }
    public boolean moveTo(double x, double y, double z, double speed) { return moveTo(createPath(BlockPos.containing(x, y, z), 1), speed); }
    public boolean moveTo(Entity entity, double speed) {
        moveTo(createPath(entity, 1), speed);
        followed = entity;
        return true;
    }
    public boolean moveTo(Path path, double speed) {
        this.path = path;
        this.speed = speed;
        followed = null;
        stuck = false;
        progressPos = mob.position();
        progressTicks = 0;
        return path != null;
    }
    public boolean isDone() { return path == null; }
    public boolean isStuck() { return stuck; }
    public void stop() { path = null; }

    public void tick() {
        if (path == null) return;
        BlockPos t = path.getTarget();
        // A followed entity's live position is chased each tick; the game follows the path fixed
        // when moveTo ran.
        boolean follow = followed != null && followed.isAlive();
        double tx = follow ? followed.getX() : t.getX() + 0.5, ty = follow ? followed.getY() : t.getY(), tz = follow ? followed.getZ() : t.getZ() + 0.5;
        double dx = tx - mob.getX(), dz = tz - mob.getZ(), reach = follow ? 1.1 : 0.6;
        if (dx * dx + dz * dz <= reach * reach && Math.abs(ty - mob.getY()) < 2.5) { stop(); return; }
        mob.getMoveControl().setWantedPosition(tx, ty, tz, speed);
        if (++progressTicks >= 60) {
            stuck = mob.position().distanceToSqr(progressPos) < 1.0;
            progressTicks = 0;
            progressPos = mob.position();
            if (stuck) path = null;
        }
    }
}
