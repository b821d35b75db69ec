// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.projectile.LargeFireball: a ghast's fireball that explodes
// where it strikes (Level.explode, a MOB explosion of its power, with fire if its owner may grief), hurting the living
// entity it hits first. Plain.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public class LargeFireball extends Fireball {
    private int explosionPower = 1;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) { super(type, level); }

    public LargeFireball(Level level, LivingEntity owner, Vec3 movement, int explosionPower) {
        super(EntityType.LARGE_FIREBALL, level, owner, movement);
        this.explosionPower = explosionPower;
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) { explode(); }

    @Override
    protected void onHitEntity(LivingEntity entity) {
        entity.hurt(damageSources().fireball(this, getOwner()), 6f);
        explode();
    }

    private void explode() {
        level().explode(this, getX(), getY(), getZ(), explosionPower, EventHooks.canEntityGrief(level(), getOwner()),
                Level.ExplosionInteraction.MOB);
    }
}
