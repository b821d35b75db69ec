// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.projectile.SmallFireball: a blaze's fireball that sets the
// living entity it hits burning and, striking a block, sets fire in front of it if its owner may grief
// (EventHooks.canEntityGrief). Plain.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public class SmallFireball extends Fireball {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) { super(type, level); }

    public SmallFireball(Level level, LivingEntity owner, Vec3 movement) { super(EntityType.SMALL_FIREBALL, level, owner, movement); }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        BlockPos front = hit.getBlockPos().relative(hit.getDirection());
        if (level().getBlockState(front).isAir() && EventHooks.canEntityGrief(level(), getOwner()))
            level().setBlockAndUpdate(front, Blocks.FIRE.defaultBlockState());
    }

    @Override
    protected void onHitEntity(LivingEntity entity) {
        entity.igniteForSeconds(5);
        entity.hurt(damageSources().fireball(this, getOwner()), 5f);
    }
}
