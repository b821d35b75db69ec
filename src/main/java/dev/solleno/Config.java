/*
 * Declares the mod's whole settings tree with NeoForge's ModConfigSpec and exposes each entry as a
 * static handle that gameplay code reads with get(). One static initializer drives a single shared
 * builder: each push opens a nested section, the defines that follow become its keys, and each pop
 * closes it. The finished tree is frozen into SPEC. Guard and pouch entries are created only when
 * Guard Villagers is present and are null otherwise, and four small getters supply fallbacks for
 * some of them. Iron's Spells settings are also optional. Static helpers validate list entries
 * while the file loads and match ids against wildcard patterns at runtime.
 */
package dev.solleno;

import dev.solleno.compat.GuardVillagers;
import dev.solleno.compat.IronSpells;
import dev.solleno.compat.IronSpellsConfig;
import dev.solleno.factions.NaturalFactions;
import dev.solleno.factions.Notices;
import dev.solleno.guard.ArmedGuardConfig;

import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * All config values of the mod.
 */
public final class Config {

    /**
     * Private and empty, so Config is never instantiated; every member is static or a nested type
     * that the static initializer builds.
     */
    private Config() {}

    /** Which guards get their ammo resupplied. */
    public enum GuardScope { MOD_EQUIPPED, ALL }

    /** What a mob does when it has no ammo left at all (gun, off hand and pouch empty). */
    public enum OutOfAmmo { MELEE, KEEP_DISTANCE }

    /** Where diplomacy messages are shown. */
    public enum MessageDisplay { CHAT, ACTION_BAR }

    /** What siege attackers do when the commander counts as unreachable. */
    public enum UnreachableAction { BREAK_BLOCKS, CANCEL }

    /** How attackers leave the ground for a target that is higher up without a wall. */
    public enum ClimbMethod { SCAFFOLDING, STAIRS, PILLAR }

    /** How a siege engineer breaches a wall he cannot get through. */
    public enum BreachMode { TNT, EXPLODE, OFF }

    /** Which Faction Wars siege attackers are allowed to break and place blocks. */
    public enum Breakers { ALL_ATTACKERS, LEADER_AND_ENGINEERS, OFF }

    /** Who gets slowed by suppressive fire. */
    public enum SuppressionTargets { PLAYERS, MOBS, BOTH }

    /**
     * Settings of one natural Faction Wars event (e.g. "hunt").
     */
    public static final class EventSettings {

        /**
         * Master switch for this event, read from the enabled key inside the event's own section.
         */
        public final ModConfigSpec.BooleanValue enabled;
        /**
         * Roll probability for each check and player, kept between 0.0 and 1.0 by defineInRange.
         */
        public final ModConfigSpec.DoubleValue chance;
        /**
         * Mob count, between 1 and 48. The help text says battles use it per side, and the caravan
         * uses it as the guard count.
         */
        public final ModConfigSpec.IntValue size;
        /**
         * Lower spawn distance from the player, 0 to 256 blocks. The spec does not tie it to
         * maxDistance, so the two ranges are checked separately. The siege defaults, for example,
         * are 0 and 8.
         */
        public final ModConfigSpec.IntValue minDistance;
        /**
         * Upper spawn distance, 8 to 256 blocks. The lower bound of 8 keeps even a zero
         * minDistance from producing a spawn ring that sits on the player.
         */
        public final ModConfigSpec.IntValue maxDistance;
        /** Factions that can take part in this event. */
        public final ModConfigSpec.ConfigValue<List<? extends String>> factions;
        /** Group gear score needed before this event starts on its own (0 = always). */
        public final ModConfigSpec.IntValue minGearScore;

        /**
         * Opens a section named after the event, defines the same seven keys in it, then closes
         * it, so every event has an identical layout under its own name. The caller decides where
         * that section sits. Because the builder keeps a current path, the enclosing section must
         * already be pushed when this runs. Each argument is the default for one key, and
         * factionsComment is the help text for the factions list, because its meaning differs per
         * event.
         */
        EventSettings(ModConfigSpec.Builder builder, String name, String comment,
                      boolean eventEnabled, double eventChance, int eventSize,
                      int eventMinDistance, int eventMaxDistance, List<String> eventFactions,
                      String factionsComment, int eventMinGearScore) {
            // Attaches the help text to the new section and moves the builder into it. Every
            // define below lands under this name until the pop at the end.
            builder.comment(comment).push(name);
            this.enabled = builder.define("enabled", eventEnabled);
            // Two string pieces form one help line. defineInRange clamps the stored value to the
            // 0.0 to 1.0 interval given here.
            this.chance = builder.comment("Chance per check (every check_interval_seconds) and player."
                            + " 0.05 = on average every 20 checks.")
                    .defineInRange("chance", eventChance, 0.0, 1.0);
            // The 1 to 48 bounds match those of the per-side and wave sizes elsewhere in this
            // file.
            this.size = builder.comment("Mobs (per side for battles).")
                    .defineInRange("size", eventSize, 1, 48);
            // A value of 0 is allowed, so an event may spawn right at the player. The siege uses
            // this default.
            this.minDistance = builder.comment("Spawns at least this many blocks away from the player.")
                    .defineInRange("min_distance", eventMinDistance, 0, 256);
            // The help text notes that spawn points must fall in loaded chunks. The range caps the
            // distance at 256 blocks.
            this.maxDistance = builder.comment("Spawns at most this many blocks away from the player"
                            + " (must be in loaded chunks).")
                    .defineInRange("max_distance", eventMaxDistance, 8, 256);
            // The third argument supplies the value for a newly added list entry. The predicate
            // accepts any String, so faction names are not checked against the faction definitions
            // here. An empty list is allowed, and the battle and caravan help text gives it the
            // meaning "all".
            this.factions = builder.comment(factionsComment)
                    .defineListAllowEmpty("factions", eventFactions, () -> "illagers", o -> o instanceof String);
            // builder.comment takes several strings, and each one becomes a separate line of help
            // text. The range runs from 0 to 100000. Per the help text, 0 means the event has no
            // gear-score gate.
            this.minGearScore = builder.comment("Only starts on its own when the (group) gear score is"
                    + " at least this (see [faction_wars.rules.adaptive]).",
                    "0 = always. Ignored when adaptive is off and by /solleno event trigger.")
                    .defineInRange("min_gear_score", eventMinGearScore, 0, 100000);
            // Closes the event's section so the next define lands back in the section the caller
            // had open.
            builder.pop();
        }
    }

    /**
     * One combat profile. Mobs whose gun type is listed here fight like this: keep
     * {@link #preferredDistance} blocks, retreat from {@link #retreatDistance}, shoot up to
     * {@link #maxRange} blocks but never further than the bullet actually flies.
     */
    public static final class ProfileConfig {

        /**
         * Plain section name, not a config entry. It is set to sniper, rifle, pistol or heavy. The
         * fallback and gun_overrides validators accept exactly those four strings, so renaming a
         * profile means editing both sets as well.
         */
        public final String name;
        /**
         * Gun type names assigned to this profile. Any String is accepted, so a misspelt type is
         * stored without error and simply never matches.
         */
        public final ModConfigSpec.ConfigValue<List<? extends String>> types;
        /**
         * Engagement cap in blocks, 2.0 to 128.0. The help text says the gun's actual bullet range
         * caps it further.
         */
        public final ModConfigSpec.DoubleValue maxRange;
        /**
         * Distance the mob tries to hold, 1.0 to 128.0. The spec does not require it to be smaller
         * than maxRange.
         */
        public final ModConfigSpec.DoubleValue preferredDistance;
        /**
         * Backing-off threshold, 0.0 to 128.0. Per the help text, 0 disables retreating.
         */
        public final ModConfigSpec.DoubleValue retreatDistance;
        /**
         * Movement multiplier, 0.1 to 2.0. The heavy profile uses the lowest default, 0.6.
         */
        public final ModConfigSpec.DoubleValue moveSpeed;
        /** Accuracy: extra aim spread in degrees for every mob with this profile. */
        public final ModConfigSpec.DoubleValue spreadDegrees;

        /**
         * Defines one combat profile as a subsection of whatever section is open, which is
         * profiles in this file. The constructor arguments are the defaults, so the four calls in
         * the static block differ only in numbers and type lists. For example, the rifle profile
         * gets types rifle, smg and mg, max range 32, preferred 20, retreat 8, speed 0.8 and
         * spread 2.0.
         */
        ProfileConfig(ModConfigSpec.Builder builder, String name, String comment,
                      List<String> types, double maxRange, double preferred, double retreat,
                      double moveSpeed, double spreadDegrees) {
            // Stored before the push, so the name is available to callers as plain text without
            // reading any config value.
            this.name = name;
            // From here until the pop, keys go into a section named after the profile, for example
            // profiles.sniper.max_range.
            builder.comment(comment).push(name);
            // The predicate checks only that each entry is a String. Lowercase type names, as the
            // help text asks, are not enforced.
            this.types = builder.comment("Gun types (lowercase, as in the gunpack index)"
                            + " that use this profile.")
                    .defineListAllowEmpty("types", types, () -> "rifle", o -> o instanceof String);
            // Minimum 2.0 and maximum 128.0. Values outside this range in the file are clamped
            // back into it when loaded.
            this.maxRange = builder.comment("Maximum engagement distance in blocks."
                            + " Also capped by how far the gun's bullet actually flies.")
                    .defineInRange("max_range", maxRange, 2.0, 128.0);
            this.preferredDistance = builder.comment("Distance the mob tries to keep to its target."
                            + " It walks closer if further away.")
                    .defineInRange("preferred_distance", preferred, 1.0, 128.0);
            // The upper bound of 128.0 equals that of preferred_distance, so nothing stops a
            // retreat distance larger than the preferred distance.
            this.retreatDistance = builder.comment("If the target comes closer than this,"
                            + " the mob backs off while shooting. 0 = never back off.")
                    .defineInRange("retreat_distance", retreat, 0.0, 128.0);
            this.moveSpeed = builder.comment("Movement speed multiplier while approaching,"
                            + " retreating or repositioning.")
                    .defineInRange("move_speed", moveSpeed, 0.1, 2.0);
            // Two help strings, two lines in the file. The range runs from 0.0 to 30.0 degrees.
            // Guard and extra-mob spreads from their own sections are described as coming on top
            // of this value.
            this.spreadDegrees = builder.comment("Accuracy: random aim spread in degrees,"
                            + " on top of the gun's own spread. 0 = perfect aim.",
                    "Applies to every armed mob with this profile (guards, extra mobs, Faction Wars).")
                    .defineInRange("spread_degrees", spreadDegrees, 0.0, 30.0);
            // Returns the builder to the enclosing profiles section before the next profile is
            // defined.
            builder.pop();
        }
    }

    /**
     * The one builder shared by the whole static initializer, and also passed to the nested config
     * classes. Because it is declared and initialised above the static block, it already exists
     * when the block runs. Static initialisers run in source order, so moving it below the block
     * would leave it null there.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /** Default factions for hunts, ambushes and sieges. */
    private static final List<String> HOSTILE_EVENT_FACTIONS = List.of(
            "illagers", "woodland_covenant", "raven_clan",
            "undead", "grave_legion", "plague_choir",
            "piglins", "gilded_syndicate", "bastion_legion",
            "wither", "ashen_order", "black_forge");

    // ------------------------------------------------------------------
    // Guards (only meaningful with Guard Villagers)
    // ------------------------------------------------------------------

    public static ModConfigSpec.BooleanValue GUARDS_ENABLED;
    /**
     * Unlike most fields, the guard and pouch handles are not final, because the static block
     * assigns them in two branches depending on Guard Villagers. They stay null without that mod,
     * so any direct get() call needs a null check first. Only spread, warning, stand-down and
     * disguise have getters with fallbacks.
     */
    public static ModConfigSpec.DoubleValue GUARD_GUN_CHANCE;
    public static ModConfigSpec.DoubleValue GUARD_SPREAD_DEGREES;
    public static ModConfigSpec.DoubleValue GUARD_WARNING_SECONDS;
    public static ModConfigSpec.BooleanValue GUARD_STAND_DOWN;
    public static ModConfigSpec.BooleanValue GUARD_ATTACK_DISGUISED;
    public static ModConfigSpec.BooleanValue GUARD_RESUPPLY_ENABLED;
    public static ModConfigSpec.IntValue GUARD_RESUPPLY_INTERVAL;
    public static ModConfigSpec.IntValue GUARD_RESUPPLY_MAGAZINES;
    public static ModConfigSpec.IntValue GUARD_RESUPPLY_MAX;
    public static ModConfigSpec.EnumValue<GuardScope> GUARD_RESUPPLY_SCOPE;
    public static ModConfigSpec.BooleanValue GUARD_RESUPPLY_ANYWHERE;
    public static ModConfigSpec.ConfigValue<List<? extends String>> GUARD_RESUPPLY_STRUCTURES;
    public static ModConfigSpec.IntValue GUARD_RESUPPLY_BELL_RADIUS;
    public static ModConfigSpec.BooleanValue GUARD_WALK_TO_BELL;
    public static ModConfigSpec.IntValue GUARD_WALK_BELOW_MAGAZINES;
    public static ModConfigSpec.IntValue GUARD_BELL_SEARCH_RADIUS;
    /**
     * Compared by exact string against entity ids in isExtraEntity and shouldGetExtraAi. No
     * wildcard matching applies here.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> EXTRA_ENTITIES;
    public static final ModConfigSpec.DoubleValue EXTRA_GUN_CHANCE;
    public static final ModConfigSpec.DoubleValue EXTRA_DROP_CHANCE;
    /**
     * Declared among the extra-mob fields but assigned in the guards branch, so it is null
     * whenever the guards section is absent.
     */
    public static ModConfigSpec.DoubleValue GUARD_DROP_CHANCE;
    public static final ModConfigSpec.BooleanValue EXTRA_AI_ENABLED;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> EXTRA_AI_EXCLUDED;
    public static final ModConfigSpec.DoubleValue EXTRA_SPREAD_DEGREES;

    // ------------------------------------------------------------------
    // Weapons / ammo / AI (applies to guards and extra mobs)
    // ------------------------------------------------------------------

    public static final ModConfigSpec.ConfigValue<List<? extends String>> ALLOWED_TYPES;
    /**
     * Read together with BLACKLIST through matchesAny. Entries are either a full id or a prefix
     * ending in a star, and isValidPattern checks them when the file loads.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> WHITELIST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BLACKLIST;
    /**
     * MIN_MAGAZINES and MAX_MAGAZINES each range from 0 to 64 on their own. The spec does not
     * check that the minimum stays at or below the maximum.
     */
    public static final ModConfigSpec.IntValue MIN_MAGAZINES;
    public static final ModConfigSpec.IntValue MAX_MAGAZINES;
    /**
     * Master switch checked first in shouldGetExtraAi. When it is false, no extra mob gets the
     * mod's AI, whatever the extra_mobs settings say.
     */
    public static final ModConfigSpec.BooleanValue AI_ENABLED;
    public static final ModConfigSpec.DoubleValue AI_HEADSHOT_CHANCE;
    /**
     * Switch plus four rate limits in the ai.smart_fire subsection. The help text describes the
     * rates as caps on top of the gun's own fire rate.
     */
    public static final ModConfigSpec.BooleanValue SMART_FIRE_ENABLED;
    public static final ModConfigSpec.DoubleValue SMART_FIRE_AUTO_RATE;
    public static final ModConfigSpec.IntValue SMART_FIRE_BURST_SHOTS;
    public static final ModConfigSpec.DoubleValue SMART_FIRE_BURST_PAUSE;
    public static final ModConfigSpec.DoubleValue SMART_FIRE_SEMI_RATE;
    public static final ModConfigSpec.DoubleValue SMART_FIRE_SNIPER_RATE;
    /**
     * Multiplier on reload time, from 0.1 to 10.0. 1.0 is the default and means player speed.
     */
    public static final ModConfigSpec.DoubleValue AI_RELOAD_TIME_MULTIPLIER;
    /**
     * Base corridor width for friendly-fire checks, from 0.0 to 5.0 blocks.
     */
    public static final ModConfigSpec.DoubleValue AI_FRIENDLY_FIRE_WIDTH;
    /**
     * Enum-backed value. The file stores the constant name, MELEE or KEEP_DISTANCE, so renaming a
     * constant of OutOfAmmo changes which strings the config accepts.
     */
    public static final ModConfigSpec.EnumValue<OutOfAmmo> AI_OUT_OF_AMMO;

    // ------------------------------------------------------------------
    // Combat profiles
    // ------------------------------------------------------------------

    public static final ProfileConfig PROFILE_SNIPER;
    /**
     * Each of the four profile objects holds its own section's handles. They are built in the
     * static block in the order sniper, rifle, pistol, heavy.
     */
    public static final ProfileConfig PROFILE_RIFLE;
    public static final ProfileConfig PROFILE_PISTOL;
    public static final ProfileConfig PROFILE_HEAVY;
    /**
     * Immutable list of the four profiles in that same order, so code can loop over them instead
     * of naming each one.
     */
    public static final List<ProfileConfig> PROFILES;
    /**
     * Validated against a fixed set of the four profile names. Any other string, including a
     * differently cased one, fails the validator.
     */
    public static final ModConfigSpec.ConfigValue<String> PROFILE_FALLBACK;
    /**
     * Entries of the form gun=profile, checked by isValidOverride when loaded.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> PROFILE_GUN_OVERRIDES;
    /**
     * Bullet range below which a gun counts as melee, from 0.0 to 64.0 blocks. The default is 8.
     */
    public static final ModConfigSpec.DoubleValue MELEE_BULLET_RANGE;

    // ------------------------------------------------------------------
    // Suppressive fire
    // ------------------------------------------------------------------

    public static final ModConfigSpec.BooleanValue SUPPRESSION_ENABLED;
    /**
     * Gun types that cause suppression. Any String is accepted, as with the profile type lists.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SUPPRESSION_TYPES;
    /**
     * Enum value with BOTH as the default. The file accepts PLAYERS, MOBS or BOTH.
     */
    public static final ModConfigSpec.EnumValue<SuppressionTargets> SUPPRESSION_TARGETS;
    public static final ModConfigSpec.DoubleValue SUPPRESSION_SECONDS;
    /**
     * Starting slowness level, from 1 to 5. SUPPRESSION_MAX_LEVEL has the same range, and the spec
     * does not require it to be at least the starting level.
     */
    public static final ModConfigSpec.IntValue SUPPRESSION_LEVEL;
    public static final ModConfigSpec.IntValue SUPPRESSION_MAX_LEVEL;
    /**
     * Near-miss distance, from 0.5 to 8.0 blocks. The default is 2.5.
     */
    public static final ModConfigSpec.DoubleValue SUPPRESSION_RADIUS;

