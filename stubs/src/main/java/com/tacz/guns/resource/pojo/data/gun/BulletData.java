// Stand-in for TACZ 1.21.1 com.tacz.guns.resource.pojo.data.gun.BulletData (only what the mod calls), plain but working.
package com.tacz.guns.resource.pojo.data.gun;

/** Speed in blocks per second, life in seconds, so speed times life is the bullet's reach. */
public class BulletData {
    private final float damage, speed, lifeSecond;
    private final int bulletAmount;
    private final ExplosionData explosion;

    public BulletData(float damage, int bulletAmount, float speed, float lifeSecond, ExplosionData explosion) {
        this.damage = damage;
        this.bulletAmount = bulletAmount;
        this.speed = speed;
        this.lifeSecond = lifeSecond;
        this.explosion = explosion;
    }

    public float getDamageAmount() { return damage; }
    public int getBulletAmount() { return bulletAmount; }
    public float getSpeed() { return speed; }
    public float getLifeSecond() { return lifeSecond; }
    public ExplosionData getExplosionData() { return explosion; }
}
