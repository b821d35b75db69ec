// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.navigation.PathNavigation: no path finding, the mob
// walks straight toward its goal (stepping up single blocks); no progress for 60 ticks = stuck. Plain but working.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;
    private Entity followed;
    private Vec3 progressPos;
    private int progressTicks;
    private boolean stuck;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public Path createPath(BlockPos pos, int accuracy) { return new Path(pos.immutable(), true); }
    public Path createPath(Entity entity, int accuracy) { return createPath(entity.blockPosition(), accuracy); }

    public boolean moveTo(double x, double y, double z, double speed) {
        followed = null;
        return moveTo(createPath(BlockPos.containing(x, y, z), 1), speed);
    }

    public boolean moveTo(Entity entity, double speed) {
        boolean ok = moveTo(createPath(entity, 1), speed);
        followed = entity;
        return ok;
    }

    public boolean moveTo(Path path, double speed) {
        if (path == null) { this.path = null; return false; }
        this.path = path;
        this.speedModifier = speed;
        this.followed = null;
        this.stuck = false;
        this.progressPos = mob.position();
        this.progressTicks = 0;
        return true;
    }

    public Path getPath() { return path; }
    public boolean isDone() { return path == null; }
    public boolean isInProgress() { return path != null; }
    public boolean isStuck() { return stuck; }
    public void stop() { path = null; followed = null; }

    public void tick() {
        if (path == null) return;
        double tx, ty, tz;
        if (followed != null && followed.isAlive()) {
            tx = followed.getX(); ty = followed.getY(); tz = followed.getZ();
        } else {
            BlockPos t = path.getTarget();
            tx = t.getX() + 0.5; ty = t.getY(); tz = t.getZ() + 0.5;
        }
        double dx = tx - mob.getX(), dz = tz - mob.getZ();
        double reach = followed != null ? Math.max(1.0, mob.getBbWidth() / 2 + followed.getBbWidth() / 2 + 0.5) : 0.6;
        if (dx * dx + dz * dz <= reach * reach && Math.abs(ty - mob.getY()) < 2.5) { stop(); return; }
        mob.getMoveControl().setWantedPosition(tx, ty, tz, speedModifier);
        if (++progressTicks >= 60) {
            stuck = mob.position().distanceToSqr(progressPos) < 1.0;
            progressTicks = 0;
            progressPos = mob.position();
            if (stuck) path = null;
        }
    }
}
