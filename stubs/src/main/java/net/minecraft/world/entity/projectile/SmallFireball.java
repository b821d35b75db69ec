// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.projectile.SmallFireball: a blaze's fireball that flies
// straight, sets the living entity it hits burning and, striking a block, sets fire in front of it if its owner may
// grief (EventHooks.canEntityGrief). Plain.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public class SmallFireball extends Projectile {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public SmallFireball(Level level, LivingEntity owner, Vec3 movement) {
        this(EntityType.SMALL_FIREBALL, level);
        setOwner(owner);
        Vec3 eye = owner.getEyePosition();
        moveTo(eye.x, eye.y, eye.z, owner.getYRot(), owner.getXRot());
        setDeltaMovement(movement.normalize());
    }

    /** A block a tick, in quarter steps; gone after 100 ticks. */
    @Override
    public void tick() {
        baseTick();
        Vec3 step = getDeltaMovement().scale(0.25);
        Entity owner = getOwner();
        for (int i = 0; i < 4; i++) {
            Vec3 next = position().add(step);
            BlockPos pos = BlockPos.containing(next.x, next.y, next.z);
            if (!level().getBlockState(pos).getCollisionShape(level(), pos).isEmpty()) {
                BlockPos front = blockPosition();
                if (level().getBlockState(front).isAir() && EventHooks.canEntityGrief(level(), owner))
                    level().setBlockAndUpdate(front, Blocks.FIRE.defaultBlockState());
                discard();
                return;
            }
            setPos(next.x, next.y, next.z);
            List<LivingEntity> hit = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox(), e -> e.isAlive() && e != owner);
            if (!hit.isEmpty()) {
                hit.get(0).igniteForSeconds(5);
                hit.get(0).hurt(damageSources().fireball(this, owner), 5f);
                discard();
                return;
            }
        }
        if (tickCount >= 100) discard();
    }
}
