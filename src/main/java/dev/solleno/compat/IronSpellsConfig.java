/*
 * Declares the settings for Iron's Spells 'n Spellbooks support as NeoForge config values, grouped
 * under "iron_spells" into the sections factions, spawn, ai, mana, spells, summons and visuals.
 * The constructor fills every public final field by defining keys on the builder it is handed, so
 * each section's push must be matched by a pop in the same order. String-list entries go through
 * one shared helper, which picks a validator by key: plain spell patterns for most lists,
 * "spell=blocks" pairs for spell_ranges. The validators reject bad entries as the config loads.
 */
package dev.solleno.compat;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Optional: Iron's Spells 'n Spellbooks. Only exists while the mod is installed. */
public final class IronSpellsConfig {

    /**
     * Namespace prefix joined to bare spell and school names to build ids such as
     * "irons_spellbooks:holy" in the default lists.
     */
    private static final String NS = "irons_spellbooks:";

    /**
     * Stored under the key iron_spells.enabled; the ai and factions sections each define their own
     * "enabled" key, and these stay separate because the paths differ.
     */
    public final ModConfigSpec.BooleanValue enabled;

    // Magefactions
    public final ModConfigSpec.BooleanValue factionsEnabled;
    /**
     * Bounded to 0.0..1.0 like every chance value here, so out-of-range values are rejected by the
     * spec.
     */
    public final ModConfigSpec.DoubleValue factionMageChance;

    // Battle mages
    public final ModConfigSpec.DoubleValue guardMageChance;
    /**
     * Each school list below holds ids checked by isValidPattern, so "namespace:*" wildcards are
     * accepted as well as full ids.
     */
    public final ModConfigSpec.ConfigValue<List<? extends String>> guardSchools;
    public final ModConfigSpec.DoubleValue armedGuardMageChance;
    public final ModConfigSpec.ConfigValue<List<? extends String>> armedGuardSchools;
    public final ModConfigSpec.DoubleValue extraMageChance;
    public final ModConfigSpec.ConfigValue<List<? extends String>> extraSchools;
    /**
     * Each of min_spells and max_spells is bounded to 1..10 on its own; the builder does not
     * compare the two values.
     */
    public final ModConfigSpec.IntValue minSpells, maxSpells, maxSpawnLevel;
    public final ModConfigSpec.DoubleValue dropChance;

    // KI
    public final ModConfigSpec.BooleanValue aiEnabled;
    /**
     * Bounds in blocks: max_range 4..64, preferred_distance 2..64, retreat_distance 0..64 (0
     * disables it); move_speed is a multiplier in 0.1..2.0.
     */
    public final ModConfigSpec.DoubleValue maxRange, preferredDistance, retreatDistance, moveSpeed;
    /**
     * castPause is in seconds (0..30), while cooldownMultiplier scales Iron's cooldowns, so 0
     * removes them and 10 makes them ten times longer.
     */
    public final ModConfigSpec.DoubleValue castPause, cooldownMultiplier;
    /**
     * The two heal thresholds are health fractions in 0..1; the two radii are in blocks (1..32 and
     * 0..16).
     */
    public final ModConfigSpec.DoubleValue healAllyBelow, healSelfBelow, supportRadius, friendlyRadius;
    /**
     * Only this list is validated as "pattern=blocks"; every other list takes bare patterns.
     */
    public final ModConfigSpec.ConfigValue<List<? extends String>> spellRanges;
    public final ModConfigSpec.ConfigValue<List<? extends String>> selfAreaSpells;

    // Mana
    public final ModConfigSpec.BooleanValue useMana;
    public final ModConfigSpec.DoubleValue manaRegen;
    /**
     * An int percent from 0 to 100, unlike manaRegen, which is a double percent per second.
     */
    public final ModConfigSpec.IntValue resumePercent;

    // Spells
    public final ModConfigSpec.ConfigValue<List<? extends String>> whitelist, blacklist, schools;
    public final ModConfigSpec.IntValue maxLevel;
    public final ModConfigSpec.ConfigValue<List<? extends String>> supportSpells, defenseSpells;

