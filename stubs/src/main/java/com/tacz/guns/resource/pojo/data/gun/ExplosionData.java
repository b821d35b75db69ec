// Stand-in for TACZ 1.21.1 com.tacz.guns.resource.pojo.data.gun.ExplosionData (only what the mod calls), plain but working.
package com.tacz.guns.resource.pojo.data.gun;

public class ExplosionData {
    private final boolean explode;
    private final float radius;

    public ExplosionData(boolean explode, float radius) {
        this.explode = explode;
        this.radius = radius;
    }

    public boolean isExplode() { return explode; }
    public float getRadius() { return radius; }
}
