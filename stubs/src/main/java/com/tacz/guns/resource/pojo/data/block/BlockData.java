// Stand-in for TACZ 1.21.1 com.tacz.guns.resource.pojo.data.block.BlockData (only what the mod calls), plain but working.
package com.tacz.guns.resource.pojo.data.block;

import java.util.List;

public class BlockData {
    private final List<TabConfig> tabs;

    public BlockData(List<TabConfig> tabs) { this.tabs = tabs; }

    public List<TabConfig> getTabs() { return tabs; }
}
