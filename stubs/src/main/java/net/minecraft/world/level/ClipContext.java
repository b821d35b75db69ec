// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.ClipContext (only what the mod calls), plain but working.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    final Vec3 from, to;
    final Block block;
    final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.block = block; this.fluid = fluid;
    }

    /** Which blocks stop the ray: COLLIDER = blocks with a collision shape (OUTLINE/VISUAL treated the same here). */
    public enum Block { COLLIDER, OUTLINE, VISUAL }

    /** Whether fluids stop the ray too. */
    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
