// Stand-in for TACZ 1.21.1 com.tacz.guns.api.entity.IGunOperator (only what the mod calls), plain but working.
package com.tacz.guns.api.entity;

import com.tacz.guns.entity.shooter.ShooterDataHolder;

import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** What a living entity does with the gun in its hand: draw, aim, shoot, pull the bolt. */
public interface IGunOperator {
    static IGunOperator fromLivingEntity(LivingEntity entity) {
        return ShooterDataHolder.of(entity);
    }

    void draw(Supplier<ItemStack> gunSupplier);

    void aim(boolean aiming);

    /** Milliseconds until the gun may fire again. */
    long getSynShootCoolDown();

    ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw);

    void bolt();
}