    // ------------------------------------------------------------------
    // Diplomacy: warnings, truce, disguise, strikes, surrender
    // ------------------------------------------------------------------

    public static final ModConfigSpec.BooleanValue MESSAGES_ENABLED;
    /**
     * CHAT or ACTION_BAR, stored by constant name in the top-level diplomacy section.
     */
    public static final ModConfigSpec.EnumValue<MessageDisplay> MESSAGE_DISPLAY;
    public static final ModConfigSpec.IntValue STAND_DOWN_SECONDS;
    public static final ModConfigSpec.IntValue AGGRESSION_MEMORY_SECONDS;
    /**
     * From 1 to 10 strikes. The help text spells out the default of 2: the first hit is still
     * warned.
     */
    public static final ModConfigSpec.IntValue STRIKES_BEFORE_AGGRESSION;
    public static final ModConfigSpec.BooleanValue TRUCE_ENABLED;
    /**
     * Item ids checked with isValidId, so each entry must parse as a resource location. Wildcards
     * are not accepted here.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> TRUCE_ITEMS;
    public static final ModConfigSpec.IntValue TRUCE_BREAK_SECONDS;
    public static final ModConfigSpec.BooleanValue TRUCE_SURRENDER;
    /**
     * The reputation switch and values live in diplomacy.reputation, because that section is
     * pushed inside the still-open diplomacy section.
     */
    public static final ModConfigSpec.BooleanValue REP_ENABLED;
    public static final ModConfigSpec.IntValue REP_KILL;
    public static final ModConfigSpec.IntValue REP_KILL_ENEMY_BONUS;
    public static final ModConfigSpec.IntValue REP_KILL_ALLY_PENALTY;
    public static final ModConfigSpec.DoubleValue REP_ARCH_MULTIPLIER;
    public static final ModConfigSpec.IntValue REP_CARAVAN_ARRIVED;
    public static final ModConfigSpec.IntValue REP_CARAVAN_TRADER_KILLED;
    public static final ModConfigSpec.IntValue REP_CARAVAN_RAID_BONUS;
    public static final ModConfigSpec.IntValue REP_WHITE_FLAG_ESCORT;
    public static final ModConfigSpec.IntValue REP_CARAVAN_TRADE;
    public static final ModConfigSpec.IntValue REP_SIEGE_WON;
    public static final ModConfigSpec.DoubleValue REP_DISCOUNT_FRIENDLY;
    public static final ModConfigSpec.DoubleValue REP_DISCOUNT_ALLIED;
    /**
     * The only reputation value with a negative range, from -1000 to 0. Its default is -200.
     */
    public static final ModConfigSpec.IntValue REP_BUYOUT_LIMIT;
    public static final ModConfigSpec.IntValue REP_ALLY_REINFORCEMENTS;
    public static final ModConfigSpec.IntValue REP_FIXER_SECONDS;
    /**
     * The mercenary values live in diplomacy.mercenaries, and the team values in diplomacy.teams.
     * Both sit inside the same open diplomacy section.
     */
    public static final ModConfigSpec.BooleanValue MERC_ENABLED;
    public static final ModConfigSpec.BooleanValue TEAMS_ENABLED;
    public static final ModConfigSpec.IntValue TEAMS_MAX_MEMBERS;
    public static final ModConfigSpec.BooleanValue TEAMS_FRIENDLY_FIRE;
    public static final ModConfigSpec.BooleanValue TEAMS_MERC_COMMANDS;
    public static final ModConfigSpec.IntValue MERC_MAX;
    public static final ModConfigSpec.DoubleValue MERC_CONTRACT_CHANCE;
    public static final ModConfigSpec.IntValue MERC_START_MAGAZINES;
    public static final ModConfigSpec.IntValue MERC_TELEPORT_DISTANCE;
    public static final ModConfigSpec.IntValue MERC_GUARD_RADIUS;
    public static final ModConfigSpec.IntValue MERC_WORK_RADIUS;
    public static final ModConfigSpec.IntValue MERC_REST_RADIUS;
    public static final ModConfigSpec.IntValue MERC_ENGAGE_RADIUS;
    public static final ModConfigSpec.IntValue MERC_ANIMAL_TARGET;
    public static final ModConfigSpec.IntValue MERC_MAX_CONTAINERS;
    public static final ModConfigSpec.DoubleValue MERC_CRAFT_SECONDS;
    public static final ModConfigSpec.BooleanValue MERC_KILLS_COUNT;
    /**
     * Although declared after the mercenary fields, the three truce plunder values and this grace
     * period are defined in diplomacy.truce.
     */
    public static final ModConfigSpec.IntValue TRUCE_SURRENDER_GRACE;
    public static final ModConfigSpec.DoubleValue TRUCE_PLUNDER_SHARE;
    public static final ModConfigSpec.IntValue TRUCE_PLUNDER_MAX_STACKS;
    public static final ModConfigSpec.DoubleValue TRUCE_PLUNDER_TACZ_SHARE;
    /**
     * Disguise switch and break cooldown, stored in diplomacy.disguise.
     */
    public static final ModConfigSpec.BooleanValue DISGUISE_ENABLED;
    public static final ModConfigSpec.IntValue DISGUISE_BREAK_SECONDS;

    // ------------------------------------------------------------------
    // Ammo pouch (guard reserve ammo and food)
    // ------------------------------------------------------------------

    public static ModConfigSpec.BooleanValue POUCH_ENABLED;
    /**
     * Pouch fields are null like the other guard fields when Guard Villagers is absent. Only newly
     * created pouches read POUCH_ROWS, per its help text.
     */
    public static ModConfigSpec.IntValue POUCH_ROWS;
    public static ModConfigSpec.IntValue POUCH_START_MAGAZINES;
    /**
     * String value whose validator accepts either an empty string or any text that
     * ResourceLocation.tryParse can read.
     */
    public static ModConfigSpec.ConfigValue<String> POUCH_FOOD_ITEM;
    public static ModConfigSpec.IntValue POUCH_FOOD_COUNT;
    public static ModConfigSpec.DoubleValue POUCH_EAT_BELOW_HEALTH;

    // ------------------------------------------------------------------
    // Mob resupply
    // ------------------------------------------------------------------

    public static final ModConfigSpec.BooleanValue RESUPPLY_ENABLED;
    /**
     * These mob resupply values sit in a top-level resupply section. They are separate from
     * guards.resupply, which uses the same key names at a different path.
     */
    public static final ModConfigSpec.IntValue RESUPPLY_INTERVAL_SECONDS;
    public static final ModConfigSpec.IntValue RESUPPLY_MAGAZINES;
    public static final ModConfigSpec.IntValue RESUPPLY_MAX_MAGAZINES;
    public static final ModConfigSpec.BooleanValue RESUPPLY_ANYWHERE;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> RESUPPLY_STRUCTURES;
    public static final ModConfigSpec.IntValue RESUPPLY_BELL_RADIUS;

    // ------------------------------------------------------------------
    // Faction Wars - general and natural mobs
    // ------------------------------------------------------------------

    public static final ModConfigSpec.BooleanValue FW_ENABLED;
    /**
     * Integer from 1 to 1000, stored under faction_wars.config_version. The help text marks it as
     * internal bookkeeping.
     */
    public static final ModConfigSpec.IntValue FW_MIGRATION;
    public static final ModConfigSpec.BooleanValue FW_RELATIONS_OUTSIDE_EVENTS;
    public static final ModConfigSpec.BooleanValue FW_FRIENDLY_FIRE;
    public static final ModConfigSpec.BooleanValue FW_NAMEPLATES;
    public static final ModConfigSpec.BooleanValue NAT_ENABLED;
    /**
     * Uses an enum declared in NaturalFactions, so the accepted strings are that enum's constant
     * names. The default is GROUP.
     */
    public static final ModConfigSpec.EnumValue<NaturalFactions.Grouping> NAT_GROUPING;
    public static final ModConfigSpec.IntValue NAT_GROUP_RADIUS;
    /**
     * Family names for GROUP mode. Any String is accepted.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> NAT_SETTLEMENT_FAMILIES;
    public static final ModConfigSpec.IntValue NAT_SETTLEMENT_RADIUS;
    public static final ModConfigSpec.IntValue NAT_TERRITORY_SIZE;
    public static final ModConfigSpec.EnumValue<NaturalFactions.Nameplate> NAT_NAMEPLATE;
    public static final ModConfigSpec.BooleanValue NAT_KILLS_REP;

    // ------------------------------------------------------------------
    // Faction Wars - battle / siege
    // ------------------------------------------------------------------

    public static final ModConfigSpec.IntValue FW_WAR_SIZE;
    /**
     * FW_WAR_DISTANCE and FW_WAR_SIDE_GAP range from 16 to 96 and from 8 to 96 blocks, and both
     * are defined under faction_wars.war.
     */
    public static final ModConfigSpec.IntValue FW_WAR_DISTANCE;
    public static final ModConfigSpec.IntValue FW_WAR_SIDE_GAP;
    public static final ModConfigSpec.DoubleValue FW_WAR_GUN_CHANCE;
    public static final ModConfigSpec.IntValue FW_WAR_MAX_SECONDS;
    public static final ModConfigSpec.IntValue FW_WAR_CLEANUP_SECONDS;
    public static final ModConfigSpec.BooleanValue FW_WAR_SUN_PROTECTION;
    /**
     * The commander and leader health values range from 20 to 20000. The help text notes that
     * vanilla caps max health at 1024.
     */
    public static final ModConfigSpec.IntValue FW_SIEGE_COMMANDER_HEALTH;
    public static final ModConfigSpec.BooleanValue FW_SIEGE_COMMANDER_PLAYER_DAMAGE;
    public static final ModConfigSpec.IntValue FW_SIEGE_FIRST_WAVE_DELAY;
    public static final ModConfigSpec.IntValue FW_SIEGE_WAVE_PAUSE;
    public static final ModConfigSpec.IntValue FW_SIEGE_MAX_WAVE_SECONDS;
    public static final ModConfigSpec.IntValue FW_SIEGE_SCOUTS;
    public static final ModConfigSpec.IntValue FW_SIEGE_WAVE_SIZE;
    public static final ModConfigSpec.IntValue FW_SIEGE_ESCORT;
    public static final ModConfigSpec.IntValue FW_SIEGE_LEADER_HEALTH;
    public static final ModConfigSpec.IntValue FW_SIEGE_LEADER_ARMOR;
    public static final ModConfigSpec.IntValue FW_SIEGE_DISTANCE;
    public static final ModConfigSpec.DoubleValue FW_SIEGE_MORALE;
    public static final ModConfigSpec.BooleanValue FW_SIEGE_RADIO;
    public static final ModConfigSpec.BooleanValue FW_SIEGE_REWARD;
    public static final ModConfigSpec.IntValue FW_SIEGE_MAX_SECONDS;

    /**
     * Notice radius plus one enabled and one display value per event type, each pair in its own
     * subsection of faction_wars.notice.
     */
    public static final ModConfigSpec.IntValue FW_NOTICE_RADIUS;
    public static final ModConfigSpec.BooleanValue FW_NOTICE_HUNT_ENABLED;
    /**
     * The display values use Notices.Display, so the file accepts that enum's constant names.
     * Every event type defaults to TITLE.
     */
    public static final ModConfigSpec.EnumValue<Notices.Display> FW_NOTICE_HUNT_DISPLAY;
    public static final ModConfigSpec.BooleanValue FW_NOTICE_AMBUSH_ENABLED;
    public static final ModConfigSpec.EnumValue<Notices.Display> FW_NOTICE_AMBUSH_DISPLAY;
    public static final ModConfigSpec.BooleanValue FW_NOTICE_CARAVAN_ENABLED;
    public static final ModConfigSpec.EnumValue<Notices.Display> FW_NOTICE_CARAVAN_DISPLAY;
    public static final ModConfigSpec.BooleanValue FW_EVENTS_ENABLED;
    public static final ModConfigSpec.IntValue FW_EVENTS_INTERVAL;
    public static final ModConfigSpec.IntValue FW_EVENTS_COOLDOWN;
    public static final ModConfigSpec.IntValue FW_EVENTS_MAX_ACTIVE;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> FW_EVENTS_DIMENSIONS;
    public static final ModConfigSpec.BooleanValue FW_EVENTS_SKIP_CREATIVE;
    public static final ModConfigSpec.IntValue FW_EVENTS_MIN_FROM_PLAYERS;
    public static final ModConfigSpec.IntValue FW_EVENTS_DESPAWN_DISTANCE;

    /**
     * Five event settings, each a separate subsection of faction_wars.rules.events, created by the
     * EventSettings constructor.
     */
    public static final EventSettings FW_EVENT_BATTLE;
    public static final EventSettings FW_EVENT_HUNT;
    public static final EventSettings FW_EVENT_AMBUSH;
    public static final EventSettings FW_EVENT_SIEGE;
    public static final EventSettings FW_EVENT_CARAVAN;
    /**
     * Each entry is expected to hold five parts separated by semicolons. The validator checks only
     * that the entry is a String, so malformed entries get through loading and must be handled
     * where they are parsed.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> FW_CARAVAN_TYPES;
    public static final ModConfigSpec.IntValue FW_CARAVAN_PACK_ANIMALS;
    public static final ModConfigSpec.DoubleValue FW_CARAVAN_PACK_HEALTH;
    public static final ModConfigSpec.DoubleValue FW_CARAVAN_TRADER_HEALTH_ZERO;
    public static final ModConfigSpec.DoubleValue FW_CARAVAN_TRADER_HEALTH;
    public static final ModConfigSpec.DoubleValue FW_CARAVAN_TRADER_HEALTH_MAX;
    public static final ModConfigSpec.DoubleValue FW_CARAVAN_TRADER_REGEN;
    public static final ModConfigSpec.DoubleValue FW_CARAVAN_SHIELD_THRESHOLD;
    public static final ModConfigSpec.IntValue FW_CARAVAN_SHIELD_SECONDS;
    public static final ModConfigSpec.IntValue FW_CARAVAN_SHIELD_COOLDOWN;
    public static final ModConfigSpec.IntValue FW_CARAVAN_GUARD_RESPAWN;
    public static final ModConfigSpec.IntValue FW_CARAVAN_WAVES_ZERO;
    public static final ModConfigSpec.IntValue FW_CARAVAN_WAVES;
    public static final ModConfigSpec.IntValue FW_CARAVAN_WAVES_MAX;
    public static final ModConfigSpec.IntValue FW_CARAVAN_BLOCKS_PER_WAVE;
    public static final ModConfigSpec.IntValue FW_CARAVAN_EXTRA_BLOCKS;
    public static final ModConfigSpec.IntValue FW_CARAVAN_ESCORT_RADIUS;
    public static final ModConfigSpec.IntValue FW_CARAVAN_ESCORT_GRACE;
    public static final ModConfigSpec.IntValue FW_CARAVAN_CARGO_SECONDS;
    public static final ModConfigSpec.IntValue FW_CARAVAN_MAX_SECONDS;
    public static final ModConfigSpec.IntValue FW_CARAVAN_ARRIVAL_SECONDS;
    public static final ModConfigSpec.IntValue FW_CARAVAN_CHEST_SECONDS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> FW_CARAVAN_RAIDERS;
    public static final ModConfigSpec.IntValue FW_CARAVAN_WAVE_SIZE;
    public static final ModConfigSpec.IntValue FW_CARAVAN_WAVE_SIZE_MAX;
    public static final ModConfigSpec.IntValue FW_CARAVAN_WAVE_DISTANCE;
    public static final ModConfigSpec.IntValue FW_CARAVAN_CHOICE_SECONDS;
    public static final ModConfigSpec.IntValue FW_CARAVAN_COUNTDOWN_SECONDS;
    public static final ModConfigSpec.IntValue FW_CARAVAN_WAVE_PAUSE;
    public static final ModConfigSpec.IntValue FW_CARAVAN_WAVE_MAX_SECONDS;
    public static final ModConfigSpec.IntValue FW_HUNT_MAX_SECONDS;
    public static final ModConfigSpec.IntValue FW_AMBUSH_MAX_SECONDS;

    // ------------------------------------------------------------------
    // Bases and adaptive strength
    // ------------------------------------------------------------------

    public static final ModConfigSpec.IntValue FW_BASE_RADIUS;
    /**
     * Switch for counting claimed chunks as bases, in faction_wars.rules.base.
     */
    public static final ModConfigSpec.BooleanValue FW_BASE_FTB_CHUNKS;
    public static final ModConfigSpec.BooleanValue FW_ADAPTIVE_ENABLED;
    public static final ModConfigSpec.BooleanValue FW_ADAPTIVE_COMMANDS;
    public static final ModConfigSpec.IntValue FW_ADAPTIVE_GROUP_RADIUS;
    public static final ModConfigSpec.BooleanValue FW_ADAPTIVE_WEAKEN;
    /**
     * MAX_SCORE ranges from 100 to 100000 and NORMAL_SCORE from 1 to 100000. The spec does not
     * ensure that normal_score stays below max_score.
     */
    public static final ModConfigSpec.IntValue FW_ADAPTIVE_MAX_SCORE;
    public static final ModConfigSpec.IntValue FW_ADAPTIVE_NORMAL_SCORE;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_ARMOR_PER_POINT;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_PROTECTION_PER_LEVEL;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_HEALTH_PER_HEART;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_MELEE_PER_DAMAGE;
    /**
     * Type and gun rating strings accepted as any String. Their type:base:spread and
     * namespace:gun:value formats are not checked when loaded.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> FW_ADAPTIVE_TYPE_RATINGS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> FW_ADAPTIVE_GUN_RATINGS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> FW_ADAPTIVE_NO_AMMO_NEEDED;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_EXPLOSIVE_MIN;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_EXTENDED_MAG_BONUS;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_NO_AMMO_FACTOR;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_BOW_RATING;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_CROSSBOW_RATING;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_SIZE_AT_ZERO;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_SIZE_AT_MAX;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_HEALTH_AT_ZERO;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_HEALTH_AT_MAX;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_HEALTH_AT_MAX_LARGE;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_LARGE_MOB_HEALTH;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> FW_ADAPTIVE_LARGE_MOBS;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_ARMOR_AT_ZERO;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_ARMOR_AT_MAX;
    public static final ModConfigSpec.IntValue FW_ADAPTIVE_TOUGHNESS_START;
    public static final ModConfigSpec.IntValue FW_ADAPTIVE_TOUGHNESS_STEP_SCORE;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_TOUGHNESS_PER_STEP;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_GUN_AT_ZERO;
    public static final ModConfigSpec.IntValue FW_ADAPTIVE_GUN_FULL_SCORE;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_DAMAGE_AT_ZERO;
    public static final ModConfigSpec.DoubleValue FW_ADAPTIVE_DAMAGE_AT_MAX;

    /**
     * Enderman dodge switch. It is defined in the ai section even though it is declared among the
     * Faction Wars fields.
     */
    public static final ModConfigSpec.BooleanValue AI_ENDERMEN_DODGE_BULLETS;
    public static final ModConfigSpec.DoubleValue FW_PLAYER_DAMAGE_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue FW_NOTICE_SOUND;
    public static final ModConfigSpec.BooleanValue FW_NOTICE_WAR_ENABLED;
    public static final ModConfigSpec.EnumValue<Notices.Display> FW_NOTICE_WAR_DISPLAY;
    public static final ModConfigSpec.BooleanValue FW_NOTICE_SIEGE_ENABLED;
    public static final ModConfigSpec.EnumValue<Notices.Display> FW_NOTICE_SIEGE_DISPLAY;
    /**
     * War bonus health, armor and toughness, and the mob damage multiplier, all live in
     * faction_wars.rules.
     */
    public static final ModConfigSpec.DoubleValue FW_WAR_BONUS_HEALTH;
    public static final ModConfigSpec.DoubleValue FW_WAR_BONUS_ARMOR;
    public static final ModConfigSpec.DoubleValue FW_WAR_BONUS_TOUGHNESS;
    public static final ModConfigSpec.DoubleValue FW_WAR_DAMAGE_MULTIPLIER;
    /**
     * Squad size from 1 to 48. The default is 3.
     */
    public static final ModConfigSpec.IntValue FW_SQUAD_SIZE;
    public static final ModConfigSpec.BooleanValue FW_RESTORE_WORLD;
    public static final ModConfigSpec.IntValue FW_RESTORE_DELAY;
    public static final ModConfigSpec.BooleanValue FW_EVENT_FIRE;

