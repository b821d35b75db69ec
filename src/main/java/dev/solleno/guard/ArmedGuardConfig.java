/*
 * Declares the Armed Guard's settings as one section of a NeoForge config spec. The constructor
 * takes a shared builder, pushes an "armed_guard" section with nested combat, diplomacy, pouch,
 * resupply, village and recruit subsections, and stores each defined value in a public final
 * field. Every push is matched by a pop, so the builder ends at the level it was handed over at.
 * Other classes read the values later through get(): GuardAccess checks Config.SPEC.isLoaded()
 * first and falls back to "standard" access when the spec is not loaded, and GuardHuntHandler's
 * target filter also checks whether Config.ARMED_GUARD is null.
 */
package dev.solleno.guard;

import dev.solleno.Config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds no logic beyond the constructor; every field is assigned exactly once there, so an
 * instance only exists once the whole section has been defined on a builder.
 */
public final class ArmedGuardConfig {

    public final ModConfigSpec.BooleanValue attackMonsters;
    /**
     * Read by the target predicate of the hunt goal that GuardHuntHandler gives zombies, skeletons
     * and raiders; the goal is added whatever this value is, so turning it off only filters
     * targets and needs no re-added goals.
     */
    public final ModConfigSpec.BooleanValue monstersAttack;
    public final ModConfigSpec.DoubleValue spreadDegrees;
    public final ModConfigSpec.BooleanValue retaliate;
    public final ModConfigSpec.DoubleValue warningSeconds;
    public final ModConfigSpec.BooleanValue standDown;
    public final ModConfigSpec.BooleanValue whiteFlag;
    /**
     * GuardAccess.isHostileTo reads this only while the spec is loaded; when true, a disguised
     * player counts as hostile, which blocks opening the window and recruiting.
     */
    public final ModConfigSpec.BooleanValue attackDisguised;

    public final ModConfigSpec.IntValue startMagazines;
    public final ModConfigSpec.ConfigValue<String> foodItem;
    public final ModConfigSpec.IntValue foodCount;
    public final ModConfigSpec.DoubleValue eatBelowHealth;

    public final ModConfigSpec.BooleanValue resupplyEnabled;
    public final ModConfigSpec.IntValue resupplyInterval;
    public final ModConfigSpec.IntValue resupplyMagazines;
    public final ModConfigSpec.IntValue resupplyMaxMagazines;
    public final ModConfigSpec.BooleanValue resupplyAnywhere;
    /**
     * Each entry is checked by Config::isValidStructureEntry; the same rule applies to the village
     * section's structure list.
     */
    public final ModConfigSpec.ConfigValue<List<? extends String>> resupplyStructures;
    public final ModConfigSpec.IntValue resupplyBellRadius;
    public final ModConfigSpec.BooleanValue walkToBell;
    public final ModConfigSpec.IntValue walkBelowMagazines;
    public final ModConfigSpec.IntValue bellSearchRadius;

    public final ModConfigSpec.BooleanValue villageEnabled;
    public final ModConfigSpec.IntValue villagersPerGuard;
    public final ModConfigSpec.IntValue minGuards;
    public final ModConfigSpec.IntValue maxGuards;
    public final ModConfigSpec.IntValue replaceMinutes;
    public final ModConfigSpec.IntValue villageRadius;
    public final ModConfigSpec.BooleanValue countVillagersGuards;
    public final ModConfigSpec.ConfigValue<List<? extends String>> structures;
    public final ModConfigSpec.BooleanValue structuresNeedVillagers;
    public final ModConfigSpec.BooleanValue patrolWorkstations;
    public final ModConfigSpec.IntValue maxDistanceFromBell;
    public final ModConfigSpec.ConfigValue<List<? extends String>> structurePieces;
    public final ModConfigSpec.IntValue guardsPerPiece;
    public final ModConfigSpec.BooleanValue piecesWithGuardVillagers;

    /**
     * Holds one of GuardAccess.MODES; canOpen and deniedMessage switch on it, and their default
     * branch handles "standard".
     */
    public final ModConfigSpec.ConfigValue<String> inventoryAccess;

    public final ModConfigSpec.BooleanValue recruitEnabled;
    public final ModConfigSpec.BooleanValue recruitNeedsHero;
    public final ModConfigSpec.BooleanValue recruitNeedsFriendly;
    public final ModConfigSpec.IntValue recruitReputationCost;
    public final ModConfigSpec.IntValue recruitCooldownMinutes;

