// Stand-in for TACZ 1.21.1 com.tacz.guns.resource.index.CommonGunIndex (only what the mod calls), plain but working.
package com.tacz.guns.resource.index;

import com.tacz.guns.resource.pojo.data.gun.GunData;

/** One gun of a gun pack: its type string ("pistol", "rifle" ...) and its data. */
public class CommonGunIndex {
    private final String type;
    private final GunData data;

    public CommonGunIndex(String type, GunData data) {
        this.type = type;
        this.data = data;
    }

    public String getType() { return type; }
    public GunData getGunData() { return data; }
}