    // ------------------------------------------------------------------
    // Faction Wars - attackers that break and build
    // ------------------------------------------------------------------

    public static final ModConfigSpec.EnumValue<UnreachableAction> FW_SIEGE_UNREACHABLE;
    /**
     * FW_SIEGE_STUCK_SECONDS and FW_SIEGE_GIVE_UP_SECONDS range from 5 to 600 and from 10 to 1800
     * seconds, in faction_wars.siege.
     */
    public static final ModConfigSpec.IntValue FW_SIEGE_STUCK_SECONDS;
    public static final ModConfigSpec.IntValue FW_SIEGE_GIVE_UP_SECONDS;
    public static final ModConfigSpec.DoubleValue FW_SIEGE_MAX_HARDNESS;
    public static final ModConfigSpec.IntValue FW_SIEGE_ENGINEERS;
    public static final ModConfigSpec.EnumValue<BreachMode> FW_SIEGE_BREACH;
    public static final ModConfigSpec.IntValue FW_SIEGE_BREACH_RADIUS;
    public static final ModConfigSpec.IntValue FW_SIEGE_BREACH_RANGE;
    public static final ModConfigSpec.IntValue FW_SIEGE_BREACH_COOLDOWN;
    public static final ModConfigSpec.IntValue FW_SIEGE_ENGINEER_RESPAWN;
    public static final ModConfigSpec.BooleanValue FW_SIEGE_EXPLODE_AT_COMMANDER;
    public static final ModConfigSpec.IntValue FW_SIEGE_FUSE_SECONDS;
    public static final ModConfigSpec.DoubleValue FW_SIEGE_ENGINEER_DAMAGE;
    public static final ModConfigSpec.IntValue FW_SIEGE_REINFORCE_SECONDS;
    public static final ModConfigSpec.IntValue FW_SIEGE_REINFORCE_SIZE;
    public static final ModConfigSpec.IntValue FW_WAR_MAX_ALIVE;
    public static final ModConfigSpec.IntValue FW_WAR_RESUPPLY_SECONDS;
    public static final ModConfigSpec.IntValue FW_WAR_RESUPPLY_MAGAZINES;
    public static final ModConfigSpec.IntValue FW_WAR_RESUPPLY_MAX;
    public static final ModConfigSpec.IntValue FW_ADAPTIVE_AMMO_MEMORY;
    public static final ModConfigSpec.IntValue FW_SIEGE_BUILD_BLOCKS;
    /**
     * Enum with ALL_ATTACKERS, LEADER_AND_ENGINEERS and OFF. Its default is LEADER_AND_ENGINEERS,
     * stored as the key breakers.
     */
    public static final ModConfigSpec.EnumValue<Breakers> FW_SIEGE_BREAKERS;
    public static final ModConfigSpec.DoubleValue FW_SIEGE_BLOCK_HEALTH;
    public static final ModConfigSpec.IntValue FW_SIEGE_BREAK_INTERVAL;
    public static final ModConfigSpec.IntValue FW_SIEGE_BUILD_INTERVAL;
    public static final ModConfigSpec.EnumValue<ClimbMethod> FW_SIEGE_CLIMB_METHOD;
    public static final ModConfigSpec.BooleanValue FW_SIEGE_LADDERS;
    public static final ModConfigSpec.IntValue FW_SIEGE_CLIMB_MARGIN;

    // ------------------------------------------------------------------
    // Sub-configs and top-level values
    // ------------------------------------------------------------------

    public static final ModConfigSpec.IntValue FW_SPREAD_WIDTH;

    /**
     * Assigned last in the static block, after every define, by BUILDER.build(). Any define placed
     * after that call would not be part of the spec.
     */
    public static final ModConfigSpec SPEC;

    /** Give new players the guidebook on their first join. */
    public static final ModConfigSpec.BooleanValue GUIDE_ON_FIRST_JOIN;

    /**
     * IRON stays null unless Iron's Spells is installed. ARMED_GUARD is always created. Both
     * receive the shared builder while it is at the root path.
     */
    public static final IronSpellsConfig IRON;
    public static final ArmedGuardConfig ARMED_GUARD;

