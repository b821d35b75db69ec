// Stand-in for TACZ 1.21.1 com.tacz.guns.resource.index.CommonAmmoIndex (only what the mod calls), plain but working.
package com.tacz.guns.resource.index;

public class CommonAmmoIndex {
    private final int stackSize;

    public CommonAmmoIndex(int stackSize) { this.stackSize = stackSize; }

    public int getStackSize() { return stackSize; }
}
