// Stand-in for TACZ 1.21.1 com.tacz.guns.entity.shooter.ShooterDataHolder + the LivingEntity shooting TaCZ adds
// (IGunOperator on every living entity), plain but working.
package com.tacz.guns.entity.shooter;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.Bolt;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.FeedType;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** Shooting state of one living entity: the drawn gun, aiming and the shoot cooldown. */
public final class ShooterDataHolder implements IGunOperator {
    private static final Map<LivingEntity, ShooterDataHolder> HOLDERS = Collections.synchronizedMap(new WeakHashMap<>());

    private final LivingEntity shooter;
    private Supplier<ItemStack> gun;
    private boolean aiming;
    /** Game time (in ms, 50 per tick) at which the next shot may be fired. */
    private long nextShotMillis;

    private ShooterDataHolder(LivingEntity shooter) {
        this.shooter = shooter;
    }

    public static ShooterDataHolder of(LivingEntity entity) {
        return HOLDERS.computeIfAbsent(entity, ShooterDataHolder::new);
    }

    private long now() {
        return shooter.level().getGameTime() * 50L;
    }

    @Override
    public void draw(Supplier<ItemStack> gunSupplier) {
        this.gun = gunSupplier;
        this.aiming = false;
    }

    @Override
    public void aim(boolean aiming) {
        this.aiming = aiming;
    }

    @Override
    public long getSynShootCoolDown() {
        return Math.max(0L, nextShotMillis - now());
    }

    @Override
    public ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw) {
        ItemStack stack = gun == null ? ItemStack.EMPTY : gun.get();
        IGun iGun = IGun.getIGunOrNull(stack);
        if (iGun == null || stack != shooter.getMainHandItem()) {
            return ShootResult.NOT_DRAW;
        }
        ResourceLocation gunId = iGun.getGunId(stack);
        Optional<CommonGunIndex> index = TimelessAPI.getCommonGunIndex(gunId);
        if (index.isEmpty()) {
            return ShootResult.NOT_GUN;
        }
        GunData data = index.get().getGunData();
        if (getSynShootCoolDown() > 0) {
            return ShootResult.COOL_DOWN;
        }
        ShootResult spent = spendRound(stack, iGun, data);
        if (spent != ShootResult.SUCCESS) {
            return spent;
        }
        nextShotMillis = now() + 60000L / Math.max(1, data.getRoundsPerMinute());
        BulletData bullet = data.getBulletData();
        // Aimed shots scatter less; every pellet of a shotgun gets its own direction.
        double spread = (aiming ? 0.5 : 2.0) + (bullet.getBulletAmount() > 1 ? 4.0 : 0.0);
        // Each call fires once, whatever the fire mode; BURST gets no follow-up shots here, unlike
        // TaCZ.
        for (int i = 0; i < Math.max(1, bullet.getBulletAmount()); i++) {
            float p = pitch.get() + (float) (shooter.getRandom().nextGaussian() * spread * 0.5);
            float y = yaw.get() + (float) (shooter.getRandom().nextGaussian() * spread * 0.5);
            double pr = Math.toRadians(p), yr = Math.toRadians(y);
            Vec3 dir = new Vec3(-Math.sin(yr) * Math.cos(pr), -Math.sin(pr), Math.cos(yr) * Math.cos(pr));
            shooter.level().addFreshEntity(new EntityKineticBullet(shooter.level(), shooter, gunId, bullet, dir));
        }
        return ShootResult.SUCCESS;
    }

    /** Takes the round to fire: from the barrel, the magazine or (inventory-fed) the off hand. */
    private ShootResult spendRound(ItemStack stack, IGun iGun, GunData data) {
        if (data.getAmmoId() == null) {
            return ShootResult.SUCCESS; // melee weapons and the like need no ammo
        }
        if (data.getReloadData() != null && data.getReloadData().getType() == FeedType.INVENTORY) {
            ItemStack offhand = shooter.getOffhandItem();
            IAmmo ammo = IAmmo.getIAmmoOrNull(offhand);
            if (ammo == null || !data.getAmmoId().equals(ammo.getAmmoId(offhand))) {
                return ShootResult.NO_AMMO;
            }
            offhand.shrink(1);
            return ShootResult.SUCCESS;
        }
        int magazine = iGun.getCurrentAmmoCount(stack);
        boolean barrel = iGun.hasBulletInBarrel(stack);
        if (data.getBolt() == Bolt.OPEN_BOLT) {
            if (magazine <= 0) return ShootResult.NO_AMMO;
            iGun.setCurrentAmmoCount(stack, magazine - 1);
        } else if (data.getBolt() == Bolt.MANUAL_ACTION) {
            if (!barrel) return magazine > 0 ? ShootResult.NEED_BOLT : ShootResult.NO_AMMO;
            iGun.setBulletInBarrel(stack, false);
        } else {
            if (!barrel && magazine <= 0) return ShootResult.NO_AMMO;
            if (!barrel) magazine--; // fired straight from the magazine
            // The next round is chambered from the magazine.
            iGun.setBulletInBarrel(stack, magazine > 0);
            iGun.setCurrentAmmoCount(stack, Math.max(0, magazine - 1));
        }
        return ShootResult.SUCCESS;
    }

    @Override
    public void bolt() {
        ItemStack stack = gun == null ? ItemStack.EMPTY : gun.get();
        IGun iGun = IGun.getIGunOrNull(stack);
        if (iGun == null || iGun.hasBulletInBarrel(stack)) return;
        int magazine = iGun.getCurrentAmmoCount(stack);
        if (magazine > 0) {
            iGun.setCurrentAmmoCount(stack, magazine - 1);
            iGun.setBulletInBarrel(stack, true);
        }
    }
}
