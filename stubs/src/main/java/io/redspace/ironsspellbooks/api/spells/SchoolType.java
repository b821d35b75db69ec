// Stand-in for Iron's Spells 1.21.1 io.redspace.ironsspellbooks.api.spells.SchoolType (what the mod's IronSpellsImpl calls), plain but working.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.resources.ResourceLocation;

/** A school of magic, e.g. irons_spellbooks:fire. */
public class SchoolType {
    private final ResourceLocation id;

    public SchoolType(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() { return id; }

    @Override
    public String toString() { return id.toString(); }
}
