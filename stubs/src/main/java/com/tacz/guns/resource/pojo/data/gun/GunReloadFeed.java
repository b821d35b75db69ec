// Stand-in for TACZ 1.21.1 com.tacz.guns.resource.pojo.data.gun.GunReloadFeed (only what the mod calls), plain but working.
package com.tacz.guns.resource.pojo.data.gun;

/** Reload times in seconds. */
public class GunReloadFeed {
    private final float emptyTime;

    public GunReloadFeed(float emptyTime) { this.emptyTime = emptyTime; }

    public float getEmptyTime() { return emptyTime; }
}