    static {
        // Decides at class load whether the guards section exists at all. If the flag is false,
        // the file never contains a guards section, and every handle assigned in this branch is
        // set to null in the else branch instead.
        if (GuardVillagers.INSTALLED) {
            // Opens the guards section. The two pops near the end of this branch close
            // guards.resupply and then guards itself.
            BUILDER.push("guards");
            // The default is true. The two help strings become two comment lines above
            // guards.enabled.
            GUARDS_ENABLED = BUILDER.comment(
                            "Equip naturally spawned / summoned Guard Villagers guards with a random TaCZ gun.",
                            "Guards converted from villagers by a player keep the item the player gave them.")
                    .define("enabled", true);
            // From 0.0 to 1.0. The default of 0.75 means three out of four spawned guards get a
            // gun on average.
            GUARD_GUN_CHANCE = BUILDER.comment("Chance (0.0 - 1.0) that a guard gets a gun."
                            + " Otherwise it keeps its normal sword/crossbow loadout.")
                    .defineInRange("gun_chance", 0.75, 0.0, 1.0);
            // Bounded between 0.01 and 0.5, so a guard's drop chance can never be set to zero or
            // above one half.
            GUARD_DROP_CHANCE = BUILDER.comment("Chance (0.01 - 0.5) that a guard armed by this mod drops"
                            + " its gun on death, and separately its ammo",
                            "(offhand and pouch). Kept low so guards are no easy gun and ammo farm.")
                    .defineInRange("drop_chance", 0.25, 0.01, 0.5);
            // Stored under the key extra_spread_degrees with a default of 0.0. Read through
            // guardSpreadDegrees, which also returns 0.0 when this field is null.
            GUARD_SPREAD_DEGREES = BUILDER.comment("Extra aim spread in degrees, ON TOP of their combat"
                            + " profile's spread_degrees. 0 = as the profile.",
                    "Also used for mercenaries that are not monsters.")
                    .defineInRange("extra_spread_degrees", 0.0, 0.0, 30.0);
            // Opens guards.diplomacy. It is a different section from the top-level diplomacy
            // section defined later, even though both share the same last name.
            BUILDER.comment("How guards treat players. Strikes, aggressors, timings and white flag items"
                            + " are in [diplomacy].")
                    .push("diplomacy");
            // From 0.0 to 30.0 seconds. Its fallback in guardWarningSeconds matches the default of
            // 3.0.
            GUARD_WARNING_SECONDS = BUILDER.comment("Guards aim at a player for this many seconds before"
                            + " opening fire, and warn them. 0 = no warning.")
                    .defineInRange("warning_seconds", 3.0, 0.0, 30.0);
            GUARD_STAND_DOWN = BUILDER.comment("If a warned player puts their weapon away during the"
                            + " warning, the guards stand down.",
                    "Swords, axes, bows, crossbows, tridents, maces and TaCZ guns count as weapons.")
                    .define("lower_weapon_stands_down", true);
            GUARD_ATTACK_DISGUISED = BUILDER.comment("Armed guards treat players disguised with an ominous"
                            + " banner as enemies.")
                    .define("attack_disguised_players", true);
            // Closes guards.diplomacy. The pouch section pushed next is a sibling under guards.
            BUILDER.pop();
            // Opens guards.pouch, which has no help comment of its own.
            BUILDER.push("pouch");
            POUCH_ENABLED = BUILDER.comment("Give armed guards an extra hidden pouch for reserve ammo and food.",
                            "Players who may open the guard's inventory can open the pouch with sneak + right-click.",
                            "The pouch contents drop when the guard dies.")
                    .define("enabled", true);
            // From 1 to 3 rows. Together with the help text, this gives at most 27 slots.
            POUCH_ROWS = BUILDER.comment("Pouch size in rows of 9 slots. Only affects newly created pouches.")
                    .defineInRange("rows", 1, 1, 3);
            POUCH_START_MAGAZINES = BUILDER.comment("Full magazines of reserve ammo put into the pouch on spawn.")
                    .defineInRange("start_magazines", 2, 0, 64);
            // The validator first requires a String, then accepts an empty string or any text that
            // tryParse reads as a resource location. Text without a namespace, such as bread,
            // still parses, into the default namespace. Existence of the item is not checked here.
            POUCH_FOOD_ITEM = BUILDER.comment("Food item put into the pouch on spawn. Empty = no food.")
                    .define("food_item", "minecraft:bread",
                            o -> o instanceof String s && (s.isEmpty() || ResourceLocation.tryParse(s) != null));
            POUCH_FOOD_COUNT = BUILDER.comment("Amount of food put into the pouch on spawn.")
                    .defineInRange("food_count", 4, 0, 64);
            POUCH_EAT_BELOW_HEALTH = BUILDER.comment("Guards eat food from the pouch when out of combat"
                            + " and below this fraction of max health.")
                    .defineInRange("eat_below_health", 0.6, 0.0, 1.0);
            // Closes guards.pouch before guards.resupply is opened.
            BUILDER.pop();
            // Opens guards.resupply. It has its own interval, magazine and location keys, separate
            // from the top-level resupply section for extra mobs.
            BUILDER.comment("Ammo resupply for guards.").push("resupply");
            GUARD_RESUPPLY_ENABLED = BUILDER.comment("Periodically give armed guards matching ammo"
                            + " (into the pouch), so they don't run dry over time.")
                    .define("enabled", true);
            GUARD_RESUPPLY_INTERVAL = BUILDER.comment("Seconds between resupplies for each guard.")
                    .defineInRange("interval_seconds", 300, 10, 86400);
            GUARD_RESUPPLY_MAGAZINES = BUILDER.comment("Full magazines added per resupply.")
                    .defineInRange("magazines_per_resupply", 1, 1, 64);
            // From 1 to 64. The help text counts magazines in off hand and pouch together, unlike
            // RESUPPLY_MAX_MAGAZINES, which counts the off hand only.
            GUARD_RESUPPLY_MAX = BUILDER.comment("Resupply stops once the guard carries this many"
                            + " full magazines in total (off hand + pouch).")
                    .defineInRange("max_magazines", 6, 1, 64);
            // Three help lines, one for the option and one for each constant. The stored value
            // must name a GuardScope constant, and MOD_EQUIPPED is the default.
            GUARD_RESUPPLY_SCOPE = BUILDER.comment("Which guards get resupplied.",
                            "MOD_EQUIPPED = only guards that got their gun from this mod.",
                            "ALL = every guard holding a TaCZ gun, including guards equipped by players.")
                    .defineEnum("guard_scope", GuardScope.MOD_EQUIPPED);
            GUARD_RESUPPLY_ANYWHERE = BUILDER.comment("If true, guards are resupplied everywhere"
                            + " and the location settings below are ignored.")
                    .define("anywhere", false);
            // Each entry is validated by isValidStructureEntry, so a leading hash is allowed for
            // tags and the rest must parse as a resource location. The supplier gives the value
            // for a new entry.
            GUARD_RESUPPLY_STRUCTURES = BUILDER.comment(
                            "Structures in which guards get resupplied. Structure IDs or structure tags (prefixed with #).")
                    .defineListAllowEmpty("structures",
                            List.of("#minecraft:village", "minecraft:pillager_outpost", "minecraft:mansion"),
                            () -> "#minecraft:village", Config::isValidStructureEntry);
            // From 0 to 256 blocks. The help text gives 0 as off.
            GUARD_RESUPPLY_BELL_RADIUS = BUILDER.comment("Guards within this many blocks of a village bell"
                            + " also get resupplied (player-built villages). 0 = disabled.")
                    .defineInRange("bell_radius", 48, 0, 256);
            // Four help lines, one boolean value with a default of true.
            GUARD_WALK_TO_BELL = BUILDER.comment("Guards low on ammo walk to the nearest village bell, inside the village or outside,",
                            "refill there right away and then return to their patrol point or where they came from.",
                            "Completely out of ammo, they also fall back to the bell in the middle of a fight.",
                            "Guards following a player never do this.")
                    .define("walk_to_bell", true);
            GUARD_WALK_BELOW_MAGAZINES = BUILDER.comment("Guards walk to the bell once they carry fewer"
                            + " than this many full magazines in total.")
                    .defineInRange("walk_below_magazines", 2, 1, 64);
            GUARD_BELL_SEARCH_RADIUS = BUILDER.comment("How far (in blocks) guards look for a bell to walk to.")
                    .defineInRange("bell_search_radius", 128, 16, 256);
            // Closes guards.resupply.
            BUILDER.pop();
            // Closes guards, so the extra_mobs push below starts at the root.
            BUILDER.pop();
        } else {
            // Without Guard Villagers, each guard and pouch handle is set to null, so no guard key
            // appears in the file. Code reading these fields must handle null. The getters at the
            // end of this class do so for four of them.
            GUARDS_ENABLED = null; GUARD_GUN_CHANCE = null; GUARD_SPREAD_DEGREES = null;
            GUARD_WARNING_SECONDS = null; GUARD_STAND_DOWN = null; GUARD_ATTACK_DISGUISED = null;
            GUARD_RESUPPLY_ENABLED = null; GUARD_RESUPPLY_INTERVAL = null;
            GUARD_RESUPPLY_MAGAZINES = null; GUARD_RESUPPLY_MAX = null;
            GUARD_DROP_CHANCE = null;
            GUARD_RESUPPLY_SCOPE = null;
            GUARD_RESUPPLY_ANYWHERE = null; GUARD_RESUPPLY_STRUCTURES = null;
            GUARD_RESUPPLY_BELL_RADIUS = null; GUARD_WALK_TO_BELL = null;
            GUARD_WALK_BELOW_MAGAZINES = null; GUARD_BELL_SEARCH_RADIUS = null;
            POUCH_ENABLED = null; POUCH_ROWS = null; POUCH_START_MAGAZINES = null;
            POUCH_FOOD_ITEM = null; POUCH_FOOD_COUNT = null; POUCH_EAT_BELOW_HEALTH = null;
        }

        // Top-level extra_mobs section, always defined whether or not Guard Villagers is
        // installed.
        BUILDER.push("extra_mobs");
        // Each entry must pass isValidId. The defaults, minecraft:zombie and minecraft:pillager,
        // are what isExtraEntity compares entity ids against as plain strings.
        EXTRA_ENTITIES = BUILDER.comment("Additional entity IDs that may spawn with a random TaCZ gun.",
                        "With [extra_mobs] ai_enabled = true they also get this mod's gun AI and actually shoot.")
                .defineListAllowEmpty("entities", List.of("minecraft:zombie", "minecraft:pillager"), () -> "minecraft:zombie", Config::isValidId);
        // From 0.0 to 1.0. The default of 0.05 arms about one listed mob in twenty on average.
        EXTRA_GUN_CHANCE = BUILDER.comment("Chance (0.0 - 1.0) that a mob from 'entities' gets a gun.")
                .defineInRange("gun_chance", 0.05, 0.0, 1.0);
        // Same 0.01 to 0.5 bounds as the guard drop chance.
        EXTRA_DROP_CHANCE = BUILDER.comment("Chance (0.01 - 0.5) that such a mob drops its gun and ammo"
                        + " on death. Also used for Faction Wars mobs.")
                .defineInRange("drop_chance", 0.25, 0.01, 0.5);
        // Checked second in shouldGetExtraAi, after the ai master switch.
        EXTRA_AI_ENABLED = BUILDER.comment("Give mobs from 'entities' this mod's gun AI, so they aim,"
                        + " shoot and reload.",
                "They keep their own target selection (zombies hunt players and villagers, pillagers raid villages).",
                "Requires [ai] enabled = true.")
                .define("ai_enabled", true);
        // Empty by default. An entity listed here must also be in entities to matter, because
        // shouldGetExtraAi returns false for non-extra types before looking at this list.
        EXTRA_AI_EXCLUDED = BUILDER.comment("Mobs from 'entities' that get a gun but NOT this mod's AI.",
                        "Use this for mobs whose own mod already makes them shoot TaCZ guns.")
                .defineListAllowEmpty("ai_excluded", List.of(), () -> "minecraft:pillager", Config::isValidId);
        // The default of 2.0 here differs from the guard default of 0.0. The range is 0.0 to 30.0,
        // the same as the profile spread.
        EXTRA_SPREAD_DEGREES = BUILDER.comment("Extra aim spread in degrees for these mobs, ON TOP of their"
                        + " combat profile's spread_degrees.",
                "Makes monsters a bit less accurate than guards. 0 = exactly as accurate as the profile.")
                .defineInRange("extra_spread_degrees", 2.0, 0.0, 30.0);
        // Closes extra_mobs.
        BUILDER.pop();

        // Top-level weapons section holding the type filter and the two pattern lists.
        BUILDER.push("weapons");
        // Any String is accepted. The default list contains six types and leaves out rpg.
        ALLOWED_TYPES = BUILDER.comment(
                        "Gun types (the 'type' field of a gunpack index) that may be picked. Empty list = all types.",
                        "Types: pistol, smg, rifle, shotgun, sniper, mg, rpg ('Heavy Weapon' in the creative menu).",
                        "'rpg' is excluded by default: it contains launchers, cannons and some melee weapons.")
                .defineListAllowEmpty("allowed_types", List.of("pistol", "smg", "rifle", "shotgun", "sniper", "mg"),
                        () -> "rifle", o -> o instanceof String);
        // Entries go through isValidPattern, so each must be a parseable id or a prefix with a
        // namespace followed by a star. Matching is done with matchesAny, where tacz:* covers
        // every id starting with tacz:.
        WHITELIST = BUILDER.comment(
                        "If not empty, ONLY these guns may be picked.",
                        "Entries: full gun id (\"tacz:ak47\"), a whole pack (\"create_armorer:*\") or a sub folder (\"destiny:sword/*\").",
                        "The type filter above still applies.")
                .defineListAllowEmpty("whitelist", List.of(), () -> "tacz:ak47", Config::isValidPattern);
        // Same validator and format as the whitelist, and empty by default.
        BLACKLIST = BUILDER.comment("These guns are never picked. Same format as the whitelist.")
                .defineListAllowEmpty("blacklist", List.of(), () -> "tacz:ak47", Config::isValidPattern);
        // Closes weapons.
        BUILDER.pop();

        // Top-level ammo section with the spawn magazine bounds.
        BUILDER.push("ammo");
        // From 0 to 64. The help text adds that the amount is capped at the ammo's max stack size.
        MIN_MAGAZINES = BUILDER.comment(
                        "Minimum number of full magazines of matching ammo put into the off hand on spawn.",
                        "The amount is capped at the ammo's max stack size.")
                .defineInRange("min_magazines", 2, 0, 64);
        // Also from 0 to 64, with a default of 4. Nothing here makes it at least min_magazines.
        MAX_MAGAZINES = BUILDER.comment("Maximum number of full magazines of matching ammo put into the off hand on spawn.")
                .defineInRange("max_magazines", 4, 0, 64);
        // Closes ammo.
        BUILDER.pop();

        // Top-level ai section, later holding the smart_fire subsection.
        BUILDER.push("ai");
        // Three help lines. This is the switch that shouldGetExtraAi checks before any extra_mobs
        // setting.
        AI_ENABLED = BUILDER.comment(
                        "Use this mod's own gun AI (guards, plus mobs from [extra_mobs] if enabled there).",
                        "Set to false if you prefer Guard Villagers TACZ Support. Do NOT run both AIs at the same time.",
                        "Changes apply to mobs that are loaded after the change (rejoin the world).")
                .define("enabled", true);
        // From 0.0 to 1.0. The default of 0.15 means roughly one shot in seven aims at the head.
        AI_HEADSHOT_CHANCE = BUILDER.comment("Chance (0.0 - 1.0) that a shot aims at the head"
                        + " instead of the body center.")
                .defineInRange("headshot_chance", 0.15, 0.0, 1.0);
        // From 0.1 to 10.0 times the gun's reload time.
        AI_RELOAD_TIME_MULTIPLIER = BUILDER.comment("Multiplier for the gun's own reload time."
                        + " 1.0 = same as a player.")
                .defineInRange("reload_time_multiplier", 1.0, 0.1, 10.0);
        // From 0.0 to 5.0 blocks, with a default of 1.0.
        AI_FRIENDLY_FIRE_WIDTH = BUILDER.comment(
                        "Base width in blocks of the corridor checked for friendlies before every shot.",
                        "It widens automatically with distance and aim spread.")
                .defineInRange("friendly_fire_width", 1.0, 0.0, 5.0);
        // Defaults to KEEP_DISTANCE. The help text names both constants.
        AI_OUT_OF_AMMO = BUILDER.comment(
                        "What a mob does when it has no ammo left at all (gun, off hand and pouch empty).",
                        "MELEE = charge in and fight with the gun. KEEP_DISTANCE = back off and wait for resupply.")
                .defineEnum("out_of_ammo", OutOfAmmo.KEEP_DISTANCE);
        // Defaults to false. It is defined in the ai section between out_of_ammo and smart_fire.
        AI_ENDERMEN_DODGE_BULLETS = BUILDER.comment("Endermen dodge TaCZ bullets like arrows:"
                        + " they teleport away and take no damage.",
                "TaCZ melee weapons (blades, wrench ...) still hit them. Armed mobs then only attack"
                        + " endermen in melee.")
                .define("endermen_dodge_bullets", false);
        // Five help lines attached to the ai.smart_fire subsection rather than to a single key.
        BUILDER.comment(
                        "Smart fire: mobs fire like a sensible player instead of as fast as the gun allows.",
                        "Without it, a mob pulls the trigger every tick the gun is ready. Semi-auto guns with a high fire rate in",
                        "their gunpack (some snipers) then fire like machine guns, because a player would have to click each shot.",
                        "The gun's own fire rate still applies on top: the mob never fires faster than the gun can.",
                        "Applies to all armed mobs of this mod (guards, extra mobs, Faction Wars).")
                .push("smart_fire");
        // Has no help text of its own, because the section comment above already describes the
        // feature.
        SMART_FIRE_ENABLED = BUILDER.define("enabled", true);
        // From 0.5 to 20.0 shots per second. At the default of 5.0 that is one shot every 4 ticks
        // at 20 ticks a second.
        SMART_FIRE_AUTO_RATE = BUILDER.comment("Full-auto and burst guns (MGs, SMGs, assault rifles):"
                        + " at most this many shots per second.")
                .defineInRange("auto_shots_per_second", 5.0, 0.5, 20.0);
        // From 0 to 100. The help text says 0 turns off the pauses between bursts.
        SMART_FIRE_BURST_SHOTS = BUILDER.comment("Full-auto: after this many shots in a row a short pause"
                        + " (burst fire). 0 = no pauses.")
                .defineInRange("burst_shots", 6, 0, 100);
        // From 0.05 to 10.0 seconds. The default of 0.8 is 16 ticks.
        SMART_FIRE_BURST_PAUSE = BUILDER.comment("Length of the pause between two bursts, in seconds.")
                .defineInRange("burst_pause_seconds", 0.8, 0.05, 10.0);
        // From 0.2 to 20.0 shots per second. The default of 2.5 means one shot every 8 ticks.
        SMART_FIRE_SEMI_RATE = BUILDER.comment("Semi-auto guns (pistols, shotguns, rifles in semi mode):"
                        + " at most this many shots per second.")
                .defineInRange("semi_shots_per_second", 2.5, 0.2, 20.0);
        // From 0.1 to 10.0. The default of 1.0 is one shot per 20 ticks.
        SMART_FIRE_SNIPER_RATE = BUILDER.comment(
                        "Smart sniper: guns with the sniper combat profile, at most this many shots per second",
                        "(1.0 = one shot per second), no matter how fast the gun could fire.")
                .defineInRange("sniper_shots_per_second", 1.0, 0.1, 10.0);
        // Closes ai.smart_fire.
        BUILDER.pop();
        // Closes ai.
        BUILDER.pop();

        // Opens the top-level profiles section. The four ProfileConfig subsections are created
        // inside it, after the three profile-wide keys.
        BUILDER.comment(
                        "Combat profiles. Each gun type belongs to one profile, which decides range and distance keeping.",
                        "Melee weapons (bullet range below melee_bullet_range) and explosive weapons are detected automatically.")
                .push("profiles");
        // The predicate accepts only a String equal to sniper, rifle, pistol or heavy. That set
        // must match the names passed to the four ProfileConfig constructors below.
        PROFILE_FALLBACK = BUILDER.comment("Profile for gun types that are not listed in any profile."
                        + " One of: sniper, rifle, pistol, heavy.")
                .define("fallback", "rifle", o -> o instanceof String s
                        && Set.of("sniper", "rifle", "pistol", "heavy").contains(s));
        // Each entry is checked by isValidOverride. For example, eos:*=heavy passes, while
        // eos:*=sword fails on the profile part.
        PROFILE_GUN_OVERRIDES = BUILDER.comment(
                        "Put single guns into a different profile than their type would. Format: \"gun=profile\".",
                        "The gun part works like the whitelist: \"eos:eos_riku_t2\", \"eos:*\" or \"destiny:sword/*\".",
                        "Example: [\"eos:eos_riku_t2=rifle\"] makes a bow filed as pistol fight at rifle range.")
                .defineListAllowEmpty("gun_overrides", List.of(), () -> "tacz:glock_17=rifle", Config::isValidOverride);
        // From 0.0 to 64.0 blocks. The default is 8.0.
        MELEE_BULLET_RANGE = BUILDER.comment("Guns whose bullet flies less than this many blocks"
                        + " are treated as melee weapons (e.g. swords).")
                .defineInRange("melee_bullet_range", 8.0, 0.0, 64.0);
        // Sniper defaults: max range 64, preferred 40, retreat 20, speed 0.8, spread 0.5 degrees.
        PROFILE_SNIPER = new ProfileConfig(BUILDER, "sniper",
                "Long range, keeps its distance.",
                List.of("sniper"), 64.0, 40.0, 20.0, 0.8, 0.5);
        // Rifle defaults cover three types: max range 32, preferred 20, retreat 8, speed 0.8,
        // spread 2.0 degrees.
        PROFILE_RIFLE = new ProfileConfig(BUILDER, "rifle",
                "Mid range: rifles, SMGs and machine guns.",
                List.of("rifle", "smg", "mg"), 32.0, 20.0, 8.0, 0.8, 2.0);
        // Pistol defaults: max range 16, preferred 10, retreat 4, speed 0.9, spread 3.0 degrees.
        PROFILE_PISTOL = new ProfileConfig(BUILDER, "pistol",
                "Short range: pistols and shotguns.",
                List.of("pistol", "shotgun"), 16.0, 10.0, 4.0, 0.9, 3.0);
        // Heavy defaults: max range 48, preferred 24, retreat 12, speed 0.6, spread 4.0 degrees,
        // for the rpg type.
        PROFILE_HEAVY = new ProfileConfig(BUILDER, "heavy",
                "'Heavy Weapon' in the creative menu: launchers and cannons. Moves slower.",
                List.of("rpg"), 48.0, 24.0, 12.0, 0.6, 4.0);
        // List.of gives an unmodifiable list. Its order matches the construction order above.
        PROFILES = List.of(PROFILE_SNIPER, PROFILE_RIFLE, PROFILE_PISTOL, PROFILE_HEAVY);
        // Closes profiles.
        BUILDER.pop();

        // Top-level suppression section.
        BUILDER.push("suppression");
        // Three help lines, with a default of true.
        SUPPRESSION_ENABLED = BUILDER.comment("Suppressive fire: bullets from these gun types fired by"
                        + " armed mobs slow down everyone they hit",
                "or fly close past (near misses count too). Under sustained fire the slowness"
                        + " builds up to max_level.",
                "Allies of the shooter are not affected.")
                .define("enabled", true);
        // Any String is accepted. The defaults are mg, smg and rifle.
        SUPPRESSION_TYPES = BUILDER.comment("Gun types that cause suppression (as in the gunpack index:"
                        + " pistol, smg, rifle, shotgun, sniper, mg, rpg).")
                .defineListAllowEmpty("types", List.of("mg", "smg", "rifle"), () -> "mg", o -> o instanceof String);
        SUPPRESSION_TARGETS = BUILDER.comment("Who gets slowed: PLAYERS, MOBS or BOTH.")
                .defineEnum("targets", SuppressionTargets.BOTH);
        // From 0.1 to 30.0 seconds. The default of 2.0 is 40 ticks.
        SUPPRESSION_SECONDS = BUILDER.comment("How long the slowness lasts after the last bullet,"
                        + " in seconds.")
                .defineInRange("duration_seconds", 2.0, 0.1, 30.0);
        SUPPRESSION_LEVEL = BUILDER.comment("Slowness level of the first bullet (1 = Slowness I).")
                .defineInRange("level", 1, 1, 5);
        // From 1 to 5. The help text adds one level for every half second of fire, so with the
        // defaults of 1 and 3 the maximum is reached after about one second.
        SUPPRESSION_MAX_LEVEL = BUILDER.comment("Highest slowness level under sustained fire"
                        + " (one level more every half second of fire).")
                .defineInRange("max_level", 3, 1, 5);
        // From 0.5 to 8.0 blocks.
        SUPPRESSION_RADIUS = BUILDER.comment("How close (in blocks) a bullet has to fly past to suppress.")
                .defineInRange("radius", 2.5, 0.5, 8.0);
        // Closes suppression.
        BUILDER.pop();

        // Opens the top-level diplomacy section. It stays open through truce, disguise,
        // reputation, mercenaries and teams until the pop after teams.
        BUILDER.push("diplomacy");
        // Stored as diplomacy.messages.
        MESSAGES_ENABLED = BUILDER.comment("Guards talk to players (warnings, truce, disguise).")
                .define("messages", true);
        MESSAGE_DISPLAY = BUILDER.comment("Where messages appear: CHAT or ACTION_BAR (above the hotbar).")
                .defineEnum("message_display", MessageDisplay.CHAT);
        // From 0 to 3600 seconds. The default of 60 is one minute.
        STAND_DOWN_SECONDS = BUILDER.comment("After standing down, guards leave an unarmed player alone"
                        + " for this many seconds.",
                "Attacking a guard, villager or iron golem ends this immediately.")
                .defineInRange("stand_down_seconds", 60, 0, 3600);
        // From 0 to 3600 seconds. The help text gives 0 as disabled.
        AGGRESSION_MEMORY_SECONDS = BUILDER.comment(
                        "How long guards remember attacks on a guard, villager or iron golem (strikes),"
                                + " and how long",
                        "an aggressor stays an aggressor. Aggressors are shot without a warning,"
                                + " lowering the weapon doesn't help.",
                        "0 = disabled (every attack only causes a normal warning).")
                .defineInRange("aggression_memory_seconds", 30, 0, 3600);
        // From 1 to 10 strikes.
        STRIKES_BEFORE_AGGRESSION = BUILDER.comment(
                        "Number of attacks within aggression_memory_seconds after which a player counts"
                                + " as aggressor.",
                        "With 2, the first hit still gets a warning (e.g. an accident), the second one doesn't.")
                .defineInRange("strikes_before_aggression", 2, 1, 10);

        // Opens diplomacy.truce and attaches the help line to that section.
        BUILDER.comment("White flag: guards don't attack players holding one of these items in either hand.").push("truce");
        // Without a comment call, this key carries no help text of its own.
        TRUCE_ENABLED = BUILDER.define("enabled", true);
        // Entries must parse as resource locations through isValidId. The defaults are white wool
        // and white banner.
        TRUCE_ITEMS = BUILDER.comment("Items that count as a white flag."
                        + " The ominous banner never counts, even though it is a white banner.")
                .defineListAllowEmpty("items", List.of("minecraft:white_wool", "minecraft:white_banner"),
                        () -> "minecraft:white_wool", Config::isValidId);
        // From 0 to 3600 seconds.
        TRUCE_BREAK_SECONDS = BUILDER.comment("Attacking a guard, villager or iron golem under a white"
                        + " flag voids the truce for this many seconds.")
                .defineInRange("break_cooldown_seconds", 60, 0, 3600);
        // Five help lines, one boolean value with a default of true.
        TRUCE_SURRENDER = BUILDER.comment(
                        "Faction Wars events: raising the white flag surrenders to the side that is after you.",
                        "Hunt, ambush and caravan raid: they take all your TaCZ guns, ammo and attachments"
                                + " and let you go",
                        "(a caravan escort counts as failed). Siege (the player it was declared on):"
                                + " you capitulate, the attackers",
                        "plunder containers in your base and leave. Battle: you are a spectator again."
                                + " The loot is gone for good.")
                .define("surrender_in_events", true);
        // From 0 to 60 seconds. The default is 3.
        TRUCE_SURRENDER_GRACE = BUILDER.comment("The flag only counts if you haven't hit anyone of that"
                        + " event for this many seconds.")
                .defineInRange("surrender_grace_seconds", 3, 0, 60);
        // From 0.0 to 1.0. With the default of 0.25 and 40 filled slots, the share would be 10
        // stacks, below the stack cap of 27.
        TRUCE_PLUNDER_SHARE = BUILDER.comment("Siege surrender: share of all filled container slots in your base"
                        + " that gets plundered.",
                "Base = your team's FTB Chunks claims around the commander, otherwise base.radius around your /base set",
                "(or around the commander without a base).")
                .defineInRange("plunder_share", 0.25, 0.0, 1.0);
        // From 0 to 1000 stacks. It acts as a ceiling on whatever the share yields.
        TRUCE_PLUNDER_MAX_STACKS = BUILDER.comment("Siege surrender: never more than this many stacks are taken.")
                .defineInRange("plunder_max_stacks", 27, 0, 1000);
        // From 0.0 to 1.0 of the plundered stacks.
        TRUCE_PLUNDER_TACZ_SHARE = BUILDER.comment("Siege surrender: this share of the plundered stacks is TaCZ items"
                        + " (guns, ammo, attachments) if there are",
                "enough, the rest is random other items.")
                .defineInRange("plunder_tacz_share", 0.5, 0.0, 1.0);
        // Closes diplomacy.truce, returning to diplomacy.
        BUILDER.pop();

        // Opens diplomacy.disguise and attaches the help line to it.
        BUILDER.comment("Disguise: players holding or wearing an ominous banner are ignored by illagers.").push("disguise");
        DISGUISE_ENABLED = BUILDER.define("enabled", true);
        // From 0 to 3600 seconds. Same key name, break_cooldown_seconds, as in truce, but in a
        // different section.
        DISGUISE_BREAK_SECONDS = BUILDER.comment("Attacking an illager while disguised blows the cover"
                        + " for this many seconds.")
                .defineInRange("break_cooldown_seconds", 60, 0, 3600);
        // Closes diplomacy.disguise.
        BUILDER.pop();

        // Opens diplomacy.reputation with six help lines describing tiers and effects.
        BUILDER.comment(
                        "Faction Wars reputation per player and faction (-1000 to 1000). Shown above the gear score in the inventory.",
                        "Tiers: Hated <= -500, Hostile <= -100, Neutral, Friendly >= 100, Allied >= 500.",
                        "Hostile/Hated: that faction's event mobs always attack you and its caravans don't trade with you.",
                        "Hated factions also hunt and ambush you more often. Friendly/Allied: caravan discount.",
                        "Allied: in a siege they send help in the last wave (if they are enemies of the attackers).",
                        "Plain vanilla mobs never count, only faction mobs from events.")
                .push("reputation");
        REP_ENABLED = BUILDER.define("enabled", true);
        // From 0 to 1000. Every reputation amount here uses this same range, except buyout_limit.
        REP_KILL = BUILDER.comment("Reputation lost with a faction for killing one of its event mobs.")
                .defineInRange("kill_loss", 5, 0, 1000);
        // The help text states the split rule: with the default total of 6 and three enemies each
        // gets 2, and with nine enemies each gets 1, since each share is at least 1.
        REP_KILL_ENEMY_BONUS = BUILDER.comment("Reputation gained in total by the enemies of that faction for the same kill,"
                        + " split evenly",
                "(at least 1 each). 6 with 3 enemies = 2 each, with 9 enemies = 1 each."
                        + " Arch enemies get their share x arch_enemy_multiplier.")
                .defineInRange("kill_bonus_enemies_total", 6, 0, 1000);
        REP_KILL_ALLY_PENALTY = BUILDER.comment("Reputation lost with every ally of that faction"
                        + " (allied_with, same family) for the same kill.")
                .defineInRange("kill_loss_allies", 2, 0, 1000);
        // Multiplier from 1.0 to 10.0. At the default of 2.0, a share of 2 counts as 4 for an arch
        // enemy.
        REP_ARCH_MULTIPLIER = BUILDER.comment("Arch enemies (arch_enemies in factions.json):"
                        + " the bonus with them counts this many times.")
                .defineInRange("arch_enemy_multiplier", 2.0, 1.0, 10.0);
        REP_CARAVAN_ARRIVED = BUILDER.comment("Gained with the caravan's faction for escorting it"
                        + " to its destination.")
                .defineInRange("caravan_escorted", 50, 0, 1000);
        REP_CARAVAN_TRADER_KILLED = BUILDER.comment("Lost with the caravan's faction when you helped"
                        + " the raiders and the trader died.")
                .defineInRange("caravan_robbed_loss", 100, 0, 1000);
        REP_CARAVAN_RAID_BONUS = BUILDER.comment("Gained with the raiders' faction in that case"
                        + " (not for bandits).")
                .defineInRange("caravan_robbed_bonus", 30, 0, 1000);
        REP_WHITE_FLAG_ESCORT = BUILDER.comment("Lost with the caravan's faction when you surrender"
                        + " with the white flag while escorting it.")
                .defineInRange("escort_surrender_loss", 25, 0, 1000);
        REP_CARAVAN_TRADE = BUILDER.comment("Gained with the caravan's faction per trade.")
                .defineInRange("caravan_trade", 2, 0, 1000);
        REP_SIEGE_WON = BUILDER.comment("Gained with every enemy of the attackers when you win a siege.")
                .defineInRange("siege_won", 20, 0, 1000);
        // From 0.0 to 0.9, so a discount can never reach 100 percent. The default of 0.2 takes 20
        // percent off.
        REP_DISCOUNT_FRIENDLY = BUILDER.comment("Caravan discount at Friendly (0.2 = 20 % cheaper).")
                .defineInRange("discount_friendly", 0.2, 0.0, 0.9);
        // Same 0.0 to 0.9 range. The default of 0.4 takes 40 percent off.
        REP_DISCOUNT_ALLIED = BUILDER.comment("Caravan discount at Allied.")
                .defineInRange("discount_allied", 0.4, 0.0, 0.9);
        // From -1000 to 0. Per the help text, the price is counted per started 100 points below
        // the limit, so with -200 a reputation of -350 is two started hundreds below it.
        REP_BUYOUT_LIMIT = BUILDER.comment("Wanted poster: the fixer buys your reputation back up"
                        + " to this value, never higher.",
                "Price = the faction's \"fine\" in caravan_trades.json x every started 100 below this value.")
                .defineInRange("buyout_limit", -200, -1000, 0);
        // From 10 to 600 seconds.
        REP_FIXER_SECONDS = BUILDER.comment("How long the fixer from a wanted poster stays.")
                .defineInRange("fixer_seconds", 60, 10, 600);
        // From 0 to 32 soldiers. The default is 4.
        REP_ALLY_REINFORCEMENTS = BUILDER.comment("Siege, last wave: soldiers an Allied faction"
                        + " sends to help you. 0 = none.")
                .defineInRange("ally_reinforcements", 4, 0, 32);
        // Closes diplomacy.reputation.
        BUILDER.pop();

        // Opens diplomacy.mercenaries with five help lines.
        BUILDER.comment(
                        "Mercenaries: faction soldiers that follow you until they die. Hired with a mercenary contract",
                        "(right-click a block). You need at least Friendly reputation with the contract's faction.",
                        "Contracts: rare reward for escorting a caravan or winning a siege, or bought from a caravan at Friendly.",
                        "Right-click your mercenary: equipment, ammo pouch, follow / wait / guard, rename, dismiss.",
                        "They only shoot with ammo from their own pouch or off hand. Death is final.")
                .push("mercenaries");
        // Without a comment call, the enabled key has no help text of its own.
        MERC_ENABLED = BUILDER.define("enabled", true);
        // From 1 to 100 mercenaries per player.
        MERC_MAX = BUILDER.comment("Mercenaries per player at the same time.")
                .defineInRange("max_per_player", 15, 1, 100);
        // From 0.0 to 1.0. The default of 0.01 is one percent per reward roll.
        MERC_CONTRACT_CHANCE = BUILDER.comment("Chance for a contract as reward: per escort when a caravan arrives, and for the owner of a won siege",
                "(then from a faction that is hostile to the attackers and Friendly with you).")
                .defineInRange("contract_reward_chance", 0.01, 0.0, 1.0);
        MERC_START_MAGAZINES = BUILDER.comment("Full magazines a new mercenary brings along"
                        + " (only if he spawns with a gun).")
                .defineInRange("start_magazines", 3, 0, 64);
        // From 8 to 128 blocks.
        MERC_TELEPORT_DISTANCE = BUILDER.comment("Following mercenaries teleport to you when they"
                        + " are further away than this (blocks).")
                .defineInRange("teleport_distance", 24, 8, 128);
        MERC_GUARD_RADIUS = BUILDER.comment("Guard mode: radius around the guard point they patrol and defend.")
                .defineInRange("guard_radius", 32, 4, 128);
        MERC_WORK_RADIUS = BUILDER.comment(
                        "Work mode: radius around the work point (fields, animals, chests with ammo).",
                        "Wait and guard mode also take ammo from chests within this radius.")
                .defineInRange("work_radius", 32, 4, 128);
        MERC_REST_RADIUS = BUILDER.comment("Off duty (schedule day only / night only):"
                        + " they look for a free bed this far from their guard or work point.")
                .defineInRange("rest_radius", 32, 4, 128);
        // From 16 to 128 blocks. The help text limits gunless mercenaries to 24 regardless.
        MERC_ENGAGE_RADIUS = BUILDER.comment("Mercenaries with a gun take on enemies up to this far away"
                        + " (blocks). Without a gun: at most 24.")
                .defineInRange("engage_radius", 68, 16, 128);
        // From 2 to 64. With the default of 6, the help text gives a breeding ceiling of twice
        // that, so 12 animals per kind.
        MERC_ANIMAL_TARGET = BUILDER.comment("Animal breeding: default breeding stock, the number of adult animals per kind they keep"
                        + " (can be changed per mercenary).",
                "They keep breeding up to twice that number (calves included) and slaughter grown-up adults above the stock.",
                "Named, leashed and tamed animals are never touched.")
                .defineInRange("animal_target", 6, 2, 64);
        // From 1 to 16 containers.
        MERC_MAX_CONTAINERS = BUILDER.comment("Barrels/chests a mercenary can be linked to for his work."
                        + " Linking a linked one again unlinks it.")
                .defineInRange("max_containers", 5, 1, 16);
        // From 0.25 to 60.0 seconds. The default of 2.0 is 40 ticks per craft.
        MERC_CRAFT_SECONDS = BUILDER.comment("Crafting task: seconds per craft at the crafting table."
                        + " Lower = faster, but more server work",
                "on servers with many crafting mercenaries. He only checks his barrels every few seconds.")
                .defineInRange("craft_seconds", 2.0, 0.25, 60.0);
        MERC_KILLS_COUNT = BUILDER.comment("Kills of your mercenaries change your reputation like your own kills.")
                .define("kills_count_for_reputation", true);
        // Closes diplomacy.mercenaries.
        BUILDER.pop();

        // Opens diplomacy.teams with four help lines.
        BUILDER.comment(
                        "Player factions (teams): shared reputation, shared bases, team members protect each other.",
                        "With FTB Teams installed its party teams are used (create and manage them with /ftbteams),",
                        "otherwise /faction create | invite | join | leave | kick | rename | color | transfer | disband | info | list.",
                        "Joining a team freezes your own reputation; you get it back when you leave.")
                .push("teams");
        TEAMS_ENABLED = BUILDER.define("enabled", true);
        // From 0 to 1000. The help text treats 0 as no limit.
        TEAMS_MAX_MEMBERS = BUILDER.comment("Most members per team (own teams only, FTB Teams has its own rules). 0 = no limit.")
                .defineInRange("max_members", 0, 0, 1000);
        TEAMS_FRIENDLY_FIRE = BUILDER.comment("Can team members hurt each other and each other's mercenaries?")
                .define("friendly_fire", false);
        TEAMS_MERC_COMMANDS = BUILDER.comment("Team members may give orders to each other's mercenaries: wait, guard, work, task, schedule, animals.",
                        "Follow, equipment and pouch, barrels, recipes, rename, dismiss and \"make villager\" stay with the owner.")
                .define("members_command_mercs", true);
        // Closes diplomacy.teams.
        BUILDER.pop();

        // Closes diplomacy itself, so the resupply section below sits at the root.
        BUILDER.pop();

        // Opens the top-level resupply section for extra mobs. It is separate from guards.resupply
        // even though the keys have the same names.
        BUILDER.comment("Ammo resupply for mobs from [extra_mobs] that got their gun from this mod (e.g. pillagers).",
                        "Guards: [guards.resupply], Armed Guards: [armed_guard.resupply].")
                .push("resupply");
        // Three help lines. The default is true.
        RESUPPLY_ENABLED = BUILDER.comment("Periodically give these mobs matching ammo in the off hand,"
                        + " so they don't run dry over time.",
                "If the off hand holds something else (shield, food), nothing is put there.")
                .define("enabled", true);
        // From 10 to 86400 seconds, the upper bound being one day.
        RESUPPLY_INTERVAL_SECONDS = BUILDER.comment("Seconds between resupplies for each mob.")
                .defineInRange("interval_seconds", 300, 10, 86400);
        RESUPPLY_MAGAZINES = BUILDER.comment("Full magazines added per resupply.")
                .defineInRange("magazines_per_resupply", 1, 1, 64);
        // From 1 to 64 magazines. The help text counts only the off hand here.
        RESUPPLY_MAX_MAGAZINES = BUILDER.comment("Resupply stops once the mob carries this many"
                        + " full magazines in its off hand.")
                .defineInRange("max_magazines", 6, 1, 64);
        RESUPPLY_ANYWHERE = BUILDER.comment("If true, mobs are resupplied everywhere"
                        + " and the location settings below are ignored.")
                .define("anywhere", false);
        // Same validator and defaults as guards.structures, kept as an independent value.
        RESUPPLY_STRUCTURES = BUILDER.comment(
                        "Structures in which mobs get resupplied. Structure IDs or structure tags (prefixed with #).",
                        "Defaults: all villages, pillager outposts and woodland mansions.")
                .defineListAllowEmpty("structures", List.of("#minecraft:village", "minecraft:pillager_outpost", "minecraft:mansion"),
                        () -> "#minecraft:village", Config::isValidStructureEntry);
        // From 0 to 256 blocks. The help text gives 0 as off.
        RESUPPLY_BELL_RADIUS = BUILDER.comment(
                        "Mobs within this many blocks of a village bell also get resupplied. 0 = disabled.")
                .defineInRange("bell_radius", 48, 0, 256);
        // Closes resupply.
        BUILDER.pop();

        // Opens the top-level faction_wars section. Everything up to the pop after the notice
        // subsections is nested inside it.
        BUILDER.comment(
                        "Faction Wars: factions that fight each other, and wars you can watch or join.",
                        "Factions themselves are defined in config/solleno/factions.json.")
                .push("faction_wars");
        // The faction_wars master switch, with a default of true.
        FW_ENABLED = BUILDER.comment("Master switch (on by default since 2.11.0)."
                        + " false = everything in this section is off and the mod behaves like before.")
                .define("enabled", true);
        // From 1 to 1000. It is stored as config_version under faction_wars.
        FW_MIGRATION = BUILDER.comment("Internal, don't change. Used once to switch Faction Wars"
                        + " on when updating from an older version.")
                .defineInRange("config_version", 1, 1, 1000);
        // Six help lines. From 0.0 to 1.0, with a default of 0.5.
        FW_WAR_GUN_CHANCE = BUILDER.comment(
                        "Chance that a mob spawned by Faction Wars (battles, sieges, reinforcements)"
                                + " gets a TaCZ gun. Mobs with hands get one (zombies, skeletons, pillagers,",
                        "vindicators, piglins, wither skeletons ...) plus everything in [extra_mobs] entities.",
                        "Per mob in factions.json: \"guns\": false / true. Guards use [guards] gun_chance as usual.",
                        "With [faction_wars.rules.adaptive] this is the chance at normal_score (score 100):"
                                + " lower for weak players, every",
                        "mob armed from gun_chance_full_score on.")
                .defineInRange("gun_chance", 0.5, 0.0, 1.0);
        // From 0.01 to 1.0, so damage to players can never be scaled to zero. The default is 0.25.
        FW_PLAYER_DAMAGE_MULTIPLIER = BUILDER.comment(
                        "Damage that Faction Wars mobs deal to players is multiplied by this (0.01 - 1.0).",
                        "1.0 = normal, 0.25 = a quarter (default: full-auto guns kill players in seconds otherwise)."
                                + " Their accuracy is set per combat profile under [ai.profiles] (spread_degrees).",
                        "With [faction_wars.rules.adaptive] this is the value at normal_score (score 100), see player_damage_at_zero / _at_max.")
                .defineInRange("player_damage_multiplier", 0.25, 0.01, 1.0);

        // Opens faction_wars.factions.
        BUILDER.push("factions");
        // Three help lines. The default is true.
        FW_RELATIONS_OUTSIDE_EVENTS = BUILDER.comment("Factions also apply to normal mobs, outside of wars:",
                        "enemy factions attack each other (e.g. pillagers vs. zombies), allies never attack each other.",
                        "false = factions only matter for mobs spawned by a war.")
                .define("relations_outside_events", true);
        FW_FRIENDLY_FIRE = BUILDER.comment(
                        "If false, allies can't hurt each other (stray bullets, arrows, explosions from allied mobs).")
                .define("friendly_fire", false);
        FW_NAMEPLATES = BUILDER.comment(
                        "Show role and faction above mobs spawned by a war, e.g. \"Rifleman | Illagers\".")
                .define("nameplates", true);

        // Opens faction_wars.factions.natural_mobs and attaches four help lines to it.
        BUILDER.comment(
                        "Naturally spawned mobs belong to a faction of their family, sub-factions included",
                        "(e.g. a zombie can be Undead, Grave Legion or Plague Choir). Monsters of a faction plus the mobs a faction spawns",
                        "in wars (village guards, iron golems). Assigned once when the mob first appears, then kept.")
                .push("natural_mobs");
        NAT_ENABLED = BUILDER.comment(
                        "false = natural mobs only belong to the main faction of their type, as before.")
                .define("enabled", true);
        // Defaults to GROUP. The help text names three NaturalFactions.Grouping constants.
        NAT_GROUPING = BUILDER.comment(
                        "GROUP = mobs that spawn together share a faction, a whole village or outpost belongs to one faction.",
                        "TERRITORY = the world is split into areas (territory_size), each area belongs to one faction per family.",
                        "RANDOM = every mob for itself.")
                .defineEnum("grouping", NaturalFactions.Grouping.GROUP);
        // From 1 to 64 blocks.
        NAT_GROUP_RADIUS = BUILDER.comment("GROUP: mobs of the same family spawning within this many blocks"
                        + " of each other (within 5 seconds) form a group.")
                .defineInRange("group_radius", 16, 1, 64);
        // Defaults to villagers and illagers. Any String is accepted.
        NAT_SETTLEMENT_FAMILIES = BUILDER.comment(
                        "GROUP: families that live in settlements. A new mob takes the faction of the nearest member of its family",
                        "within settlement_radius, no matter when that one came (a village stays one faction).")
                .defineListAllowEmpty("settlement_families", List.of("villagers", "illagers"),
                        () -> "villagers", value -> value instanceof String);
        // From 8 to 128 blocks.
        NAT_SETTLEMENT_RADIUS = BUILDER.comment("GROUP: radius for settlement_families.")
                .defineInRange("settlement_radius", 48, 8, 128);
        // From 32 to 4096 blocks. The default of 256 makes each area 16 chunks wide.
        NAT_TERRITORY_SIZE = BUILDER.comment("TERRITORY: size of one area in blocks.")
                .defineInRange("territory_size", 256, 32, 4096);
        // Defaults to LOOK in NaturalFactions.Nameplate.
        NAT_NAMEPLATE = BUILDER.comment("Nameplate like \"Zombie | Grave Legion\":"
                        + " LOOK = only while you look at the mob, ALWAYS = always visible, OFF = none.",
                "Mobs keep despawning normally. Mobs that already have a name are left alone.")
                .defineEnum("nameplate", NaturalFactions.Nameplate.LOOK);
        // Defaults to false.
        NAT_KILLS_REP = BUILDER.comment(
                        "Killing natural faction mobs changes your reputation, like event mobs. Off by default:",
                        "otherwise every zombie at night costs reputation with the Undead.")
                .define("kills_change_reputation", false);
        // Closes natural_mobs, returning to faction_wars.factions.
        BUILDER.pop();

        // Closes faction_wars.factions.
        BUILDER.pop();

        // Opens faction_wars.rules. The events, base and adaptive subsections are pushed inside it
        // before it is closed.
        BUILDER.comment("Rules for ALL Faction Wars events (battles, sieges, hunts, ambushes; natural or by command).").push("rules");
        // From 1 to 200 mobs per side.
        FW_WAR_MAX_ALIVE = BUILDER.comment(
                        "Never more than this many mobs alive per side at once (keeps the server fast). Applies to battles, sieges,",
                        "hunts and ambushes: bigger groups (adaptive strength, siege reinforcements) follow when others die.")
                .defineInRange("max_alive_per_side", 30, 1, 200);
        // From 0 to 3600 seconds.
        FW_WAR_CLEANUP_SECONDS = BUILDER.comment(
                        "After a war ended, the survivors stay this many seconds, then they leave (are removed).")
                .defineInRange("cleanup_seconds", 30, 0, 3600);
        // Three help lines. The default is true.
        FW_RESTORE_WORLD = BUILDER.comment(
                        "Map reset: everything a war changed (blocks dug out, walls built, explosions, fire) is put back",
                        "after it ended, including chest contents. While on, blocks broken by war mobs drop nothing (no duplication).",
                        "Blocks a player placed in the meantime are never overwritten.")
                .define("restore_world", true);
        // From 0 to 3600 seconds. The default is 10.
        FW_RESTORE_DELAY = BUILDER.comment("Seconds after the end of a war until the map is reset.")
                .defineInRange("restore_delay_seconds", 10, 0, 3600);
        FW_EVENT_FIRE = BUILDER.comment(
                        "If false, war mobs can't set blocks on fire (blaze fireballs, ghast explosions). Burning mobs still burn.")
                .define("event_fire", true);
        FW_WAR_SUN_PROTECTION = BUILDER.comment("Undead spawned by a war don't burn in sunlight.")
                .define("sun_protection", true);
        // From 0.0 to 10000.0. The help text's example shows the default added to a zombie's 20
        // health, giving 120.
        FW_WAR_BONUS_HEALTH = BUILDER.comment(
                        "Extra max health for every mob spawned by a war, so battles last longer.",
                        "Added on top of the mob's normal health (zombie 20 -> 120 with the default).",
                        "Note: vanilla Minecraft caps max health at 1024; mods like AttributeFix lift that cap.",
                        "With [faction_wars.rules.adaptive] this is the value at normal_score (score 100).")
                .defineInRange("bonus_health", 100.0, 0.0, 10000.0);
        // From 0.0 to 30.0 armor points. The default is 15.
        FW_WAR_BONUS_ARMOR = BUILDER.comment(
                        "Extra armor points for every mob spawned by a war (a full diamond set is 20, Minecraft caps armor at 30).",
                        "With [faction_wars.rules.adaptive] this is the value at normal_score (score 100), see bonus_armor_at_zero / _at_max.",
                        "Note: many TaCZ guns ignore part of the armor, health helps more against guns.")
                .defineInRange("bonus_armor", 15.0, 0.0, 30.0);
        // From 0.0 to 20.0. The default of 0.0 adds no toughness.
        FW_WAR_BONUS_TOUGHNESS = BUILDER.comment("Extra armor toughness for every mob spawned by a war"
                        + " (diamond armor has 8 in total).")
                .defineInRange("bonus_armor_toughness", 0.0, 0.0, 20.0);
        // From 0.05 to 5.0. At the default of 0.75, a 10-damage hit between war mobs becomes 7.5.
        FW_WAR_DAMAGE_MULTIPLIER = BUILDER.comment(
                        "Damage that war mobs deal to each other is multiplied by this. 0.5 = battles last about twice as long.",
                        "Damage to and from players is not changed.")
                .defineInRange("mob_damage_multiplier", 0.75, 0.05, 5.0);
        // From 0 to 3600 seconds. The help text gives 0 as off.
        FW_WAR_RESUPPLY_SECONDS = BUILDER.comment(
                        "War supply: every this many seconds every war mob with a gun gets ammo, also in combat and anywhere",
                        "(not while fleeing, not after the war). 0 = off. Guards use [guards.resupply], Armed Guards [armed_guard.resupply], other mobs [resupply].")
                .defineInRange("resupply_seconds", 20, 0, 3600);
        FW_WAR_RESUPPLY_MAGAZINES = BUILDER.comment("Magazines per war supply.")
                .defineInRange("resupply_magazines", 1, 1, 64);
        // From 1 to 64 magazines. The default is 3.
        FW_WAR_RESUPPLY_MAX = BUILDER.comment("War supply stops at this many magazines carried (off hand or pouch).")
                .defineInRange("resupply_max_magazines", 3, 1, 64);
        // From 1 to 48. The upper bound matches the largest event size.
        FW_SQUAD_SIZE = BUILDER.comment(
                        "Mobs spawn in small squads of this size instead of one big pile, so a single burst can't hit them all.")
                .defineInRange("squad_size", 3, 1, 48);
        // From 0 to 128 blocks. It is defined in faction_wars.rules although it is declared under
        // the sub-configs heading.
        FW_SPREAD_WIDTH = BUILDER.comment(
                        "How wide (in blocks) the squads of one group are spread out. Used for battles, hunts and siege waves.")
                .defineInRange("spread_width", 36, 0, 128);

        // Opens faction_wars.rules.events. It holds the shared event keys followed by the five
        // EventSettings subsections.
        BUILDER.comment(
                        "Natural events: battles, hunts, ambushes and (optional) sieges that start on their own near players.",
                        "They never start inside bases (see [faction_wars.rules.base]). For testing: /solleno event trigger <type>.")
                .push("events");
        FW_EVENTS_ENABLED = BUILDER.comment("Master switch for natural events. false = only the commands start wars.")
                .define("enabled", true);
        // From 10 to 3600 seconds. Each check rolls every event's chance, per the help text.
        FW_EVENTS_INTERVAL = BUILDER.comment(
                        "Seconds between two checks per player. Every check rolls the chance of each event.")
                .defineInRange("check_interval_seconds", 60, 10, 3600);
        // From 0 to 1440 minutes. The upper bound is one day.
        FW_EVENTS_COOLDOWN = BUILDER.comment(
                        "Minutes after a natural event near a player before the next one can start for him.")
                .defineInRange("min_minutes_between_events", 15, 0, 1440);
        // From 1 to 32 events server-wide.
        FW_EVENTS_MAX_ACTIVE = BUILDER.comment(
                        "Natural events running at the same time on the whole server.")
                .defineInRange("max_active_events", 3, 1, 32);
        // Any String is accepted. The default is the overworld only.
        FW_EVENTS_DIMENSIONS = BUILDER.comment("Dimensions where natural events happen.")
                .defineListAllowEmpty("dimensions", List.of("minecraft:overworld"), () -> "minecraft:overworld", o -> o instanceof String);
        FW_EVENTS_SKIP_CREATIVE = BUILDER.comment("No natural events for players in creative or spectator mode.")
                .define("skip_creative", true);
        // From 0 to 256 blocks. The default of 32 lies above the ambush defaults of 16 to 24,
        // which the help text exempts for the ambushed player.
        FW_EVENTS_MIN_FROM_PLAYERS = BUILDER.comment(
                        "Battles, hunts and sieges never spawn closer than this to ANY player (so nobody sees them pop up).",
                        "Ambushes only keep this distance to other players, not to the one they ambush.")
                .defineInRange("min_distance_from_players", 32, 0, 256);
        // From 48 to 1024 blocks.
        FW_EVENTS_DESPAWN_DISTANCE = BUILDER.comment(
                        "A natural battle or siege with no player within this many blocks for a minute is called off (and cleaned up).",
                        "Hunters and ambushers give up when their prey gets this far away.")
                .defineInRange("despawn_distance", 160, 48, 1024);

        // Battle defaults: enabled, chance 0.1, size 6, distance 48 to 96, an empty faction list,
        // gear gate 0.
        FW_EVENT_BATTLE = new EventSettings(BUILDER, "battle",
                "Two hostile factions fight each other somewhere near a player. Players are spectators until they join in.",
                true, 0.1, 6, 48, 96, List.of(),
                "Factions that can take part. Empty = all (only pairs that are hostile to each other).", 0);
        // Hunt defaults: enabled, chance 0.05, size 5, distance 48 to 72, the twelve hostile
        // factions, gear gate 20.
        FW_EVENT_HUNT = new EventSettings(BUILDER, "hunt",
                "A hunting party of a faction tracks a player down. They always know where he is. Kill them or get away.",
                true, 0.05, 5, 48, 72, HOSTILE_EVENT_FACTIONS, "Factions that hunt players.", 20);
        // Placed after the hunt subsection is closed, so it sits directly in
        // faction_wars.rules.events as hunt_max_seconds. Range 30 to 3600.
        FW_HUNT_MAX_SECONDS = BUILDER.comment("Hunters give up after this many seconds.")
                .defineInRange("hunt_max_seconds", 300, 30, 3600);
        // Ambush defaults: enabled, chance 0.05, size 4, distance 16 to 24, hostile factions, gear
        // gate 20.
        FW_EVENT_AMBUSH = new EventSettings(BUILDER, "ambush",
                "A small group appears close by (out of the player's sight) and attacks at once. Silent by default,"
                        + " see [notice.ambush].",
                true, 0.05, 4, 16, 24, HOSTILE_EVENT_FACTIONS, "Factions that set up ambushes.", 20);
        // Also in faction_wars.rules.events, after the ambush subsection. Range 30 to 3600.
        FW_AMBUSH_MAX_SECONDS = BUILDER.comment("Ambushers give up after this many seconds.")
                .defineInRange("ambush_max_seconds", 180, 30, 3600);
        // Siege defaults: disabled, chance 0.02, size 1, distance 0 to 8, hostile factions, gear
        // gate 50.
        FW_EVENT_SIEGE = new EventSettings(BUILDER, "siege",
                "A faction besieges a player's base while he is at home:"
                        + " his /base set, or (with FTB Chunks) his team's claim he stands in.",
                false, 0.02, 1, 0, 8, HOSTILE_EVENT_FACTIONS, "Factions that besiege bases.", 50);
        // Caravan defaults: enabled, chance 0.05, size 2, distance 64 to 96, an empty faction
        // list, gear gate 0.
        FW_EVENT_CARAVAN = new EventSettings(BUILDER, "caravan",
                "A caravan (trader, guards, pack animals) travels past a player and gets raided on the way."
                        + " Pick a side in the chat: defend it (escort it to the end for a reward),"
                        + " help the raiders, or stay out."
                        + " Smugglers (time = night in [faction_wars.caravan] types) only travel at night.",
                true, 0.05, 2, 64, 96, List.of(),
                "Factions that send caravans (each needs an entry in [faction_wars.caravan] types)."
                        + " Empty = all with an entry. Picked by family: every family equally often,"
                        + " the main faction half of the time. size = guards.", 0);
        // Closes faction_wars.rules.events.
        BUILDER.pop();

        // Opens faction_wars.rules.base.
        BUILDER.comment(
                        "Bases: natural events never start inside them (plus their radius). A base is any of the following.")
                .push("base");
        // From 8 to 512 blocks.
        FW_BASE_RADIUS = BUILDER.comment("Protected radius in blocks around a base set with /base set.")
                .defineInRange("radius", 64, 8, 512);
        FW_BASE_FTB_CHUNKS = BUILDER.comment(
                        "If FTB Chunks is installed: claimed chunks count as base, and a player's own team claims are his home for",
                        "natural sieges (no /base set needed). Ignored without FTB Chunks.")
                .define("ftb_chunks", true);
        // Closes faction_wars.rules.base.
        BUILDER.pop();

        // Opens faction_wars.rules.adaptive with seven help lines. The scoring, ranged_ratings and
        // effects subsections follow inside it.
        BUILDER.comment(
                        "Adaptive strength: Faction Wars events adapt to the players they happen to.",
                        "Every player gets a gear score from armor, melee weapon and gun (see [faction_wars.rules.adaptive.ranged_ratings]).",
                        "The scores of all players within group_radius are ADDED UP (a group gets stronger enemies), up to max_score.",
                        "Every value below goes in straight lines from score 0 over normal_score to max_score."
                                + " At normal_score the values from",
                        "[faction_wars] (gun_chance, player_damage_multiplier) and [faction_wars.rules]"
                                + " (bonus_health, bonus_armor) apply.",
                        "Check a player with /solleno event score [player], or hover the gear score in the inventory.")
                .push("adaptive");
        FW_ADAPTIVE_ENABLED = BUILDER.comment("Natural events adapt to the players' gear.")
                .define("enabled", true);
        FW_ADAPTIVE_COMMANDS = BUILDER.comment(
                        "Also adapt wars and sieges started by command (/solleno war ...) to the player who started them.")
                .define("apply_to_commands", false);
        // From 0 to 256 blocks.
        FW_ADAPTIVE_GROUP_RADIUS = BUILDER.comment("Players within this many blocks of the target count as"
                        + " his group: their scores are added up.")
                .defineInRange("group_radius", 48, 0, 256);
        // Five help lines. The default is true.
        FW_ADAPTIVE_WEAKEN = BUILDER.comment(
                        "Sieges, hunts, ambushes and caravan raids get weaker while they run if the group shrinks (players leave",
                        "or never join in): every 20 seconds the score of the players still around is checked. Never stronger than at",
                        "the start, never weaker than the target player alone. Affects later waves, damage to players and the",
                        "health and armor bonus of event mobs still alive.")
                .define("weaken_when_players_leave", true);
        FW_ADAPTIVE_MAX_SCORE = BUILDER.comment(
                        "Highest (group) score. The *_at_max values are reached here.")
                .defineInRange("max_score", 1000, 100, 100000);
        FW_ADAPTIVE_NORMAL_SCORE = BUILDER.comment(
                        "Score at which everything is exactly as set up in the other sections (mob count x1, gun_chance,",
                        "player_damage_multiplier, [rules] bonus_health and bonus_armor). About 105 = full iron armor, iron sword and an AKM.")
                .defineInRange("normal_score", 100, 1, 100000);

        // Opens adaptive.scoring.
        BUILDER.comment("Gear score of one player: armor + best melee weapon + best ranged weapon in the inventory.").push("scoring");
        // From 0.0 to 100.0. The help text works the netherite case: (20 + 12) times 2.85 is 91.2,
        // shown as 91.
        FW_ADAPTIVE_ARMOR_PER_POINT = BUILDER.comment("Points per armor point and per armor toughness point worn."
                        + " Netherite (20 + 12) x 2.85 = 91.")
                .defineInRange("armor_per_point", 2.85, 0.0, 100.0);
        // From 0.0 to 100.0. In the help example, four pieces at Protection IV give 16 levels, and
        // 16 times 2.25 is 36.
        FW_ADAPTIVE_PROTECTION_PER_LEVEL = BUILDER.comment(
                        "Points per level of Protection and Blast Protection on the armor (Projectile Protection does not work",
                        "against TaCZ bullets and does not count). 4 x Protection IV = 36.")
                .defineInRange("protection_per_level", 2.25, 0.0, 100.0);
        FW_ADAPTIVE_HEALTH_PER_HEART = BUILDER.comment("Points per extra heart above 10.")
                .defineInRange("health_per_heart", 1.5, 0.0, 100.0);
        // From 0.0 to 100.0. Iron sword damage 6 times 2.5 gives 15 points, as the help text
        // states.
        FW_ADAPTIVE_MELEE_PER_DAMAGE = BUILDER.comment(
                        "Points per attack damage of the best melee weapon (incl. Sharpness). Iron sword 6 x 2.5 = 15.",
                        "TaCZ melee weapons (blades, wrench ...) count here with their damage, not as guns.")
                .defineInRange("melee_per_damage", 2.5, 0.0, 100.0);
        // Closes adaptive.scoring.
        BUILDER.pop();

        // Opens adaptive.ranged_ratings.
        BUILDER.comment(
                        "Points of ranged weapons. Only the best ranged weapon in the inventory counts.",
                        "The column \"rating\" in config/solleno/guns.txt shows the result for every gun.")
                .push("ranged_ratings");
        // Eight default entries of the form type:base:spread. Only the String type is checked when
        // loading.
        FW_ADAPTIVE_TYPE_RATINGS = BUILDER.comment(
                        "Rating per gun type as \"type:base:spread\". Within its type a gun gets up to +/- spread depending on its",
                        "damage per second compared to the other guns of that type. \"other\" is used for types not listed.")
                .defineListAllowEmpty("type_ratings",
                        List.of("pistol:20:6", "smg:30:6", "shotgun:30:6", "rifle:50:10", "mg:100:10",
                                "sniper:100:10", "rpg:90:30", "other:40:10"),
                        () -> "rifle:50:10", o -> o instanceof String);
        // Seven default entries. The supplier offers tacz:ak47:+10 as the template for a new
        // entry.
        FW_ADAPTIVE_GUN_RATINGS = BUILDER.comment(
                        "Fine tuning per gun: \"namespace:gun:value\" sets the rating, \"namespace:gun:+5\" or \":-5\" changes the",
                        "automatic rating. Gun ids are in guns.txt.")
                .defineListAllowEmpty("gun_ratings",
                        List.of("immersive_armorer:dual_barrel_cannon:130", "eos:eos_helenas_nail:130",
                                "pgp:cf10:130", "pgp:ns20:130", "twx:twx_nyp:130", "pgpre:z750:140",
                                "eos:eos_riku_t2:90"),
                        () -> "tacz:ak47:+10", o -> o instanceof String);
        // One default entry. Any String is accepted.
        FW_ADAPTIVE_NO_AMMO_NEEDED = BUILDER.comment(
                        "Guns that always count as loaded (they don't use ammo, e.g. through a gunpack script).")
                .defineListAllowEmpty("no_ammo_needed", List.of("pgpre:z750"),
                        () -> "pgpre:z750", o -> o instanceof String);
        // From 0.0 to 1000.0. The default is 80.
        FW_ADAPTIVE_EXPLOSIVE_MIN = BUILDER.comment("Guns with explosive bullets get at least this rating.")
                .defineInRange("explosive_min_rating", 80.0, 0.0, 1000.0);
        FW_ADAPTIVE_EXTENDED_MAG_BONUS = BUILDER.comment("Bonus when anything sits in the extended magazine slot of the gun.")
                .defineInRange("extended_mag_bonus", 10.0, 0.0, 1000.0);
        // From 0.0 to 1.0. At 0.5, a rating of 50 counts as 25 without ammo.
        FW_ADAPTIVE_NO_AMMO_FACTOR = BUILDER.comment(
                        "A gun without ammo (empty, and no matching ammo or ammo box in the inventory) counts with this factor.")
                .defineInRange("no_ammo_factor", 0.5, 0.0, 1.0);
        // From 0 to 86400 seconds. The default of 300 is five minutes.
        FW_ADAPTIVE_AMMO_MEMORY = BUILDER.comment(
                        "A gun keeps counting as loaded for this many seconds after the player last had ammo for it, so the score",
                        "doesn't jump up and down while he shoots, reloads or picks up ammo. 0 = only what he has right now.")
                .defineInRange("ammo_memory_seconds", 300, 0, 86400);
        // The bow and crossbow ratings range from 0.0 to 1000.0, with defaults of 14 and 28.
        FW_ADAPTIVE_BOW_RATING = BUILDER.comment("Rating of a bow.")
                .defineInRange("bow_rating", 14.0, 0.0, 1000.0);
        FW_ADAPTIVE_CROSSBOW_RATING = BUILDER.comment("Rating of a crossbow.")
                .defineInRange("crossbow_rating", 28.0, 0.0, 1000.0);
        // Closes adaptive.ranged_ratings.
        BUILDER.pop();

        // Opens adaptive.effects.
        BUILDER.comment("What the score does. Values at score 0, at normal_score and at max_score, straight lines in between.").push("effects");
        // From 0.1 to 1.0, so the zero-score factor can shrink mob counts but never raise them.
        FW_ADAPTIVE_SIZE_AT_ZERO = BUILDER.comment("Mob count factor at score 0. At normal_score it is 1.0.")
                .defineInRange("size_at_zero", 0.6, 0.1, 1.0);
        // From 1.0 to 100.0. The default is 10.
        FW_ADAPTIVE_SIZE_AT_MAX = BUILDER.comment(
                        "Mob count factor at max_score (10 = +1 per 100 points with the defaults).",
                        "Never more than [rules] max_alive_per_side are on the field per side: the rest follows as reinforcements.")
                .defineInRange("size_at_max", 10.0, 1.0, 100.0);
        // From 0.0 to 10000.0. The default is 25.
        FW_ADAPTIVE_HEALTH_AT_ZERO = BUILDER.comment("Bonus health at score 0. At normal_score it is [rules] bonus_health.")
                .defineInRange("bonus_health_at_zero", 25.0, 0.0, 10000.0);
        FW_ADAPTIVE_HEALTH_AT_MAX = BUILDER.comment("Bonus health of normal mobs at max_score.")
                .defineInRange("bonus_health_at_max", 300.0, 0.0, 10000.0);
        // A separate ceiling for large mobs, from 0.0 to 100000.0. The default of 1000 compares
        // with 300 for normal mobs.
        FW_ADAPTIVE_HEALTH_AT_MAX_LARGE = BUILDER.comment("Bonus health of large mobs (iron golems, ravagers ...) at max_score.")
                .defineInRange("bonus_health_at_max_large", 1000.0, 0.0, 100000.0);
        // From 1.0 to 10000.0 normal health. The default is 60.
        FW_ADAPTIVE_LARGE_MOB_HEALTH = BUILDER.comment(
                        "Mobs with at least this much normal max health count as large mobs.")
                .defineInRange("large_mob_health", 60.0, 1.0, 10000.0);
        // Empty by default. Any String is accepted as an entity id.
        FW_ADAPTIVE_LARGE_MOBS = BUILDER.comment("Mobs that always count as large mobs (entity ids).")
                .defineListAllowEmpty("large_mobs", List.of(), () -> "minecraft:iron_golem", o -> o instanceof String);
        // Armor at score 0 and at max score both range from 0.0 to 30.0, with defaults of 4 and
        // 30.
        FW_ADAPTIVE_ARMOR_AT_ZERO = BUILDER.comment("Bonus armor at score 0.")
                .defineInRange("bonus_armor_at_zero", 4.0, 0.0, 30.0);
        FW_ADAPTIVE_ARMOR_AT_MAX = BUILDER.comment("Bonus armor at max_score. Minecraft caps armor at 30.")
                .defineInRange("bonus_armor_at_max", 30.0, 0.0, 30.0);
        // From 0 to 100000. The default is 500.
        FW_ADAPTIVE_TOUGHNESS_START = BUILDER.comment(
                        "Armor toughness starts at this score (on top of [rules] bonus_armor_toughness).")
                .defineInRange("toughness_start_score", 500, 0, 100000);
        // From 1 to 100000, so a step can never be zero.
        FW_ADAPTIVE_TOUGHNESS_STEP_SCORE = BUILDER.comment(
                        "Toughness goes up every this many points after toughness_start_score.")
                .defineInRange("toughness_step_score", 50, 1, 100000);
        // From 0.0 to 20.0. The help text's figure of 5.5 at score 1000 comes from (1000 - 500) /
        // 50 = 10 steps plus the starting step, times 0.5, with the defaults.
        FW_ADAPTIVE_TOUGHNESS_PER_STEP = BUILDER.comment(
                        "Toughness at toughness_start_score and per step after it (0.5 -> 5.5 at 1000). Minecraft caps it at 20.")
                .defineInRange("toughness_per_step", 0.5, 0.0, 20.0);
        // From 0.0 to 1.0. The default is 0.2.
        FW_ADAPTIVE_GUN_AT_ZERO = BUILDER.comment("Gun chance at score 0.")
                .defineInRange("gun_chance_at_zero", 0.2, 0.0, 1.0);
        // From 1 to 100000. The default is 500.
        FW_ADAPTIVE_GUN_FULL_SCORE = BUILDER.comment(
                        "From this score on every mob that can carry a gun gets one.")
                .defineInRange("gun_chance_full_score", 500, 1, 100000);
        // From 0.01 to 1.0. The default is 0.15.
        FW_ADAPTIVE_DAMAGE_AT_ZERO = BUILDER.comment(
                        "Damage multiplier against players at score 0. At normal_score it is player_damage_multiplier.")
                .defineInRange("player_damage_at_zero", 0.15, 0.01, 1.0);
        // From 0.01 to 1.0. The default of 1.0 is full damage.
        FW_ADAPTIVE_DAMAGE_AT_MAX = BUILDER.comment(
                        "Damage multiplier against players at max_score (1.0 = full gun damage).")
                .defineInRange("player_damage_at_max", 1.0, 0.01, 1.0);
        // Closes adaptive.effects.
        BUILDER.pop();
        // Closes adaptive.
        BUILDER.pop();

        // Closes faction_wars.rules. The war section pushed next is a sibling of rules under
        // faction_wars.
        BUILDER.pop();

        // Opens faction_wars.war.
        BUILDER.comment("Battles between two factions (/solleno war start and natural battles).").push("war");
        // From 1 to 48 mobs per side.
        FW_WAR_SIZE = BUILDER.comment("Mobs per side when /solleno war start is used without a size.")
                .defineInRange("default_size", 8, 1, 48);
        FW_WAR_DISTANCE = BUILDER.comment(
                        "How far in front of the player (in blocks) the battlefield is placed.")
                .defineInRange("spawn_distance", 40, 16, 96);
        FW_WAR_SIDE_GAP = BUILDER.comment("Distance between the two sides when they spawn (in blocks).")
                .defineInRange("side_gap", 32, 8, 96);
        // From 60 to 7200 seconds. The default of 600 is ten minutes.
        FW_WAR_MAX_SECONDS = BUILDER.comment("A battle ends without a winner after this many seconds.")
                .defineInRange("max_duration_seconds", 600, 60, 7200);
        // Closes faction_wars.war.
        BUILDER.pop();

        // Opens faction_wars.siege with two help lines.
        BUILDER.comment(
                        "Sieges: /solleno war declare <faction>. A faction attacks your commander in waves:",
                        "scouts, main force, then their leader with an escort. Keep the commander alive to win.")
                .push("siege");
        // From 20 to 20000. The default of 2500 lies above the vanilla cap that the help text
        // mentions.
        FW_SIEGE_COMMANDER_HEALTH = BUILDER.comment(
                        "Health of your commander (a villager that can't move). If he dies, the siege is lost.",
                        "Vanilla caps max health at 1024; above that you need a mod like AttributeFix.")
                .defineInRange("commander_health", 2500, 20, 20000);
        // Defaults to false.
        FW_SIEGE_COMMANDER_PLAYER_DAMAGE = BUILDER.comment(
                        "If false, players can't hurt the commander (no accidental friendly fire, no griefing).")
                .define("commander_player_damage", false);
        // From 0 to 600 seconds.
        FW_SIEGE_FIRST_WAVE_DELAY = BUILDER.comment("Seconds until the first wave (scouts) arrives.")
                .defineInRange("first_wave_delay_seconds", 10, 0, 600);
        FW_SIEGE_WAVE_PAUSE = BUILDER.comment(
                        "Pause in seconds after a wave is beaten, before the next one comes.")
                .defineInRange("wave_pause_seconds", 30, 0, 600);
        // From 30 to 1800 seconds.
        FW_SIEGE_MAX_WAVE_SECONDS = BUILDER.comment(
                        "The next wave comes at the latest after this many seconds, even if the current one is not beaten.")
                .defineInRange("max_wave_seconds", 180, 30, 1800);
        // From 0 to 16 scouts. The help text gives 0 as no scout wave.
        FW_SIEGE_SCOUTS = BUILDER.comment(
                        "Mobs in the first wave (scouts, faster than normal). 0 = no scout wave.")
                .defineInRange("scouts", 3, 0, 16);
        // From 1 to 48 mobs.
        FW_SIEGE_WAVE_SIZE = BUILDER.comment("Mobs in the main wave.").defineInRange("main_wave_size", 8, 1, 48);
        FW_SIEGE_ESCORT = BUILDER.comment("Mobs that come with the leader in the last wave.")
                .defineInRange("leader_escort", 4, 0, 48);
        // From 5 to 600 seconds.
        FW_SIEGE_REINFORCE_SECONDS = BUILDER.comment(
                        "Last wave: as long as the enemy leader lives, reinforcements arrive every this many seconds.",
                        "The last wave is \"survive and kill their leader\". Once he has fallen, no more come.")
                .defineInRange("leader_reinforcement_seconds", 30, 5, 600);
        // From 0 to 48 mobs. The help text gives 0 as no reinforcements.
        FW_SIEGE_REINFORCE_SIZE = BUILDER.comment("Mobs per reinforcement group. 0 = no reinforcements.")
                .defineInRange("leader_reinforcement_size", 4, 0, 48);
        FW_SIEGE_LEADER_HEALTH = BUILDER.comment(
                        "Total health of the enemy leader. Vanilla caps max health at 1024; above that you need a mod like AttributeFix.")
                .defineInRange("leader_health", 3000, 20, 20000);
        FW_SIEGE_LEADER_ARMOR = BUILDER.comment(
                        "Total armor of the enemy leader (Minecraft caps armor at 30).")
                .defineInRange("leader_armor", 30, 0, 30);
        FW_SIEGE_DISTANCE = BUILDER.comment("How far from the commander (in blocks) the waves spawn.")
                .defineInRange("wave_distance", 40, 16, 96);
        // From 0.0 to 1.0. At 0.6, with a last wave of 10 mobs, 6 must fall after the leader
        // before the rest flee.
        FW_SIEGE_MORALE = BUILDER.comment(
                        "Morale: once the leader is dead and this share of the last wave has fallen, the rest flee.",
                        "0.6 = 60 %. 1.0 = they fight to the last mob.")
                .defineInRange("morale_threshold", 0.6, 0.0, 1.0);
        // Seven help lines describing the three Breakers constants. The default is
        // LEADER_AND_ENGINEERS.
        FW_SIEGE_BREAKERS = BUILDER.comment(
                        "Who may break and place blocks during a siege. Attackers start as soon as they can't go on",
                        "(no path to their target, or standing still for a moment), not after a fixed time.",
                        "ALL_ATTACKERS = every attacker digs tunnels, pillars up to targets higher up, builds bridges over gaps",
                        "  and covers lava and other dangerous blocks. No engineers are spawned in this mode.",
                        "LEADER_AND_ENGINEERS = only the leader digs. Engineers (invulnerable, never targeted) build pillars,",
                        "  bridges and cover walls.",
                        "OFF = nobody changes the world. With the gamerule mobGriefing = false nothing is changed either.")
                .defineEnum("breakers", Breakers.LEADER_AND_ENGINEERS);
        // From 0.0 to 1000.0. The default of 50 equals the obsidian hardness named in the help
        // text.
        FW_SIEGE_MAX_HARDNESS = BUILDER.comment(
                        "Hardest block attackers can break. Stone 1.5, iron block 5, obsidian 50.",
                        "Never: blocks with hardness -1 (bedrock ...) and the block tag #solleno:siege_unbreakable.")
                .defineInRange("max_block_hardness", 50.0, 0.0, 1000.0);
        // From 0.1 to 1000.0. With the default of 6, stone at hardness 1.5 has 9 health and
        // obsidian at 50 has 300, matching the help text.
        FW_SIEGE_BLOCK_HEALTH = BUILDER.comment(
                        "Block health = hardness x this. Each hit does 1 damage (more with a pickaxe or axe, and for big mobs).",
                        "Several attackers on the same block add up their damage. 6: stone 9 hits, obsidian 300 hits.")
                .defineInRange("block_health_per_hardness", 6.0, 0.1, 1000.0);
        // From 1 to 200 ticks. The default of 10 is two hits per second.
        FW_SIEGE_BREAK_INTERVAL = BUILDER.comment(
                        "Ticks between two hits of one attacker on a block (20 = 1 second).")
                .defineInRange("break_interval_ticks", 10, 1, 200);
        FW_SIEGE_BUILD_INTERVAL = BUILDER.comment("Ticks between two blocks placed by one attacker.")
                .defineInRange("build_interval_ticks", 10, 1, 200);
        // Defaults to true.
        FW_SIEGE_LADDERS = BUILDER.comment(
                        "At a wall (the target is higher), attackers put ladders on it and climb up.",
                        "Others use the same ladders, and also ladders players placed. Uses one block per ladder.")
                .define("ladders", true);
        // Five help lines. The default is SCAFFOLDING.
        FW_SIEGE_CLIMB_METHOD = BUILDER.comment(
                        "How attackers get up without a wall in front of them (or if ladders = false):",
                        "SCAFFOLDING = scaffolding tower under themselves, the others climb up inside it.",
                        "STAIRS = stairs (one block up and one forward per step, sideways along walls), needs room.",
                        "PILLAR = pillar of build_block, only the builder gets up.",
                        "If the chosen method is impossible right there, they fall back to a pillar.")
                .defineEnum("climb_method", ClimbMethod.SCAFFOLDING);
        // From 0 to 64 blocks, stored under the key climb_distance rather than a name matching the
        // field.
        FW_SIEGE_CLIMB_MARGIN = BUILDER.comment(
                        "When attackers start climbing toward a higher target: horizontal distance <= height difference + this,",
                        "or a wall blocks their way. Farther away they first walk on and bridge gaps at their current height,",
                        "so nobody builds a pillar far away and stands on it. Up there they bridge toward the target too.")
                .defineInRange("climb_distance", 4, 0, 64);
        // From 0 to 4096 blocks per wave.
        FW_SIEGE_BUILD_BLOCKS = BUILDER.comment(
                        "Blocks all attackers (or engineers) together may place per wave. The block type is build_block in factions.json.")
                .defineInRange("max_build_blocks_per_wave", 128, 0, 4096);
        // From 0 to 8 engineers per wave.
        FW_SIEGE_ENGINEERS = BUILDER.comment(
                        "Only with breakers = LEADER_AND_ENGINEERS: engineers per wave. Invulnerable, nobody targets them,",
                        "bullets fly through them. They build pillars, bridges and cover walls. 0 = none.")
                .defineInRange("engineers_per_wave", 1, 0, 8);
        // Six help lines. The default is EXPLODE.
        FW_SIEGE_BREACH = BUILDER.comment(
                        "Engineers blow a hole into whatever blocks the way when they are close to the commander",
                        "(or the attackers are stuck) and can't get through. Only blocks are destroyed, nobody is hurt.",
                        "Breaks everything except bedrock-like blocks and #solleno:siege_unbreakable, also obsidian",
                        "(max_block_hardness does not apply). The floor right under the commander is spared. Restored by the map reset.",
                        "TNT = he places a charge that goes off after 3 seconds. EXPLODE = he blows himself up, a new one",
                        "arrives after engineer_respawn_seconds. OFF = no blasting.")
                .defineEnum("engineer_breach", BreachMode.EXPLODE);
        // From 1 to 8. At 4 the help text describes a hole about 9 blocks across, which is twice
        // the radius plus one.
        FW_SIEGE_BREACH_RADIUS = BUILDER.comment("Radius of the hole a charge blows (in blocks). 4 = about 9x9x9.")
                .defineInRange("breach_radius", 4, 1, 8);
        FW_SIEGE_BREACH_RANGE = BUILDER.comment(
                        "Engineers start blasting when they are this close to the commander (in blocks) and can't reach him.")
                .defineInRange("breach_range", 10, 2, 48);
        FW_SIEGE_BREACH_COOLDOWN = BUILDER.comment("Seconds between two charges of one engineer.")
                .defineInRange("breach_cooldown_seconds", 5, 1, 600);
        FW_SIEGE_ENGINEER_RESPAWN = BUILDER.comment(
                        "Seconds until a missing engineer is replaced (e.g. after he blew himself up). Arrives from outside like a wave.")
                .defineInRange("engineer_respawn_seconds", 10, 1, 600);
        FW_SIEGE_EXPLODE_AT_COMMANDER = BUILDER.comment(
                        "Only with engineer_breach = EXPLODE: engineers also blow up as soon as they reach the commander",
                        "(within 3 blocks to the side), even if nothing blocks the way, e.g. when the others would have to build up.")
                .define("explode_at_commander", true);
        // From 1 to 30 seconds.
        FW_SIEGE_FUSE_SECONDS = BUILDER.comment(
                        "Only with engineer_breach = EXPLODE: seconds between arming and the blast. During this time the engineer",
                        "glows, can be hit and can be killed - but only by players. Killed in time = no blast. The commander warns by radio.")
                .defineInRange("engineer_fuse_seconds", 5, 1, 30);
        // From 0.0 to 100000.0. The help text gives 0 as blocks only.
        FW_SIEGE_ENGINEER_DAMAGE = BUILDER.comment(
                        "Damage to the commander if he is within the blast of an engineer who blew himself up. 0 = blocks only.")
                .defineInRange("engineer_commander_damage", 250.0, 0.0, 100000.0);
        // Five help lines. The default is BREAK_BLOCKS.
        FW_SIEGE_UNREACHABLE = BUILDER.comment(
                        "If the commander counts as unreachable (no attacker found a path and he took no damage for stuck_seconds):",
                        "BREAK_BLOCKS = keep breaking and building. Waves 1 and 2 call the next wave early. If nobody is left who",
                        "  can break blocks and there is still no progress after give_up_seconds, they withdraw (no winner).",
                        "CANCEL = they withdraw right away. With breakers = OFF or mobGriefing = false, CANCEL is always used.")
                .defineEnum("unreachable_action", UnreachableAction.BREAK_BLOCKS);
        FW_SIEGE_STUCK_SECONDS = BUILDER.comment(
                        "Seconds without a path to the commander, without hitting him and without breaking a block",
                        "until he counts as unreachable.")
                .defineInRange("stuck_seconds", 30, 5, 600);
        FW_SIEGE_GIVE_UP_SECONDS = BUILDER.comment(
                        "With BREAK_BLOCKS: extra seconds without progress before the attackers withdraw.")
                .defineInRange("give_up_seconds", 60, 10, 1800);
        FW_SIEGE_RADIO = BUILDER.comment("The commander reports in chat what happens (scouts spotted, leader fallen, ...).")
                .define("radio_messages", true);
        FW_SIEGE_REWARD = BUILDER.comment(
                        "After a won siege a supply chest appears next to the commander.",
                        "Contents: loot table solleno:chests/war_reward (can be changed with a datapack).")
                .define("reward_chest", true);
        // From 120 to 7200 seconds. The default of 1200 is twenty minutes.
        FW_SIEGE_MAX_SECONDS = BUILDER.comment("A siege ends without a winner after this many seconds.")
                .defineInRange("max_duration_seconds", 1200, 120, 7200);
        // Closes faction_wars.siege.
        BUILDER.pop();

        // Opens faction_wars.caravan with three help lines.
        BUILDER.comment(
                        "Caravans: a trader with guards and pack animals travels along a route. The trader IS the caravan:",
                        "if he dies, the caravan is lost and the pack animals can be killed for their cargo (a chest).",
                        "Rewards and cargo come from loot tables solleno:chests/caravan_reward_<faction> and caravan_cargo_<faction>.")
                .push("caravan");
        // Fifteen default entries, one per faction. The supplier offers the villagers line as the
        // template for a new entry.
        FW_CARAVAN_TYPES = BUILDER.comment(
                        "One caravan per faction: \"faction;trader;guard;pack_animal;time\". time = any or night (smugglers).",
                        "Entity ids of mods work too. A faction without an entry sends no caravans.",
                        "Sub-factions without their own loot tables / caravan_trades.json entry use their family's.")
                .defineListAllowEmpty("types", List.of(
                                "villagers;minecraft:wandering_trader;guardvillagers:guard;minecraft:llama;any",
                                "illagers;minecraft:pillager;minecraft:pillager;minecraft:donkey;any",
                                "piglins;minecraft:piglin;minecraft:piglin;minecraft:hoglin;any",
                                "undead;minecraft:zombie_villager;minecraft:zombie;minecraft:zombie_horse;night",
                                "wither;minecraft:wither_skeleton;minecraft:wither_skeleton;minecraft:skeleton_horse;night",
                                "brass_guild;minecraft:wandering_trader;guardvillagers:guard;minecraft:mule;any",
                                "iron_watch;minecraft:wandering_trader;minecraft:iron_golem;minecraft:donkey;any",
                                "woodland_covenant;minecraft:pillager;minecraft:vindicator;minecraft:donkey;any",
                                "raven_clan;minecraft:pillager;minecraft:pillager;minecraft:ravager;night",
                                "gilded_syndicate;minecraft:piglin;minecraft:piglin_brute;minecraft:mule;any",
                                "bastion_legion;minecraft:piglin_brute;minecraft:piglin;minecraft:hoglin;any",
                                "grave_legion;minecraft:zombie_villager;minecraft:skeleton;minecraft:skeleton_horse;night",
                                "plague_choir;minecraft:husk;minecraft:husk;minecraft:camel;any",
                                "ashen_order;minecraft:wither_skeleton;minecraft:wither_skeleton;minecraft:mule;any",
                                "black_forge;minecraft:wither_skeleton;minecraft:skeleton;minecraft:skeleton_horse;night"),
                        () -> "villagers;minecraft:wandering_trader;guardvillagers:guard;minecraft:llama;any",
                        o -> o instanceof String);
        // From 0 to 8 pack animals.
        FW_CARAVAN_PACK_ANIMALS = BUILDER.comment(
                        "Pack animals per caravan. Each carries cargo (a chest when it dies after the trader).")
                .defineInRange("pack_animals", 2, 0, 8);
        FW_CARAVAN_PACK_HEALTH = BUILDER.comment("Extra health of a pack animal.")
                .defineInRange("pack_bonus_health", 200.0, 0.0, 10000.0);
        // Trader health at score 0, at normal score and at max score each range from 1.0 to
        // 100000.0, with defaults of 750, 1500 and 5000. The spec does not keep them in order.
        FW_CARAVAN_TRADER_HEALTH_ZERO = BUILDER.comment("Trader max health at gear score 0.")
                .defineInRange("trader_health_at_zero", 750.0, 1.0, 100000.0);
        FW_CARAVAN_TRADER_HEALTH = BUILDER.comment(
                        "Trader max health at normal_score (score 100), also without adaptive strength.")
                .defineInRange("trader_health", 1500.0, 1.0, 100000.0);
        FW_CARAVAN_TRADER_HEALTH_MAX = BUILDER.comment("Trader max health at max_score.")
                .defineInRange("trader_health_at_max", 5000.0, 1.0, 100000.0);
        // From 0.0 to 100.0 percent per second. At 0.25 and 1500 max health that is 3.75 health
        // per second, as the help text computes.
        FW_CARAVAN_TRADER_REGEN = BUILDER.comment(
                        "The trader heals this many percent of his max health per second (0.25 = 3.75 HP/s at 1500).")
                .defineInRange("trader_regen_percent", 0.25, 0.0, 100.0);
        // From 0.0 to 1.0. The help text gives 0 as never.
        FW_CARAVAN_SHIELD_THRESHOLD = BUILDER.comment(
                        "Below this share of his health the trader turns invisible and invulnerable for a moment. 0 = never.")
                .defineInRange("shield_below_health", 0.5, 0.0, 1.0);
        FW_CARAVAN_SHIELD_SECONDS = BUILDER.comment("How long the trader stays invisible and invulnerable.")
                .defineInRange("shield_seconds", 5, 1, 60);
        FW_CARAVAN_SHIELD_COOLDOWN = BUILDER.comment("Seconds before the trader can do it again.")
                .defineInRange("shield_cooldown_seconds", 60, 1, 3600);
        FW_CARAVAN_GUARD_RESPAWN = BUILDER.comment(
                        "A fallen guard is back next to the trader after this many seconds, as long as the trader lives.")
                .defineInRange("guard_respawn_seconds", 15, 1, 600);
        // Waves at score 0, at normal score and at max score each range from 1 to 50, with
        // defaults of 2, 3 and 10.
        FW_CARAVAN_WAVES_ZERO = BUILDER.comment(
                        "Raid waves at gear score 0. Also sets the route length.")
                .defineInRange("waves_at_zero", 2, 1, 50);
        FW_CARAVAN_WAVES = BUILDER.comment("Raid waves at normal_score (score 100).")
                .defineInRange("waves", 3, 1, 50);
        FW_CARAVAN_WAVES_MAX = BUILDER.comment("Raid waves at max_score.")
                .defineInRange("waves_at_max", 10, 1, 50);
        // From 8 to 512 blocks.
        FW_CARAVAN_BLOCKS_PER_WAVE = BUILDER.comment(
                        "The caravan travels this far between two raid waves (also sets the route length).")
                .defineInRange("blocks_per_wave", 50, 8, 512);
        // From 16 to 2048 blocks.
        FW_CARAVAN_EXTRA_BLOCKS = BUILDER.comment(
                        "Extra route length (start and final stretch). 3 waves: 3 x 50 + 100 = 250 blocks.")
                .defineInRange("extra_blocks", 100, 16, 2048);
        // Empty by default. Any String is accepted.
        FW_CARAVAN_RAIDERS = BUILDER.comment(
                        "Factions that raid caravans. Empty = the enemies of the caravan's faction (hostile_to) plus its own faction.",
                        "A faction that raids its own caravan shows up as Bandits (red names).")
                .defineListAllowEmpty("raider_factions", List.of(), () -> "illagers", o -> o instanceof String);
        // From 1 to 48. MAX_WAVE_SIZE has the same range, with a default of 10.
        FW_CARAVAN_WAVE_SIZE = BUILDER.comment(
                        "Raiders per wave at normal_score (score 100), scaled with the gear score like all events.")
                .defineInRange("wave_size", 6, 1, 48);
        FW_CARAVAN_WAVE_SIZE_MAX = BUILDER.comment("Never more raiders than this in one wave.")
                .defineInRange("max_wave_size", 10, 1, 48);
        FW_CARAVAN_WAVE_DISTANCE = BUILDER.comment("Raiders spawn in a ring this far from the trader.")
                .defineInRange("wave_spawn_distance", 24, 8, 64);
        // From 0 to 120 seconds. The help text gives 0 as no waiting.
        FW_CARAVAN_CHOICE_SECONDS = BUILDER.comment(
                        "Before the first wave the caravan stops and nearby players pick a side in the chat",
                        "(defend, help the raiders, stay out). The caravan is invulnerable meanwhile. 0 = no waiting.")
                .defineInRange("choice_seconds", 30, 0, 120);
        FW_CARAVAN_COUNTDOWN_SECONDS = BUILDER.comment(
                        "Countdown before each wave (the caravan stays invulnerable).")
                .defineInRange("countdown_seconds", 5, 0, 60);
        FW_CARAVAN_WAVE_PAUSE = BUILDER.comment(
                        "After a wave the caravan moves on. The next wave comes after at least this many seconds",
                        "and blocks_per_wave blocks.")
                .defineInRange("raid_pause_seconds", 20, 0, 600);
        FW_CARAVAN_WAVE_MAX_SECONDS = BUILDER.comment(
                        "After this many seconds, raiders of a wave that are far from the caravan give up (removed).")
                .defineInRange("wave_max_seconds", 180, 30, 1800);
        FW_CARAVAN_ESCORT_RADIUS = BUILDER.comment(
                        "Escorts must stay within this many blocks of the trader.")
                .defineInRange("escort_radius", 64, 8, 256);
        FW_CARAVAN_ESCORT_GRACE = BUILDER.comment(
                        "An escort that is too far away for this many seconds has failed.")
                .defineInRange("escort_grace_seconds", 30, 0, 600);
        FW_CARAVAN_CARGO_SECONDS = BUILDER.comment(
                        "After the trader died, his pack animals stay this many seconds before they run off (are removed).")
                .defineInRange("cargo_seconds", 120, 10, 3600);
        FW_CARAVAN_ARRIVAL_SECONDS = BUILDER.comment(
                        "After the caravan arrived (or gave up), it moves on (is removed) after this many seconds.")
                .defineInRange("despawn_after_arrival_seconds", 15, 1, 600);
        // From 0 to 3600 seconds. The help text gives 0 as chests that stay.
        FW_CARAVAN_CHEST_SECONDS = BUILDER.comment(
                        "Reward and cargo chests disappear (with whatever is left inside) after this many seconds. 0 = they stay.")
                .defineInRange("chest_despawn_seconds", 30, 0, 3600);
        // From 120 to 14400 seconds. The default of 2400 is forty minutes.
        FW_CARAVAN_MAX_SECONDS = BUILDER.comment("A caravan gives up after this many seconds.")
                .defineInRange("max_duration_seconds", 2400, 120, 14400);
        // Closes faction_wars.caravan.
        BUILDER.pop();

        // Opens faction_wars.notice.
        BUILDER.comment("Messages for events, per event type.").push("notice");
        // From 16 to 2048 blocks.
        FW_NOTICE_RADIUS = BUILDER.comment(
                        "Players within this many blocks of an event get its messages.")
                .defineInRange("radius", 256, 16, 2048);
        FW_NOTICE_SOUND = BUILDER.comment("Play the raid horn with important messages.")
                .define("sound", true);
        // Opens notice.faction_war. The display help line is attached to this section only, though
        // all five display keys use the same enum.
        BUILDER.comment("Display: TITLE (big text in the middle of the screen), CHAT, ACTION_BAR or TITLE_AND_CHAT.")
                .push("faction_war");
        FW_NOTICE_WAR_ENABLED = BUILDER.define("enabled", true);
        FW_NOTICE_WAR_DISPLAY = BUILDER.defineEnum("display", Notices.Display.TITLE);
        // Each event type gets a push, an enabled key, a display key and a pop. The siege, hunt,
        // ambush and caravan subsections follow this same pattern.
        BUILDER.pop();
        BUILDER.push("siege");
        FW_NOTICE_SIEGE_ENABLED = BUILDER.define("enabled", true);
        FW_NOTICE_SIEGE_DISPLAY = BUILDER.defineEnum("display", Notices.Display.TITLE);
        BUILDER.pop();
        BUILDER.push("hunt");
        FW_NOTICE_HUNT_ENABLED = BUILDER.define("enabled", true);
        FW_NOTICE_HUNT_DISPLAY = BUILDER.defineEnum("display", Notices.Display.TITLE);
        BUILDER.pop();
        BUILDER.comment("Off by default: an ambush is supposed to be a surprise.").push("ambush");
        // The only notice defaulting to false.
        FW_NOTICE_AMBUSH_ENABLED = BUILDER.define("enabled", false);
        FW_NOTICE_AMBUSH_DISPLAY = BUILDER.defineEnum("display", Notices.Display.TITLE);
        BUILDER.pop();
        BUILDER.comment("The [Escort] button is always sent in the chat as well.").push("caravan");
        FW_NOTICE_CARAVAN_ENABLED = BUILDER.define("enabled", true);
        FW_NOTICE_CARAVAN_DISPLAY = BUILDER.defineEnum("display", Notices.Display.TITLE);
        BUILDER.pop();
        // Closes faction_wars.notice.
        BUILDER.pop();
        // Closes faction_wars. The guide section that follows sits at the root.
        BUILDER.pop();

        // Opens the top-level guide section.
        BUILDER.comment("Guidebook (needs Patchouli): \"Armed Mobs Field Manual\". Can also be crafted from a book and gunpowder.").push("guide");
        GUIDE_ON_FIRST_JOIN = BUILDER.comment("Give every player the guidebook the first time they join a world.")
                .define("give_on_first_join", true);
        // Closes guide. Every section opened above is closed at this point.
        BUILDER.pop();

        // Runs with the builder at the root, so whatever this constructor defines is added to the
        // same spec before build is called.
        ARMED_GUARD = new ArmedGuardConfig(BUILDER);
        // Iron's Spells settings join the spec only when that mod is installed. Otherwise IRON
        // stays null and the spec has no such section.
        IRON = IronSpells.INSTALLED ? new IronSpellsConfig(BUILDER) : null;

        // Freezes everything defined on BUILDER into the spec that the mod registers. The handles
        // above read from it once it is loaded.
        SPEC = BUILDER.build();
    }