    /**
     * Must be called while the builder sits where the "armed_guard" section belongs. Within each
     * section, the order of the define calls sets the order in which the keys appear in the file.
     */
    public ArmedGuardConfig(ModConfigSpec.Builder b) {
        b.comment(
                "Armed Guard (solleno:guard): this mod's own guard with the player model.",
                "Spawn egg in the TaCZ Armed Mobs creative tab, or /summon solleno:guard.",
                "Skins: config/solleno/skins/ (64x64 player skins, *_slim.png for slim arms, F3+T reloads).",
                "He belongs to the faction that lists him in factions.json (default: villagers).",
                "Guards from Guard Villagers have their own settings in [guards].")
                .push("armed_guard");

        // Defined before any subsection is pushed, so its key sits directly under armed_guard.
        // defineInList accepts only the six strings in GuardAccess.MODES.
        inventoryAccess = b.comment(
                "Who may open his window (equipment, pouch, name). Creative mode always may.",
                "standard    = Friendly reputation with his faction OR the Hero of the Village effect",
                "friendly    = Friendly reputation only",
                "hero        = Hero of the Village only",
                "not_hostile = everyone he isn't hostile to",
                "anyone      = everyone",
                "operators   = server operators only",
                "Players he is hostile to (aggressors, his target, disguised players, Hostile reputation) never may,",
                "except with anyone or operators. Without reputation (Faction Wars off), Friendly counts as not hostile.")
                .defineInList("inventory_access", "standard", new ArrayList<>(GuardAccess.MODES));

        // Each push below opens a nested table, and the pop that follows it returns the builder to
        // armed_guard.
        b.push("combat");
        attackMonsters = b.comment("He attacks monsters on sight. Enemies of his faction and disguised players (see below) are attacked anyway.")
                .define("attack_monsters", true);
        monstersAttack = b.comment(
                "Zombies, skeletons and illagers attack Armed Guards on sight, like they attack iron golems.",
                "With Faction Wars, enemies of his faction attack him anyway.")
                .define("monsters_attack_guards", true);
        spreadDegrees = b.comment("Extra aim spread in degrees, ON TOP of the combat profile's spread_degrees. 0 = as the profile.")
                .defineInRange("extra_spread_degrees", 0.0, 0.0, 30.0);
        b.pop();

        b.comment("How Armed Guards treat players. Strikes, aggressors and timings are shared with all guards, see [diplomacy].")
                .push("diplomacy");
        retaliate = b.comment(
                "Hit by a player, he fights back (warning first, then he shoots; a second hit makes you an aggressor).",
                "Nearby Armed Guards join in. false = he never attacks players because of a hit.")
                .define("retaliate_against_players", true);
        // Range 0 to 30 as a double, so fractional values such as 1.5 seconds are allowed.
        warningSeconds = b.comment("He aims at a player for this many seconds and warns them before opening fire. 0 = no warning.")
                .defineInRange("warning_seconds", 3.0, 0.0, 30.0);
        standDown = b.comment("A warned player who puts their weapon away is left alone ([diplomacy] stand_down_seconds).")
                .define("lower_weapon_stands_down", true);
        whiteFlag = b.comment("He doesn't attack players holding a white flag ([diplomacy.truce] items).")
                .define("respect_white_flag", true);
        attackDisguised = b.comment("He treats players disguised with an ominous banner as enemies.")
                .define("attack_disguised_players", true);
        b.pop();

        b.comment("His pouch (18 slots, open him with right-click). It drops when he dies.").push("pouch");
        startMagazines = b.comment("Full magazines of reserve ammo put into the pouch on spawn.")
                .defineInRange("start_magazines", 2, 0, 64);
        // The validator accepts an empty string, or any string that ResourceLocation.tryParse can
        // parse, such as "minecraft:bread". It checks syntax only and does not check whether such
        // an item is registered.
        foodItem = b.comment("Food item put into the pouch on spawn. Empty = no food.")
                .define("food_item", "minecraft:bread", o -> o instanceof String s && (s.isEmpty() || ResourceLocation.tryParse(s) != null));
        foodCount = b.comment("Amount of food put into the pouch on spawn.")
                .defineInRange("food_count", 4, 0, 64);
        // A fraction of max health: with the default 0.6 and a max health of 20, he eats once his
        // health is below 12.
        eatBelowHealth = b.comment("He eats food from his pouch when out of combat and below this fraction of max health. 0 = never.")
                .defineInRange("eat_below_health", 0.6, 0.0, 1.0);
        b.pop();

        b.comment("Ammo resupply.").push("resupply");
        // The keys "enabled" and "structures" appear again in the village section, and "enabled"
        // also in the recruit section. Because they sit in different tables, their paths differ,
        // for example armed_guard.resupply.structures and armed_guard.village.structures.
        resupplyEnabled = b.comment("He slowly receives ammo for his gun (into the pouch) at resupply locations.")
                .define("enabled", true);
        // Range 10 to 86400 seconds, so at most one day between resupplies; the default of 300 is
        // five minutes.
        resupplyInterval = b.comment("Seconds between resupplies.")
                .defineInRange("interval_seconds", 300, 10, 86400);
        resupplyMagazines = b.comment("Full magazines added per resupply.")
                .defineInRange("magazines_per_resupply", 1, 1, 64);
        // This range and walk_below_magazines further down are each checked on their own; the spec
        // does not relate the two.
        resupplyMaxMagazines = b.comment("Resupply stops once he carries this many full magazines in total (off hand + pouch).")
                .defineInRange("max_magazines", 6, 1, 64);
        resupplyAnywhere = b.comment("If true, he is resupplied everywhere and the location settings below are ignored.")
                .define("anywhere", false);
        // defineListAllowEmpty accepts an empty list. The supplier gives the value for a newly
        // added element, and every element must pass Config::isValidStructureEntry.
        resupplyStructures = b.comment("Structures in which he gets resupplied. Structure IDs or structure tags (prefixed with #).")
                .defineListAllowEmpty("structures", List.of(
                                "#minecraft:village",
                                "minecraft:pillager_outpost",
                                "minecraft:mansion"),
                        () -> "#minecraft:village", Config::isValidStructureEntry);
        // Its default of 48 matches the default village_radius, but the two values are set
        // independently.
        resupplyBellRadius = b.comment("Within this many blocks of a village bell he also gets resupplied (player-built villages). 0 = disabled.")
                .defineInRange("bell_radius", 48, 0, 256);
        walkToBell = b.comment("Low on ammo, he walks to the nearest village bell, refills to max_magazines there and walks back.",
                "Completely out of ammo, he also falls back to the bell in the middle of a fight.")
                .define("walk_to_bell", true);
        walkBelowMagazines = b.comment("He walks to the bell once he carries fewer than this many full magazines in total.")
                .defineInRange("walk_below_magazines", 2, 1, 64);
        // The lower bound of 16 keeps any bell search at least 16 blocks wide; the default is 128.
        bellSearchRadius = b.comment("How far (in blocks) he looks for a bell to walk to.")
                .defineInRange("bell_search_radius", 128, 16, 256);
        b.pop();

        b.comment(
                "Armed Guards in villages. A village is a bell with living villagers around it, so this works in old worlds,",
                "player-built villages and villages from structure mods. Abandoned (zombie) villages get none until cured.")
                .push("village");
        villageEnabled = b.comment(
                "Villages near players get Armed Guards. A village seen for the first time is staffed right away,",
                "after that fallen guards are replaced one at a time.")
                .define("enabled", true);
        // Going by the descriptions, the defaults (2 villagers per guard, minimum 2, maximum 8)
        // give 5 guards for 10 villagers, and 20 villagers would be capped at 8.
        villagersPerGuard = b.comment("One guard per this many villagers in village_radius around the bell.")
                .defineInRange("villagers_per_guard", 2, 1, 64);
        minGuards = b.comment("Every village with at least one villager gets at least this many guards.")
                .defineInRange("min_guards", 2, 0, 32);
        // min_guards and max_guards each range from 0 to 32 on their own; the spec does not
        // require the minimum to stay at or below the maximum.
        maxGuards = b.comment("Never more guards than this per village.")
                .defineInRange("max_guards", 8, 0, 32);
        // Range 1 to 1440 minutes, so the replacement wait is at most one day.
        replaceMinutes = b.comment("After the first staffing, at most one new guard per village every this many minutes.")
                .defineInRange("replace_minutes", 10, 1, 1440);
        villageRadius = b.comment(
                "Villagers and guards within this many blocks of a bell belong to its village.",
                "Several bells in one village share their guards.")
                .defineInRange("village_radius", 48, 16, 128);
        countVillagersGuards = b.comment("Guards from Guard Villagers count towards the number of guards (Armed Guards only fill the gap).")
                .define("count_guard_villagers_guards", false);
        // Shares the key name with resupply.structures but lives in the village table, so the two
        // lists are separate values with the same default.
        structures = b.comment(
                "Structures that are staffed like villages while a player is inside them (also in old worlds).",
                "Structure IDs or tags (prefixed with #), mod structures too, e.g. \"#minecraft:village\",",
                "\"minecraft:pillager_outpost\" or \"create_sky_village:skyvillage\". Guard count as above, spawn point is",
                "the middle of the structure. Useful for villages without a bell. Empty = only bells.")
                .defineListAllowEmpty("structures", List.of("#minecraft:village"),
                        () -> "#minecraft:village", Config::isValidStructureEntry);
        structuresNeedVillagers = b.comment(
                "Structures from the list only get guards while living villagers are in them",
                "(abandoned zombie villages stay empty). false = every listed structure gets at least min_guards.")
                .define("structures_need_villagers", true);
        patrolWorkstations = b.comment("Village guards patrol between the villagers' workstations and the bell when there is nothing to fight.")
                .define("patrol_workstations", true);
        maxDistanceFromBell = b.comment(
                "Village guards never go further than this many blocks from their bell: they stop chasing and walk back.",
                "If there is no way back (no progress for 30 seconds) or they drifted off much further (e.g. in water),",
                "they are put back at the bell. 0 = no limit.",
                "Guards spawned with an egg inside a village take the nearest bell as their home. Mercenaries and",
                "Faction Wars mobs have no home.")
                .defineInRange("max_distance_from_bell", 128, 0, 1024);
        // The validator only requires a non-blank string, so patterns with * are accepted as
        // written; no matching is done here. The supplier gives
        // "minecraft:village/common/iron_golem" as the value for a new element.
        structurePieces = b.comment(
                "Fallback for villages without bell or villagers: when one of these structure pieces is generated",
                "(new chunks only), guards_per_piece Armed Guards spawn there. * matches anything,",
                "e.g. \"examplemod:village/*/iron_golem\". Default: the iron golem piece every vanilla village has.")
                .defineListAllowEmpty("structure_pieces", List.of("minecraft:village/common/iron_golem"),
                        () -> "minecraft:village/common/iron_golem", o -> o instanceof String s && !s.isBlank());
        // Range 0 to 16, and 0 turns the fallback off.
        guardsPerPiece = b.comment("Armed Guards per generated structure piece from structure_pieces. 0 = fallback off.")
                .defineInRange("guards_per_piece", 2, 0, 16);
        piecesWithGuardVillagers = b.comment(
                "Also use the fallback while Guard Villagers is installed. Guard Villagers already puts its own guards",
                "on these pieces, so by default the fallback only runs without it.")
                .define("structure_pieces_with_guard_villagers", false);
        b.pop();

        // GuardAccess.canRecruit returns false unless the spec is loaded, recruit_enabled is true
        // and mercenaries are enabled, so these settings do nothing on their own.
        b.comment(
                "Recruiting: a player who may (see below) gets a \"Recruit\" button in his window. The guard leaves the",
                "village and the player gets a mercenary contract with exactly this guard (gear, pouch, name, skin).",
                "His village gets a new guard after [armed_guard.village] replace_minutes. Needs mercenaries to be enabled.")
                .push("recruit");
        recruitEnabled = b.comment("Players can recruit village guards as mercenaries.")
                .define("enabled", true);
        recruitNeedsHero = b.comment("The player needs the Hero of the Village effect.")
                .define("require_hero_of_the_village", true);
        recruitNeedsFriendly = b.comment("The player needs Friendly reputation with the guard's faction (ignored without reputation).")
                .define("require_friendly", true);
        // GuardAccess.recruit subtracts this only when reputation is enabled and the cost is above
        // 0; with the default of 25 it calls Reputation.add with -25 and adds "(-25 reputation)"
        // to the chat message.
        recruitReputationCost = b.comment("Reputation the player loses with the guard's faction for taking a guard away. 0 = free.")
                .defineInRange("reputation_cost", 25, 0, 2000);
        // Range 0 to 10080 minutes, which is at most seven days.
        recruitCooldownMinutes = b.comment("After a recruit, no guard can be recruited within village_radius of him for this many minutes. 0 = no wait.")
                .defineInRange("cooldown_minutes", 60, 0, 10080);
        b.pop();

        // Closes the armed_guard section opened at the top of the constructor, leaving the builder
        // at its starting level for whatever is defined after it.
        b.pop();
    }

}