    // Summons / visuals
    public final ModConfigSpec.BooleanValue summonsAsOwner, summonKillsCount, castPose, particles;

    /**
     * Defines every key in declaration order under the "iron_spells" section, so the final paths
     * look like iron_spells.spawn.guard_mage_chance.
     */
    public IronSpellsConfig(ModConfigSpec.Builder b) {
        // A comment set before push attaches to the section itself rather than to the first key
        // inside it.
        b.comment(
                "Iron's Spells 'n Spellbooks (optional). Everything that has to do with spells is in this section.",
                "It only exists while Iron's Spells is installed.").push("iron_spells");

        this.enabled = b.comment("Master switch. false = guards, mercenaries and factions ignore Iron's Spells completely.")
                .define("enabled", true);

        // --- The three Magefactions (data-driven: they live in factions.json) ---
        // Whether a mob belongs to a faction and the relations between the factions
        // are decided by factions.json, like for all factions - this section only
        // adds the magic.
        b.comment(
                "The three mage factions Solaryn (light), Nytheris (shadow) and Drakaryn (elements).",
                "Who belongs to them and their relations are in config/solleno/factions.json (like all factions),",
                "marked with \"requires\": \"irons_spellbooks\". Their spell schools are the \"schools\" entry there.",
                "Magehunter Vindicators fight for the Illagers and are arch enemies of all three.").push("factions");
        // The faction switch lives at iron_spells.factions.enabled and is independent of the
        // master switch defined above.
        this.factionsEnabled = b.comment(
                "false = the mage factions are not loaded (factions.json stays untouched).")
                .define("enabled", true);
        this.factionMageChance = b.comment(
                "Chance that an event mob of a faction with \"schools\" gets a staff and a spellbook instead of a gun.",
                "Iron's own casters (Pyromancer, Necromancer ...) always keep their own magic.")
                .defineInRange("mage_chance", 0.75, 0.0, 1.0);
        // Closes "factions"; without it every following section would nest one level deeper and
        // change its key paths.
        b.pop();

        // --- Battle mages (where guns are spawned, this can become spells) ---
        b.comment("Battle mages: mobs that spawn with a staff and a spellbook instead of a gun.").push("spawn");
        this.guardMageChance = b.comment(
                "Chance that a newly spawned guard becomes a battle mage. Checked before [guards] gun_chance.")
                .defineInRange("guard_mage_chance", 0.10, 0.0, 1.0);
        // The default schools are joined from NS, giving "irons_spellbooks:holy",
        // "irons_spellbooks:lightning" and "irons_spellbooks:ice".
        this.guardSchools = stringList(b, "guard_schools", "Spell schools of guard battle mages.",
                List.of(NS + "holy", NS + "lightning", NS + "ice"));
        this.armedGuardMageChance = b.comment(
                "Chance that a newly spawned Armed Guard (this mod's own guard) becomes a battle mage instead of getting a gun.")
                .defineInRange("armed_guard_mage_chance", 0.10, 0.0, 1.0);
        this.armedGuardSchools = stringList(b, "armed_guard_schools", "Spell schools of Armed Guard battle mages.",
                List.of(NS + "holy", NS + "lightning", NS + "ice"));
        this.extraMageChance = b.comment(
                "Chance that a mob from [extra_mobs] spawns as a mage instead of with a gun.")
                .defineInRange("extra_mob_mage_chance", 0.0, 0.0, 1.0);
        this.extraSchools = stringList(b, "extra_mob_schools", "Spell schools of [extra_mobs] mages.",
                List.of(NS + "fire", NS + "ice", NS + "lightning", NS + "blood"));
        this.minSpells = b.comment("Spells in the spellbook of a spawned mage: at least ...")
                .defineInRange("min_spells", 2, 1, 10);
        this.maxSpells = b.comment("... and at most.").defineInRange("max_spells", 4, 1, 10);
        this.maxSpawnLevel = b.comment(
                "Highest spell level of a spawned mage (also capped by the spell's own maximum).")
                .defineInRange("max_spell_level", 3, 1, 10);
        this.dropChance = b.comment("Chance that a spawned mage drops its staff and spellbook.")
                .defineInRange("drop_chance", 0.05, 0.0, 1.0);
        b.pop();

        // --- KI ---
        b.comment(
                "Spell AI: the \"spell\" combat profile. Used by every mob with a spellbook, scroll or",
                "spell weapon in its hand and no TaCZ gun in the main hand (guards, mercenaries, event mobs).",
                "Give a mercenary your own spellbook and it casts its spells.").push("ai");
        // Defined without a comment, so the ai section's own comment is the only text shown near
        // this key.
        this.aiEnabled = b.define("enabled", true);
        this.maxRange = b.comment("Maximum casting distance in blocks.")
                .defineInRange("max_range", 24.0, 4.0, 64.0);
        this.preferredDistance = b.comment("Distance the caster tries to keep to its target.")
                .defineInRange("preferred_distance", 12.0, 2.0, 64.0);
        // Range starts at 0 so that the documented "0 = never" value passes validation.
        this.retreatDistance = b.comment(
                "If the target comes closer than this, the caster backs off. 0 = never.")
                .defineInRange("retreat_distance", 5.0, 0.0, 64.0);
        this.moveSpeed = b.comment("Movement speed multiplier while approaching or backing off.")
                .defineInRange("move_speed", 0.85, 0.1, 2.0);
        // Whole or fractional seconds are allowed, e.g. 1.5 by default.
        this.castPause = b.comment(
                "Short pause between two spells in seconds. Each spell also has its own cooldown from Iron's config.")
                .defineInRange("seconds_between_casts", 1.5, 0.0, 30.0);
        this.cooldownMultiplier = b.comment(
                "Multiplier for Iron's spell cooldowns when mobs cast (1.0 = same as for players).")
                .defineInRange("cooldown_multiplier", 1.0, 0.0, 10.0);
        this.healAllyBelow = b.comment(
                "Support: allies nearby below this share of their health get healed or buffed.")
                .defineInRange("heal_allies_below", 0.6, 0.0, 1.0);
        this.healSelfBelow = b.comment(
                "Support and defense: the caster heals or protects itself below this share of its health.")
                .defineInRange("heal_self_below", 0.5, 0.0, 1.0);
        this.supportRadius = b.comment("Support: how far (blocks) the caster looks for hurt allies.")
                .defineInRange("support_radius", 10.0, 1.0, 32.0);
        this.friendlyRadius = b.comment(
                "Friendly fire: no attack spell if an ally stands this close to the target (area damage).")
                .defineInRange("friendly_area_radius", 3.0, 0.0, 16.0);
        // Defaults are built as NS + "name=blocks", e.g. "irons_spellbooks:shadow_slash=6"; each
        // must pass isValidRange, so a zero or negative block count rejects the entry.
        this.spellRanges = stringList(b, "spell_ranges",
                "Spells that only reach a short distance, as \"spell=blocks\". Others use max_range.",
                List.of(
                        NS + "flaming_strike=4", NS + "divine_smite=4", NS + "devour=4",
                        NS + "shadow_slash=6",
                        NS + "fire_breath=8", NS + "poison_breath=8", NS + "dragon_breath=8",
                        NS + "cone_of_cold=8", NS + "electrocute=8",
                        NS + "stomp=4", NS + "shockwave=5", NS + "heat_surge=5",
                        NS + "frostwave=5", NS + "fang_swirl=4",
                        NS + "blood_slash=10",
                        NS + "ray_of_frost=16", NS + "sonic_boom=16"));
        // Plain patterns without "=blocks"; the reach of these spells is looked up elsewhere, not
        // in this list.
        this.selfAreaSpells = stringList(b, "self_area_spells",
                "Spells that hit everything around the caster: only cast if no ally is within their reach of the caster.",
                List.of(NS + "stomp", NS + "shockwave", NS + "heat_surge", NS + "frostwave", NS + "fang_swirl"));
        b.pop();

        // --- Mana ---
        b.comment(
                "Mana: casters pay Iron's mana cost for every spell. Max mana and regeneration come from Iron's",
                "attributes, so mage armor and robes on a mercenary give it more mana.").push("mana");
        // A plain boolean at iron_spells.mana.use_mana.
        this.useMana = b.comment("false = mobs cast without mana (only cooldowns and the pause apply).")
                .define("use_mana", true);
        this.manaRegen = b.comment(
                "Mana regeneration in percent of max mana per second (times Iron's mana regen attribute).")
                .defineInRange("regen_percent_per_second", 2.0, 0.0, 100.0);
        // With the default 30, a caster at 0 mana waits until it holds 30 percent of its maximum
        // again.
        this.resumePercent = b.comment(
                "Out of mana, the caster backs off and regenerates until it has this much mana again (percent).")
                .defineInRange("resume_percent", 30, 0, 100);
        b.pop();

        // --- Spells ---
        b.comment(
                "Which spells mobs may cast. Applies to spawned mages and to spellbooks you give them.",
                "Spell ids as in Iron's (e.g. \"irons_spellbooks:fireball\"), \"irons_spellbooks:*\" or a whole addon \"namespace:*\".")
                .push("spells");
        // Defaults to an empty list, which the key's comment defines as allowing every spell.
        this.whitelist = stringList(b, "whitelist", "Empty = all spells allowed. Otherwise only matching spells.", List.of());
        // Uses the five-argument helper: the comment text is split into two strings around the
        // default list, and both lines are written to the config in order.
        this.blacklist = stringList(b, "blacklist",
                "Never cast, even if whitelisted. Default: utility spells, spells that need a player (teleports, dashes),",
                List.of(
                        NS + "recall", NS + "portal", NS + "pocket_dimension", NS + "summon_ender_chest",
                        NS + "telekinesis", NS + "planar_sight", NS + "touch_dig", NS + "gluttony",
                        NS + "angel_wing", NS + "ascension", NS + "wololo", NS + "summon_horse",
                        NS + "scapegoat", NS + "sacrifice",
                        NS + "black_hole", NS + "earthquake", NS + "thunderstorm", NS + "blizzard",
                        NS + "chain_creeper", NS + "lob_creeper", NS + "creeper_revenge",
                        NS + "starfall", NS + "raise_hell",
                        NS + "teleport", NS + "frost_step", NS + "blood_step", NS + "thunder_step",
                        NS + "burning_dash", NS + "charge", NS + "spider_aspect", NS + "ray_of_siphoning",
                        NS + "throw", NS + "counterspell", NS + "echoing_strikes", NS + "invisibility",
                        NS + "gravity_fissure", NS + "heartstop"),
                "large area spells and spells that change the world (earthquake, black hole, storms).");
        // Empty by default; the comment defines that as allowing every school.
        this.schools = stringList(b, "schools", "Allowed spell schools. Empty = all.", List.of());
        // Range 1..100 is wider than the spawn section's max_spell_level range of 1..10.
        this.maxLevel = b.comment(
                "Highest spell level mobs cast. Higher levels in a spellbook are cast at this level.")
                .defineInRange("max_level", 10, 1, 100);
        this.supportSpells = stringList(b, "support_spells",
                "Healing and buffs: cast on hurt allies or on the caster itself, never at enemies.",
                List.of(NS + "heal", NS + "greater_heal", NS + "blessing_of_life", NS + "healing_circle",
                        NS + "cloud_of_regeneration", NS + "fortify", NS + "haste", NS + "cleanse"));
        this.defenseSpells = stringList(b, "defense_spells",
                "Protection: cast when the caster is hurt or the enemy comes close.",
                List.of(NS + "evasion", NS + "oakskin", NS + "fang_ward", NS + "abyssal_shroud", NS + "shield"));
        b.pop();

        // --- Summons ---
        b.comment("Summons of Iron's spells (skeletons, zombies, vexes, polar bear ...).").push("summons");
        // Two booleans in the summons section, stored as treat_as_summoner and kills_count.
        this.summonsAsOwner = b.comment(
                "Summons count as their summoner: guards, mercenaries and allies leave your summons alone",
                "(unless they are hostile to you), and a Necromancer's summons fight for its faction.")
                .define("treat_as_summoner", true);
        this.summonKillsCount = b.comment("Kills by your summons count for your reputation, like your own kills.")
                .define("kills_count", true);
        b.pop();

        // --- Looks ---
        b.comment("Looks. Needs this mod on the client too.").push("visuals");
        // The visuals section holds two client-facing booleans, cast_pose and particles.
        this.castPose = b.comment("Casting mobs raise their arms like an Evoker.").define("cast_pose", true);
        this.particles = b.comment("Particles in the color of the spell school while casting.").define("particles", true);
        b.pop();

        // Closes the outer "iron_spells" push; keys defined on this builder afterwards would
        // otherwise land inside iron_spells.
        b.pop();
    }

