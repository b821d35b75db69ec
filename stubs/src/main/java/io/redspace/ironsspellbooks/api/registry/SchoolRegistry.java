// Stand-in for Iron's Spells 1.21.1 io.redspace.ironsspellbooks.api.registry.SchoolRegistry (what the mod's IronSpellsImpl calls), plain but working.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class SchoolRegistry {
    /**
     * Nine fixed schools sit in a map that is filled when the class loads, whereas Iron's Spells
     * registers its schools through a NeoForge registry.
     */
    private static final Map<ResourceLocation, SchoolType> SCHOOLS = new LinkedHashMap<>();
    public static final SchoolType FIRE = add("fire"), ICE = add("ice"), LIGHTNING = add("lightning"),
            HOLY = add("holy"), ENDER = add("ender"), BLOOD = add("blood"),
            EVOCATION = add("evocation"), NATURE = add("nature"), ELDRITCH = add("eldritch");

    private SchoolRegistry() {}

    private static SchoolType add(String name) {
        SchoolType school = new SchoolType(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", name));
        SCHOOLS.put(school.getId(), school);
        return school;
    }

    /** The school with that id, or null. */
    public static SchoolType getSchool(ResourceLocation id) { return SCHOOLS.get(id); }
}
