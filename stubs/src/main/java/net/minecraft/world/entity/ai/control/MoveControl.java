// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.control.MoveControl: walks straight to the wanted
// position (or strafes) at MOVEMENT_SPEED * speed modifier, plain.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    /** Blocks per tick for one unit of the MOVEMENT_SPEED attribute. */
    private static final double BLOCKS_PER_SPEED = 0.5;
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ, speedModifier;
    protected float strafeForwards, strafeRight;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) { this.mob = mob; }

    public boolean hasWanted() { return operation == Operation.MOVE_TO; }
    public double getSpeedModifier() { return speedModifier; }
    public double getWantedX() { return wantedX; }
    public double getWantedY() { return wantedY; }
    public double getWantedZ() { return wantedZ; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x; wantedY = y; wantedZ = z; speedModifier = speed;
        if (operation != Operation.STRAFE) operation = Operation.MOVE_TO;
    }

    public void strafe(double forward, double right) {
        strafeForwards = (float) forward;
        strafeRight = (float) right;
        speedModifier = Math.max(speedModifier, 0.5);
        operation = Operation.STRAFE;
    }

    public void tick() {
        double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * BLOCKS_PER_SPEED;
        if (operation == Operation.STRAFE) {
            double yaw = Math.toRadians(mob.getYRot());
            double fx = -Math.sin(yaw), fz = Math.cos(yaw);
            double mx = fx * strafeForwards - fz * strafeRight, mz = fz * strafeForwards + fx * strafeRight;
            double len = Math.sqrt(mx * mx + mz * mz);
            if (len > 1.0E-4) mob.setWalkMotion(mx / len * speed * speedModifier, mz / len * speed * speedModifier);
            operation = Operation.WAIT;
        } else if (operation == Operation.MOVE_TO) {
            operation = Operation.WAIT;
            double dx = wantedX - mob.getX(), dz = wantedZ - mob.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist < 0.05) return;
            float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
            mob.setYRot(yaw);
            mob.setYBodyRot(yaw);
            double step = Math.min(dist, speed * speedModifier);
            mob.setWalkMotion(dx / dist * step, dz / dist * step);
        }
    }

    protected enum Operation { WAIT, MOVE_TO, STRAFE }
}