    /**
     * Returns 0.0, the same as the section's default, when the guards section was never defined.
     */
    public static double guardSpreadDegrees() {
        return GUARD_SPREAD_DEGREES != null ? GUARD_SPREAD_DEGREES.get() : 0.0;
    }

    /**
     * Returns 3.0, matching the warning_seconds default, when Guard Villagers is absent.
     */
    public static double guardWarningSeconds() {
        return GUARD_WARNING_SECONDS != null ? GUARD_WARNING_SECONDS.get() : 3.0;
    }

    /**
     * A null handle counts as true, the same as the default, so stand-down stays on without the
     * guards section.
     */
    public static boolean guardStandDown() {
        return GUARD_STAND_DOWN == null || GUARD_STAND_DOWN.get();
    }

    /**
     * Also true when the handle is null, matching the attack_disguised_players default.
     */
    public static boolean guardAttackDisguised() {
        return GUARD_ATTACK_DISGUISED == null || GUARD_ATTACK_DISGUISED.get();
    }

    /** Whether this entity type is listed in {@code extra_mobs.entities}. */
    public static boolean isExtraEntity(final EntityType<?> type) {
        // Looks up the registry id of the type, for example minecraft:zombie, and compares its
        // string form with the list entries. Only exact matches count, unlike the wildcard
        // matching of the whitelist.
        final ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return EXTRA_ENTITIES.get().contains(key.toString());
    }

