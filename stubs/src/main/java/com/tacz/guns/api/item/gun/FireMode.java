// Stand-in for TACZ 1.21.1 com.tacz.guns.api.item.gun.FireMode (only what the mod calls), plain but working.
package com.tacz.guns.api.item.gun;

public enum FireMode {
    AUTO, SEMI, BURST
}
