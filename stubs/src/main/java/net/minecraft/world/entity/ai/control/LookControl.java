// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.control.LookControl: turns the head toward a point, plain.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;
    private Vec3 wanted;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(Vec3 pos) { wanted = pos; }
    /**
     * Ignores yMax and xMax, where vanilla caps each tick's head turn by them, and tick snaps the
     * head at once.
     */
    public void setLookAt(Entity entity, float yMax, float xMax) { wanted = entity.getEyePosition(); }
    public void setLookAt(double x, double y, double z) { wanted = new Vec3(x, y, z); }

    public void tick() {
        if (wanted == null) return;
        double dx = wanted.x - mob.getX(), dy = wanted.y - mob.getEyeY(), dz = wanted.z - mob.getZ();
        mob.setYHeadRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90f);
        mob.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        wanted = null;
    }
}
