// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.control.MoveControl: walks straight to the wanted position
// (or strafes) at MOVEMENT_SPEED * modifier / 2 blocks a tick, plain.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    private final Mob mob;
    private double wantedX, wantedZ, speed, forward, right;
    private int mode;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedZ = z;
        this.speed = speed;
        // A pending strafe wins here, whereas vanilla setWantedPosition always switches to moving.
        if (mode != 2) mode = 1;
    }

    public void strafe(double forward, double right) {
        this.forward = forward;
        this.right = right;
        mode = 2;
    }

    public void tick() {
        double step = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * Math.max(speed, 0.5) / 2;
        if (mode == 2) {
            double yaw = Math.toRadians(mob.getYRot()), fx = -Math.sin(yaw), fz = Math.cos(yaw);
            double mx = fx * forward - fz * right, mz = fz * forward + fx * right, len = Math.sqrt(mx * mx + mz * mz);
            if (len > 1.0E-4) mob.setWalkMotion(mx / len * step, mz / len * step);
        } else if (mode == 1) {
            double dx = wantedX - mob.getX(), dz = wantedZ - mob.getZ(), dist = Math.sqrt(dx * dx + dz * dz);
            if (dist < 0.05) return;
            // Snaps yaw at once, where vanilla turns at most 90 degrees a tick.
            mob.setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90f);
            mob.setYBodyRot(mob.getYRot());
            mob.setWalkMotion(dx / dist * Math.min(dist, step), dz / dist * Math.min(dist, step));
        }
        mode = 0;
    }
}
