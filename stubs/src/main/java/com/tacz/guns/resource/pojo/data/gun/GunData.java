// Stand-in for TACZ 1.21.1 com.tacz.guns.resource.pojo.data.gun.GunData (only what the mod calls), plain but working.
package com.tacz.guns.resource.pojo.data.gun;

import com.tacz.guns.api.item.gun.FireMode;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** A gun's data from its gun pack: ammo, magazine, bolt, fire modes, rate, bullets, reload. */
public class GunData {
    private final ResourceLocation ammoId;
    private final int ammoAmount, roundsPerMinute;
    private final Bolt bolt;
    private final List<FireMode> fireModes;
    private final BulletData bullet;
    private final GunReloadData reload;

    public GunData(ResourceLocation ammoId, int ammoAmount, int roundsPerMinute, Bolt bolt, List<FireMode> fireModes,
                   BulletData bullet, GunReloadData reload) {
        this.ammoId = ammoId;
        this.ammoAmount = ammoAmount;
        this.roundsPerMinute = roundsPerMinute;
        this.bolt = bolt;
        this.fireModes = fireModes;
        this.bullet = bullet;
        this.reload = reload;
    }

    public ResourceLocation getAmmoId() { return ammoId; }
    public int getAmmoAmount() { return ammoAmount; }
    public int getRoundsPerMinute() { return roundsPerMinute; }
    public Bolt getBolt() { return bolt; }
    public List<FireMode> getFireModeSet() { return fireModes; }
    public BulletData getBulletData() { return bullet; }
    public GunReloadData getReloadData() { return reload; }
}
