// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.monster.Ghast: a flying monster (no gravity) that shoots a
// large fireball every 40 ticks at a target it sees within its follow range (melee only within reach), plain.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Ghast extends Monster {
    public Ghast(EntityType<? extends Ghast> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        goalSelector.addGoal(1, new Blaze.FireballAttackGoal(this, 40, t -> level().addFreshEntity(new LargeFireball(level(), this,
                new Vec3(t.getX() - getX(), t.getY() + t.getBbHeight() / 2 - getEyeY(), t.getZ() - getZ()), 1))));
    }
}
