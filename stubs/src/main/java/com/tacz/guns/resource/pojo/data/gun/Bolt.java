// Stand-in for TACZ 1.21.1 com.tacz.guns.resource.pojo.data.gun.Bolt (only what the mod calls), plain but working.
package com.tacz.guns.resource.pojo.data.gun;

/** How a round gets into the barrel: open bolt fires from the magazine, closed bolt keeps one chambered, manual action needs a bolt pull. */
public enum Bolt {
    OPEN_BOLT, CLOSED_BOLT, MANUAL_ACTION
}
