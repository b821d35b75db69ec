// Stand-in for Minecraft 1.21.1 net.minecraft.world.phys.Vec3 (only what the mod calls), plain but working.
package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;

public class Vec3 implements Position {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public static Vec3 atCenterOf(Vec3i p) { return new Vec3(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5); }
    public static Vec3 atBottomCenterOf(Vec3i p) { return new Vec3(p.getX() + 0.5, p.getY(), p.getZ() + 0.5); }

    public Vec3 add(Vec3 o) { return add(o.x, o.y, o.z); }
    public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 subtract(Vec3 o) { return add(-o.x, -o.y, -o.z); }
    public Vec3 scale(double f) { return new Vec3(x * f, y * f, z * f); }
    public double dot(Vec3 o) { return x * o.x + y * o.y + z * o.z; }
    public double lengthSqr() { return x * x + y * y + z * z; }
    public double length() { return Math.sqrt(lengthSqr()); }
    public Vec3 normalize() { double l = length(); return l < 1.0E-4 ? ZERO : new Vec3(x / l, y / l, z / l); }
    public double distanceToSqr(double px, double py, double pz) { double dx = px - x, dy = py - y, dz = pz - z; return dx * dx + dy * dy + dz * dz; }
    public double distanceToSqr(Vec3 o) { return distanceToSqr(o.x, o.y, o.z); }
    public double distanceTo(Vec3 o) { return Math.sqrt(distanceToSqr(o)); }

    @Override public double x() { return x; }
    @Override public double y() { return y; }
    @Override public double z() { return z; }
}