    /**
     * Shorthand for the common case, forwarding with a null extra line so only one comment line is
     * written.
     */
    private static ModConfigSpec.ConfigValue<List<? extends String>> stringList(
            ModConfigSpec.Builder b, String key, String comment, List<String> def) {
        return stringList(b, key, comment, def, null);
    }

    /**
     * Accepts either a spell id or a wildcard that ends in '*' and has a colon after its first
     * character, such as "irons_spellbooks:*".
     */
    public static boolean isValidPattern(Object o) {
        // Non-strings and empty strings fail first, so null entries are rejected without throwing.
        if (!(o instanceof String s) || s.isEmpty()) return false;
        // Wildcards skip ResourceLocation parsing because '*' is not a legal id character; ":*"
        // and "*" fail since the colon is missing or at index 0.
        if (s.endsWith("*")) return s.indexOf(':') > 0;
        // tryParse returns null for illegal characters (for example uppercase), and a string with
        // no colon parses under the default "minecraft" namespace, so "fireball" passes.
        return ResourceLocation.tryParse(s) != null;
    }

    /**
     * Validates "pattern=blocks" entries for spell_ranges only.
     */
    private static boolean isValidRange(Object o) {
        if (!(o instanceof String s)) return false;
        // lastIndexOf splits at the final '=', so any earlier '=' stays in the pattern part, where
        // isValidPattern then rejects it.
        int eq = s.lastIndexOf('=');
        // -1 means there is no '=', and 0 means the spell part is empty, as in "=4"; both are
        // rejected.
        if (eq <= 0) return false;
        try {
            // "irons_spellbooks:stomp=4" parses 4.0 > 0 and a valid id, so it passes;
            // "irons_spellbooks:stomp=0" fails the > 0 test, and "x=abc" throws and returns false
            // below.
            return Double.parseDouble(s.substring(eq + 1).trim()) > 0
                    && isValidPattern(s.substring(0, eq).trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Shared by every list key: it attaches the comment, allows an empty list and selects the
     * entry validator.
     */
    private static ModConfigSpec.ConfigValue<List<? extends String>> stringList(
            ModConfigSpec.Builder b, String key, String comment, List<String> def, String extra) {
        // Only the blacklist passes a non-null extra, which gives its key a two-line comment.
        var c = extra == null ? b.comment(comment) : b.comment(comment, extra);
        // The validator choice depends on this exact key, so renaming "spell_ranges" would quietly
        // switch it to plain-pattern validation.
        boolean ranges = key.equals("spell_ranges");
        // "spell_ranges" entries are "spell=blocks"; all other lists hold plain spell patterns
        return c.defineListAllowEmpty(key, def,
                () -> ranges ? NS + "fireball=10" : NS + "fireball",
                ranges ? IronSpellsConfig::isValidRange : IronSpellsConfig::isValidPattern);
    }
}
