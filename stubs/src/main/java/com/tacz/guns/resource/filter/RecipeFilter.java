// Stand-in for TACZ 1.21.1 com.tacz.guns.resource.filter.RecipeFilter (only what the mod calls), plain but working.
package com.tacz.guns.resource.filter;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Recipe ids a table accepts: an empty whitelist allows all, the blacklist wins. */
public class RecipeFilter {
    private final Set<ResourceLocation> whitelist, blacklist;

    public RecipeFilter(Set<ResourceLocation> whitelist, Set<ResourceLocation> blacklist) {
        this.whitelist = whitelist;
        this.blacklist = blacklist;
    }

    public boolean contains(ResourceLocation recipeId) {
        return (whitelist.isEmpty() || whitelist.contains(recipeId)) && !blacklist.contains(recipeId);
    }
}
