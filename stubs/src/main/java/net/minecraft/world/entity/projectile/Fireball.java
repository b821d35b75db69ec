// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.projectile.Fireball: a fireball shot by a mob that flies
// straight a block a tick; striking a block it posts ProjectileImpactEvent (cancelled: no effect) and hits it, or it
// hits the first living entity in its way; then it is gone (also after 100 ticks). Plain.
package net.minecraft.world.entity.projectile;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

public abstract class Fireball extends Projectile {
    protected Fireball(EntityType<? extends Fireball> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    protected Fireball(EntityType<? extends Fireball> type, Level level, LivingEntity owner, Vec3 movement) {
        this(type, level);
        setOwner(owner);
        Vec3 eye = owner.getEyePosition();
        moveTo(eye.x, eye.y, eye.z, owner.getYRot(), owner.getXRot());
        setDeltaMovement(movement.normalize());
    }

    /** The block struck; its face is the side the fireball came from. */
    protected abstract void onHitBlock(BlockHitResult hit);

    protected abstract void onHitEntity(LivingEntity entity);

    /** A block a tick, in quarter steps. */
    @Override
    public void tick() {
        baseTick();
        Vec3 step = getDeltaMovement().scale(0.25);
        Entity owner = getOwner();
        for (int i = 0; i < 4; i++) {
            Vec3 next = position().add(step);
            BlockPos pos = BlockPos.containing(next.x, next.y, next.z);
            if (!level().getBlockState(pos).getCollisionShape(level(), pos).isEmpty()) {
                // the open face nearest to the fireball
                Direction face = Arrays.stream(Direction.values())
                        .filter(d -> level().getBlockState(pos.relative(d)).getCollisionShape(level(), pos.relative(d)).isEmpty())
                        .min(Comparator.comparingDouble(d -> position().distanceToSqr(Vec3.atCenterOf(pos.relative(d))))).orElse(Direction.UP);
                BlockHitResult hit = new BlockHitResult(next, face, pos, false);
                if (!NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit)).isCanceled()) onHitBlock(hit);
                discard();
                return;
            }
            setPos(next.x, next.y, next.z);
            List<LivingEntity> hit = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox(), e -> e.isAlive() && e != owner);
            if (!hit.isEmpty()) {
                onHitEntity(hit.get(0));
                discard();
                return;
            }
        }
        if (tickCount >= 100) discard();
    }
}
