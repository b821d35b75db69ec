// Stand-in for TACZ 1.21.1 com.tacz.guns.resource.pojo.data.gun.FeedType (only what the mod calls), plain but working.
package com.tacz.guns.resource.pojo.data.gun;

public enum FeedType {
    MAGAZINE, MANUAL, INVENTORY, FUEL
}
