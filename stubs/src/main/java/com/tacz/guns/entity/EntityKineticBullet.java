// Stand-in for TACZ 1.21.1 com.tacz.guns.entity.EntityKineticBullet (only what the mod calls), plain but working.
package com.tacz.guns.entity;

import com.tacz.guns.init.ModDamageTypes;
import com.tacz.guns.init.ModEntities;
import com.tacz.guns.resource.pojo.data.gun.BulletData;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A fired bullet: flies along its velocity each tick, hurts the first living entity on its path with the
 * tacz:bullets damage type and stops at the first solid block; explosive bullets hurt everything around
 * the impact.
 */
public class EntityKineticBullet extends Projectile {
    private ResourceLocation gunId;
    private float damage, explosionRadius;
    private int lifeTicks = 20;

    public EntityKineticBullet(EntityType<? extends EntityKineticBullet> type, Level level) {
        super(type, level);
        // Bullets fly straight with no drop in this stub, whereas TaCZ applies the gravity set in
        // the gun's bullet data.
        setNoGravity(true);
    }

    public EntityKineticBullet(Level level, LivingEntity shooter, ResourceLocation gunId, BulletData data, Vec3 direction) {
        this(ModEntities.BULLET, level);
        setOwner(shooter);
        this.gunId = gunId;
        this.damage = data.getDamageAmount();
        this.lifeTicks = Math.max(1, Math.round(data.getLifeSecond() * 20f));
        this.explosionRadius = data.getExplosionData() != null && data.getExplosionData().isExplode()
                ? data.getExplosionData().getRadius() : 0f;
        Vec3 eye = shooter.getEyePosition();
        moveTo(eye.x, eye.y, eye.z, shooter.getYRot(), shooter.getXRot());
        setDeltaMovement(direction.normalize().scale(data.getSpeed() / 20.0));
    }

    public ResourceLocation getGunId() {
        return gunId;
    }

    @Override
    public void tick() {
        baseTick();
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        Vec3 to = from.add(motion);
        // The path ends at the first solid block, sampled every quarter block.
        double length = motion.length();
        boolean blocked = false;
        for (double t = 0; t <= length; t += 0.25) {
            Vec3 p = from.add(motion.scale(t / Math.max(length, 1.0E-6)));
            if (!level().getBlockState(BlockPos.containing(p.x, p.y, p.z)).isAir()) {
                to = p;
                blocked = true;
                break;
            }
        }
        Entity owner = getOwner();
        LivingEntity hit = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, new AABB(from, to).inflate(1.0),
                e -> e.isAlive() && e != owner)) {
            double d = enter(e.getBoundingBox().inflate(0.1), from, to);
            if (d >= 0 && d < best) {
                best = d;
                hit = e;
            }
        }
        // Only the nearest living entity is hit and the bullet then stops, whereas TaCZ can let a
        // bullet pierce several targets as its bullet data allows.
        if (hit != null) {
            Vec3 at = from.add(to.subtract(from).scale(best));
            setPos(at.x, at.y, at.z);
            // The flat damage from the bullet data is dealt, without TaCZ's distance-based damage
            // adjustment or headshot multiplier.
            hit.hurt(source(), damage);
            impact(at);
            return;
        }
        setPos(to.x, to.y, to.z);
        if (blocked || --lifeTicks <= 0) {
            impact(to);
        }
    }

    private DamageSource source() {
        return damageSources().source(ModDamageTypes.BULLETS, this, getOwner());
    }

    /** Explosive bullets hurt every living entity in the radius, less with distance; then the bullet is gone. */
    private void impact(Vec3 at) {
        if (explosionRadius > 0) {
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, new AABB(at, at).inflate(explosionRadius),
                    LivingEntity::isAlive)) {
                double d = e.position().distanceTo(at);
                if (d <= explosionRadius) e.hurt(source(), (float) (damage * (1.0 - d / explosionRadius)) + 1f);
            }
        }
        discard();
    }

    /** Fraction 0..1 along from->to where the segment enters the box, or -1 if it misses. */
    private static double enter(AABB box, Vec3 from, Vec3 to) {
        double t0 = 0, t1 = 1;
        double[] o = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] min = {box.minX, box.minY, box.minZ}, max = {box.maxX, box.maxY, box.maxZ};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-9) {
                if (o[i] < min[i] || o[i] > max[i]) return -1;
            } else {
                double a = (min[i] - o[i]) / d[i], b = (max[i] - o[i]) / d[i];
                t0 = Math.max(t0, Math.min(a, b));
                t1 = Math.min(t1, Math.max(a, b));
                if (t0 > t1) return -1;
            }
        }
        return t0;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (gunId != null) tag.putString("GunId", gunId.toString());
        tag.putFloat("Damage", damage);
        tag.putFloat("ExplosionRadius", explosionRadius);
        tag.putInt("Life", lifeTicks);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        gunId = ResourceLocation.tryParse(tag.getString("GunId"));
        damage = tag.getFloat("Damage");
        explosionRadius = tag.getFloat("ExplosionRadius");
        lifeTicks = tag.getInt("Life");
    }
}
