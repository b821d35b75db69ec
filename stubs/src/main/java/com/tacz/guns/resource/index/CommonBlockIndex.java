// Stand-in for TACZ 1.21.1 com.tacz.guns.resource.index.CommonBlockIndex (only what the mod calls), plain but working.
package com.tacz.guns.resource.index;

import com.tacz.guns.resource.filter.RecipeFilter;
import com.tacz.guns.resource.pojo.data.block.BlockData;

/** A gun smith table of a gun pack: its tabs and its recipe filter (null = all recipes). */
public class CommonBlockIndex {
    private final BlockData data;
    private final RecipeFilter filter;

    public CommonBlockIndex(BlockData data, RecipeFilter filter) {
        this.data = data;
        this.filter = filter;
    }

    public BlockData getData() { return data; }
    public RecipeFilter getFilter() { return filter; }
}
