// Stand-in for Iron's Spells 1.21.1 io.redspace.ironsspellbooks.api.registry.SpellRegistry (what the mod's IronSpellsImpl calls), plain but working.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The spells, by id (a few of Iron's, enough for every school). */
public final class SpellRegistry {
    /** id school kind maxLevel mana cooldown(s) power range */
    private static final String[] SPELLS = {
            "fireball fire ATTACK 3 40 4 8 24", "firebolt fire ATTACK 10 15 1.5 4 24", "fire_breath fire ATTACK 10 25 3 5 8",
            "flaming_strike fire ATTACK 10 20 2 6 4", "heat_surge fire AREA 5 40 8 5 5",
            "ray_of_frost ice ATTACK 10 20 2 5 16", "icicle ice ATTACK 10 15 1.5 4 24", "cone_of_cold ice ATTACK 10 25 3 5 8",
            "frostwave ice AREA 5 40 8 4 5",
            "lightning_bolt lightning ATTACK 10 30 3 7 24", "electrocute lightning ATTACK 10 25 3 5 8",
            "shockwave lightning AREA 5 40 8 5 5",
            "wisp holy ATTACK 10 20 2 5 24", "divine_smite holy ATTACK 10 25 3 7 4", "heal holy HEAL 10 20 5 6 0",
            "greater_heal holy HEAL 5 50 10 14 0", "healing_circle holy HEAL 5 40 8 6 6", "fortify holy WARD 10 30 20 8 0",
            "magic_missile ender ATTACK 10 15 1.5 4 24", "evasion ender WARD 5 30 20 6 0",
            "blood_slash blood ATTACK 10 25 3 6 10", "raise_dead blood SUMMON 6 60 30 0 0",
            "fang_swirl evocation AREA 5 40 8 5 4", "shield evocation WARD 10 30 15 8 0",
            "poison_arrow nature ATTACK 10 20 2 5 24", "stomp nature AREA 5 30 6 5 4", "oakskin nature WARD 10 30 20 8 0",
            "sonic_boom eldritch ATTACK 3 60 10 12 16", "abyssal_shroud eldritch WARD 3 50 30 12 0"};

    /**
     * This map holds only the 29 table rows, keyed by id in table order, whereas Iron's Spells
     * registers far more spells through a NeoForge registry.
     */
    private static final Map<ResourceLocation, AbstractSpell> SPELL_MAP = new LinkedHashMap<>();

    static {
        for (String row : SPELLS) {
            String[] c = row.split(" ");
            SchoolType school = SchoolRegistry.getSchool(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", c[1]));
            AbstractSpell spell = new AbstractSpell(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", c[0]), school,
                    AbstractSpell.Kind.valueOf(c[2]), Integer.parseInt(c[3]), Integer.parseInt(c[4]),
                    Math.round(Float.parseFloat(c[5]) * 20f), Float.parseFloat(c[6]), Float.parseFloat(c[7]));
            SPELL_MAP.put(spell.getSpellResource(), spell);
        }
    }

    private SpellRegistry() {}

    /** The spell with that id, or null when there is none. */
    public static AbstractSpell getSpell(ResourceLocation id) { return id == null ? null : SPELL_MAP.get(id); }

    /**
     * This returns every spell in the table, whereas Iron's Spells leaves out the spells that are
     * disabled in its config.
     */
    public static List<AbstractSpell> getEnabledSpells() { return Collections.unmodifiableList(new ArrayList<>(SPELL_MAP.values())); }
}
