// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.Explosion, the host's explosion path (Level.explode), plain:
// explode() takes every block within twice the radius of the centre (but unbreakable ones and fluids), posts
// ExplosionEvent.Detonate and hurts the living entities there, less with distance;
// finalizeExplosion() removes those blocks (no drops) unless it keeps blocks and, with fire, sets fire on a third of
// the air blocks among them that stand on a solid block.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public class Explosion {
    public enum BlockInteraction { KEEP, DESTROY }

    private final Level level;
    private final Entity source;
    private final Vec3 center;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.center = new Vec3(x, y, z);
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
    }

    /** The living entity behind it: a projectile's owner, or the source itself. */
    public LivingEntity getIndirectSourceEntity() {
        return (source instanceof Projectile p ? p.getOwner() : source) instanceof LivingEntity e ? e : null;
    }

    public List<BlockPos> getToBlow() { return toBlow; }

    public void explode() {
        BlockPos c = BlockPos.containing(center.x, center.y, center.z);
        double reach = radius * 2;
        int r = (int) Math.ceil(reach);
        for (int x = -r; x <= r; x++)
            for (int y = -r; y <= r; y++)
                for (int z = -r; z <= r; z++) {
                    BlockPos p = c.offset(x, y, z);
                    BlockState s = level.getBlockState(p);
                    if (Vec3.atCenterOf(p).distanceTo(center) <= reach && s.getDestroySpeed(level, p) >= 0 && s.getFluidState().isEmpty())
                        toBlow.add(p);
                }
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this));
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(reach), LivingEntity::isAlive)) {
            double d = e.position().distanceTo(center) / reach;
            if (d <= 1) e.hurt(e.damageSources().explosion(source, getIndirectSourceEntity()), (float) (1 + 12 * radius * (1 - d)));
        }
    }

    public void finalizeExplosion() {
        if (blockInteraction != BlockInteraction.KEEP) toBlow.forEach(p -> level.setBlockAndUpdate(p, Blocks.AIR.defaultBlockState()));
        if (fire) for (BlockPos p : toBlow)
            if (level.getRandom().nextInt(3) == 0 && level.getBlockState(p).isAir()
                    && !level.getBlockState(p.below()).getCollisionShape(level, p.below()).isEmpty())
                level.setBlockAndUpdate(p, Blocks.FIRE.defaultBlockState());
    }
}
