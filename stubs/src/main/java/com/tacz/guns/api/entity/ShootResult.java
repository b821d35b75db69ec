// Stand-in for TACZ 1.21.1 com.tacz.guns.api.entity.ShootResult (only what the mod calls), plain but working.
package com.tacz.guns.api.entity;

public enum ShootResult {
    SUCCESS, NOT_DRAW, NEED_BOLT, NO_AMMO, COOL_DOWN, NOT_GUN
}