    /** Whether gun-mobs of this type should get this mod's gun AI. */
    public static boolean shouldGetExtraAi(final EntityType<?> type) {
        // Checks in a fixed order: the ai master switch, then the extra_mobs ai switch, then list
        // membership. The first failure returns false before the excluded list is read. With the
        // defaults, minecraft:pillager returns true and minecraft:skeleton returns false, since
        // skeletons are not in entities.
        if (!AI_ENABLED.get() || !EXTRA_AI_ENABLED.get() || !isExtraEntity(type)) {
            return false;
        }
        // Fetches the same key as isExtraEntity a second time, so it can be compared against the
        // excluded list.
        final ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return !EXTRA_AI_EXCLUDED.get().contains(key.toString());
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    /**
     * Matches a resource location against entries. An entry is either a full id
     * ({@code "tacz:ak47"}) or a prefix followed by {@code *}
     * ({@code "minecraft:*"}, {@code "create_armorer:*"}).
     */
    public static boolean matchesAny(final ResourceLocation id, final List<? extends String> patterns) {
        // Compares the id's full namespace:path string, so a pattern's namespace must match as
        // well as its path.
        final String full = id.toString();
        // Returns at the first matching pattern. An empty list never matches and falls through to
        // false.
        for (final String pattern : patterns) {
            if (pattern.endsWith("*")) {
                if (full.startsWith(pattern.substring(0, pattern.length() - 1))) {
                    return true;
                }
            } else if (full.equals(pattern)) {
                // Without a star, only the identical string matches.
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only a String that ResourceLocation.tryParse turns into an id. tryParse returns null
     * for text it cannot read.
     */
    private static boolean isValidId(final Object o) {
        return o instanceof String s && ResourceLocation.tryParse(s) != null;
    }

    /**
     * Validates whitelist, blacklist and the gun part of overrides. A non-String or empty string
     * fails first.
     */
    private static boolean isValidPattern(final Object o) {
        if (!(o instanceof String s) || s.isEmpty()) {
            return false;
        }
        if (s.endsWith("*")) {
            final String prefix = s.substring(0, s.length() - 1);
            return prefix.contains(":") && prefix.indexOf(':') > 0;
        }
        // Without a star the whole entry must parse as a resource location, as in isValidId.
        return ResourceLocation.tryParse(s) != null;
    }

    /**
     * Splits at the last equals sign so a gun part containing an equals sign is not cut early.
     */
    private static boolean isValidOverride(final Object o) {
        if (!(o instanceof String s)) {
            return false;
        }
        // For eos:eos_riku_t2=rifle the equals sign is at index 15. The gun part is the 15
        // characters before it and the profile is rifle.
        final int split = s.lastIndexOf('=');
        // Index -1, when there is no equals sign, or index 0 means no gun part. An equals sign in
        // the final position means no profile. All three cases are rejected.
        if (split <= 0 || split == s.length() - 1) {
            return false;
        }
        // Both sides are trimmed, so tacz:glock_17 = rifle with spaces also passes. The profile
        // must then be one of the four lowercase names exactly.
        final String profile = s.substring(split + 1).trim();
        return isValidPattern(s.substring(0, split).trim())
                && Set.of("sniper", "rifle", "pistol", "heavy").contains(profile);
    }

    /** Accepts a structure id or a structure tag prefixed with {@code #}. */
    public static boolean isValidStructureEntry(final Object o) {
        // Shared by guards.structures and resupply.structures. A non-String or empty value fails.
        if (!(o instanceof String s) || s.isEmpty()) {
            return false;
        }
        // Strips one leading hash, so #minecraft:village and minecraft:mansion are parsed the same
        // way.
        final String id = s.startsWith("#") ? s.substring(1) : s;
        return ResourceLocation.tryParse(id) != null;
    }
}
