/*
 * Keeps the active set of factions, built from a JSON file in the mod's config folder, and maps
 * entity types to those factions. load() creates the file from the embedded default text when it
 * is absent. It then passes the text through migrate(), which lifts older versions to the current
 * one and writes them back. parse() and parseFaction() turn each JSON faction into an immutable
 * Faction, and the whole map is swapped in at once. of() answers lookups through a per-type cache
 * that load() clears after every reload attempt, and validateTags() is a separate check that only
 * logs and returns warnings once entity tags exist in the registry.
 */
package dev.solleno.factions;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.solleno.Config;
import dev.solleno.SolleNo;
import dev.solleno.compat.GuardVillagers;
import dev.solleno.platform.Ids;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.ModList;

/**
 * Loads factions.json from the config folder, resolves entity type to faction and writes a
 * default file if none exists.
 */
public final class FactionRegistry {

    /**
     * Resolved against SolleNo.configFolder() by file() and also used in log and warning texts, so
     * renaming it changes both where the file is read and what users are told.
     */
    public static final String FILE_NAME = "factions.json";
    /**
     * Used with matches(), so the whole id must fit: "iron_watch" passes, while "Iron-Watch" or
     * "iron watch" is rejected by parse() with a warning.
     */
    private static final Pattern ID_PATTERN = Pattern.compile("[a-z0-9_]+");

    // Newest defaults version. Configs with a lower version are migrated.
    private static final int CURRENT_VERSION = 7;

    // Versions that introduced the individual migration steps in migrate().
    private static final int ARMED_GUARD_VERSION = 7;
    /**
     * Each step in migrate() runs only when the file's _version is below its constant. A file at
     * version 4, for example, skips the alliance step (4 is not below 4) and the build_block step,
     * but gets the mage and guard steps.
     */
    private static final int MAGE_VERSION = 6;
    private static final int ALLIANCE_VERSION = 4;
    private static final int BUILD_BLOCK_VERSION = 3;

    // Which default faction was added in which version, so migration can add it to old configs.
    private static final Map<String, Integer> ADDED_IN_VERSION = Map.ofEntries(
            Map.entry("villagers", 1), Map.entry("illagers", 1), Map.entry("undead", 1),
            Map.entry("piglins", 2), Map.entry("wither", 2),
            Map.entry("brass_guild", 5), Map.entry("iron_watch", 5), Map.entry("woodland_covenant", 5),
            Map.entry("raven_clan", 5), Map.entry("gilded_syndicate", 5), Map.entry("bastion_legion", 5),
            Map.entry("grave_legion", 5), Map.entry("plague_choir", 5), Map.entry("ashen_order", 5),
            Map.entry("black_forge", 5),
            // solaryn, nytheris and drakaryn only load with irons_spellbooks installed.
            Map.entry("solaryn", 6), Map.entry("nytheris", 6), Map.entry("drakaryn", 6));

    /** Current factions, replaced as a whole on load. */
    private static volatile Map<String, Faction> factions = Map.of();
    /**
     * Holds Optional rather than null because ConcurrentHashMap rejects null values. An empty
     * Optional records that a type has no faction, so resolve() is not run again for it until the
     * cache is cleared.
     */
    private static final Map<EntityType<?>, Optional<Faction>> CACHE = new ConcurrentHashMap<>();

    /**
     * Only static members are used; no instances are made.
     */
    private FactionRegistry() {}

    public static Path file() {
        return SolleNo.configFolder().resolve(FILE_NAME);
    }

    /**
     * Returns null for an unknown id, including a faction that was left out because its requires
     * entry was not met.
     */
    public static Faction get(String id) {
        return factions.get(id);
    }

    /**
     * A view of the current map's values in file order, since parse() builds a LinkedHashMap. A
     * later load() assigns a new map, so a caller holding this view keeps seeing the old factions.
     */
    public static Collection<Faction> all() {
        return factions.values();
    }

    public static Collection<String> ids() {
        return factions.keySet();
    }

    /** Faction of a type, or null. Single mobs always beat tags. Players are never in a faction. */
    public static Faction of(EntityType<?> type) {
        // computeIfAbsent runs resolve() at most once per type until the cache is cleared, then
        // the Optional is unwrapped to null for types without a faction.
        return CACHE.computeIfAbsent(type, FactionRegistry::resolve).orElse(null);
    }

    /**
     * Needed whenever factions or entity tags change, because cached answers are not recomputed on
     * their own; load() already calls it after each reload attempt.
     */
    public static void clearCache() {
        CACHE.clear();
    }

    /**
     * Makes two passes over the factions in file order, and within each pass the first match wins.
     * For example, minecraft:skeleton is listed directly by both undead and wither; undead comes
     * first in the default file, so skeletons resolve to undead.
     */
    private static Optional<Faction> resolve(EntityType<?> type) {
        // Player types are answered before any faction data is read, so no config entry can place
        // a player in a faction.
        if (type == EntityType.PLAYER) {
            return Optional.empty();
        }
        // The registry key is the form that Faction.entities() and excluded() are compared
        // against.
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        // First the direct mob entries, across all factions...
        for (Faction faction : factions.values()) {
            if (faction.entities().contains(id)) {
                return Optional.of(faction);
            }
        }
        // ...then the tags, unless a faction excludes the mob.
        for (Faction faction : factions.values()) {
            // exclude only blocks tag matches, never direct entries. With the defaults,
            // minecraft:wither_skeleton is excluded from undead's #minecraft:undead tag, while the
            // first pass already gives it to wither as a direct member.
            if (faction.excluded().contains(id)) {
                continue;
            }
            for (TagKey<EntityType<?>> tag : faction.tags()) {
                if (type.is(tag)) {
                    return Optional.of(faction);
                }
            }
        }
        // Neither pass matched; the empty result is still cached by of().
        return Optional.empty();
    }

    /**
     * (Re)reads the file. On errors the previous factions stay active, or the built-in defaults
     * if none were loaded yet.
     */
    public static synchronized List<String> load() {
        // Collects warnings from parsing and from read failures; they are logged at the end and
        // returned to the caller.
        List<String> warnings = new ArrayList<>();
        Path file = file();
        try {
            // A missing file is created from DEFAULT_JSON. That text carries the current _version,
            // so migrate() returns it unchanged on this same call.
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                Files.writeString(file, DEFAULT_JSON, StandardCharsets.UTF_8);
                SolleNo.LOGGER.info("[Faction Wars] Created default {}", file);
            }
            // migrate() may rewrite the file on disk before anything is parsed; the text it
            // returns is exactly what gets parsed.
            String text = migrate(file, Files.readString(file, StandardCharsets.UTF_8));
            Map<String, Faction> parsed = parse(text, warnings);
            // Assigned only after a full parse succeeds, so readers of the volatile field see
            // either the old map or the complete new one, never a partly built map.
            factions = parsed;
        } catch (IOException | RuntimeException e) {
            // The wording is chosen before the fallback below runs, so it reports whether any
            // factions were active before this call.
            warnings.add("Could not read " + FILE_NAME + ": " + e.getMessage()
                    + (factions.isEmpty() ? " - using the built-in defaults." : " - keeping the previously loaded factions."));
            // Falls back to the defaults only when nothing is active, which covers the first load
            // and a load after one that produced an empty map. Warnings from parsing the defaults
            // go into a throwaway list.
            if (factions.isEmpty()) {
                factions = parse(DEFAULT_JSON, new ArrayList<>());
            }
        }
        // Runs after both success and a caught failure, so cached lookups from before the reload
        // attempt are dropped either way.
        CACHE.clear();
        for (String warning : warnings) {
            SolleNo.LOGGER.warn("[Faction Wars] {}", warning);
        }
        return warnings;
    }

    /**
     * Brings an old factions.json up to date with the current defaults: adds new
     * default factions (without touching any faction you already have), adds new
     * default members, relations and build blocks to existing factions, and refreshes
     * the _readme block. Your own factions and members are never removed.
     */
    private static String migrate(Path file, String text) throws IOException {
        // A root that is not an object, or a non-numeric _version, throws here and ends up in
        // load()'s catch block.
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        // Files without _version count as version 1, so every migration step and every default
        // faction with a later version applies to them.
        int version = root.has("_version") ? root.get("_version").getAsInt() : 1;
        if (version >= CURRENT_VERSION) {
            return text;
        }

        // The defaults are parsed fresh. Nodes taken from them are deep-copied before insertion,
        // so the user's tree never shares nodes with the defaults tree, which is read again
        // further down.
        JsonObject defaults = JsonParser.parseString(DEFAULT_JSON).getAsJsonObject();
        JsonObject defaultFactions = defaults.getAsJsonObject("factions");
        // A missing or non-object factions value is replaced with an empty object, so the steps
        // below always have somewhere to write.
        if (!root.has("factions") || !root.get("factions").isJsonObject()) {
            root.add("factions", new JsonObject());
        }
        JsonObject factionsJson = root.getAsJsonObject("factions");

        // Add default factions that did not exist yet when the config was written.
        List<String> added = new ArrayList<>();
        // A default faction is added only when it was introduced after the file's version and its
        // key is absent. A faction the user already has under that id is left as is, and one
        // removed from a version-5 file is not re-added, since 5 is not above 5. JsonObject.add
        // appends, so added factions sit after the user's own and lose ties in resolve().
        for (Map.Entry<String, Integer> entry : ADDED_IN_VERSION.entrySet()) {
            if (entry.getValue() > version && !factionsJson.has(entry.getKey())) {
                factionsJson.add(entry.getKey(), defaultFactions.get(entry.getKey()).deepCopy());
                added.add(entry.getKey());
            }
        }

        // Alliances that were added later to existing defaults.
        if (version < ALLIANCE_VERSION) {
            // addToList does nothing when the named faction is missing, so a config without undead
            // or wither just gets no entry for it.
            addToList(factionsJson, "undead", "allied_with", "wither");
            addToList(factionsJson, "wither", "allied_with", "undead");
            addToList(factionsJson, "piglins", "hostile_to", "undead");
        }

        // Magehunter Vindicator joins the Illagers, and the Iron's Spells mage
        // factions present in the config become their arch enemies.
        if (version < MAGE_VERSION) {
            // Weight 2 makes the magehunter spawnable in illager wars. If its mod is absent,
            // parseFaction() later drops the entry without a warning, because the namespace is not
            // loaded.
            addMember(factionsJson, "illagers", "irons_spellbooks:magehunter_vindicator", 2);
            for (String mage : List.of("solaryn", "nytheris", "drakaryn")) {
                // For any file below version 6, the loop above has already inserted all three mage
                // ids if they were absent, so each becomes an arch enemy of illagers. They stay in
                // the JSON even without the mod and are only filtered by requires at parse time.
                if (factionsJson.has(mage)) {
                    addToList(factionsJson, "illagers", "arch_enemies", mage);
                }
            }
        }

        // Villagers gained this mod's own guard, added without a spawn weight.
        if (version < ARMED_GUARD_VERSION) {
            // Weight 0 makes addMember write no spawn_weight, so the guard joins villagers for
            // resolve() but is never picked for spawning.
            addMember(factionsJson, "villagers", "solleno:guard", 0);
        }

        // The build_block field was added later to the default factions.
        if (version < BUILD_BLOCK_VERSION) {
            // Fills in only factions whose id matches a default that has a build_block; custom
            // factions, and defaults that already set one, are left alone.
            for (Map.Entry<String, JsonElement> entry : factionsJson.entrySet()) {
                JsonObject defaultFaction = defaultFactions.has(entry.getKey())
                        ? defaultFactions.getAsJsonObject(entry.getKey()) : null;
                if (entry.getValue().isJsonObject() && defaultFaction != null
                        && defaultFaction.has("build_block")
                        && !entry.getValue().getAsJsonObject().has("build_block")) {
                    entry.getValue().getAsJsonObject().add("build_block",
                            defaultFaction.get("build_block").deepCopy());
                }
            }
        }

        // Refresh the readme block.
        root.add("_readme", defaults.get("_readme").deepCopy());
        // The _readme block above is overwritten wholesale from the defaults, discarding edits to
        // it. Stamping the current version last stops every step from running again on the next
        // load.
        root.addProperty("_version", CURRENT_VERSION);

        // disableHtmlEscaping keeps characters such as = and < literal in the written file instead
        // of turning them into unicode escapes.
        String updated = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(root);
        // The whole tree is re-serialized, so the migration runs once but the file's original
        // formatting and key spacing are replaced by pretty printing.
        Files.writeString(file, updated, StandardCharsets.UTF_8);
        SolleNo.LOGGER.info("[Faction Wars] Updated {} to version {}, added factions: {}", FILE_NAME,
                CURRENT_VERSION, added.isEmpty() ? "none" : String.join(", ", added));
        // Returned so that load() parses exactly what was written to disk.
        return updated;
    }

    /**
     * Adds a member (single mob) to an existing faction without touching the rest
     * of the config, skipped when the mob is already listed.
     */
    private static void addMember(JsonObject factionsJson, String faction, String entity, int weight) {
        // A missing or non-object faction is skipped rather than created, so a faction the user
        // removed stays removed.
        if (!factionsJson.has(faction) || !factionsJson.get(faction).isJsonObject()) {
            return;
        }
        JsonObject json = factionsJson.getAsJsonObject(faction);
        JsonArray members = json.has("members") && json.get("members").isJsonArray()
                ? json.getAsJsonArray("members") : new JsonArray();
        for (JsonElement element : members) {
            // Matching is by the exact entity string, so an existing entry for that mob keeps its
            // own weight, role and guns settings.
            if (element.isJsonObject() && element.getAsJsonObject().has("entity")
                    && entity.equals(element.getAsJsonObject().get("entity").getAsString())) {
                return;
            }
        }
        JsonObject member = new JsonObject();
        member.addProperty("entity", entity);
        // Omitting spawn_weight for weight 0 matches how parseFaction() reads it: a missing weight
        // counts as 0, which means never spawned.
        if (weight > 0) {
            member.addProperty("spawn_weight", weight);
        }
        members.add(member);
        // Re-adding is needed when members was missing or not an array, because the fresh
        // JsonArray was not yet attached to the faction; for an existing array it just puts the
        // same array back.
        json.add("members", members);
    }

    /**
     * Adds a value to an existing faction's relation list (e.g. allied_with), leaving
     * the rest of the faction untouched and skipping values that are already there.
     */
    private static void addToList(JsonObject factionsJson, String faction, String key, String value) {
        // Same rule as addMember: a missing or non-object faction is not created.
        if (!factionsJson.has(faction) || !factionsJson.get(faction).isJsonObject()) {
            return;
        }
        JsonObject json = factionsJson.getAsJsonObject(faction);
        // A non-array value under the key is replaced by a fresh list that holds only the new
        // value.
        JsonArray list = json.has(key) && json.get(key).isJsonArray() ? json.getAsJsonArray(key) : new JsonArray();
        for (JsonElement element : list) {
            if (value.equals(element.getAsString())) {
                return;
            }
        }
        list.add(value);
        // As in addMember, this attaches a newly created list; an existing list is simply put back
        // in place.
        json.add(key, list);
    }

    /**
     * Checks all faction tags against the live registry and warns about unknown or
     * empty ones (a typo tag silently adds no mobs). Only meaningful once the tags are loaded.
     */
    public static List<String> validateTags() {
        List<String> warnings = new ArrayList<>();
        for (Faction faction : factions.values()) {
            for (TagKey<EntityType<?>> tag : faction.tags()) {
                // getTag yields an empty Optional for a tag the registry does not know. The
                // orElse(true) treats that like a tag with zero entries, so both cases give the
                // same warning.
                boolean empty = BuiltInRegistries.ENTITY_TYPE.getTag(tag).map(set -> set.size() == 0).orElse(true);
                if (empty) {
                    warnings.add("Faction '" + faction.id() + "': tag #" + tag.location()
                            + " is unknown or empty, it adds no mobs.");
                }
            }
        }
        for (String warning : warnings) {
            SolleNo.LOGGER.warn("[Faction Wars] {}", warning);
        }
        return warnings;
    }

    private static Map<String, Faction> parse(String text, List<String> warnings) {
        // A root that is not an object throws here; inside load() that keeps the previous factions
        // active.
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        // Null when the root has no factions key, which the check below turns into a warning and
        // an empty result. A factions value of another JSON type throws instead.
        JsonObject list = root.getAsJsonObject("factions");
        Map<String, Faction> result = new LinkedHashMap<>();
        // Holds ids dropped for an unmet requires entry. References to them are not reported as
        // unknown below, unlike ids dropped for a bad format or a non-object value.
        Set<String> skipped = new LinkedHashSet<>();
        if (list == null) {
            warnings.add("No \"factions\" object found, no factions loaded.");
            return result;
        }
        for (Map.Entry<String, JsonElement> entry : list.entrySet()) {
            String id = entry.getKey();
            // Checked before the value is inspected, so a bad id is skipped even if its body is
            // valid.
            if (!ID_PATTERN.matcher(id).matches()) {
                warnings.add("Faction id '" + id + "' skipped: only a-z, 0-9 and _ are allowed.");
                continue;
            }
            if (!entry.getValue().isJsonObject()) {
                warnings.add("Faction '" + id + "' skipped: not an object.");
                continue;
            }
            // An unmet requirement is logged at info level only and not added to warnings, so
            // missing optional mods produce no warning entries.
            String missing = missingRequirement(entry.getValue().getAsJsonObject());
            if (missing != null) {
                skipped.add(id);
                SolleNo.LOGGER.info("[Faction Wars] Faction '{}' not loaded: {}", id, missing);
                continue;
            }
            result.put(id, parseFaction(id, entry.getValue().getAsJsonObject(), warnings));
        }
        // Cross-check relation and family references once all factions are known;
        // ids of skipped factions are ignored silently.
        for (Faction faction : result.values()) {
            // Runs only after every faction is parsed, so forward references, such as villagers
            // naming illagers before illagers is read, resolve correctly.
            checkIds(faction, "hostile_to", faction.hostileTo(), result, skipped, warnings);
            checkIds(faction, "allied_with", faction.alliedWith(), result, skipped, warnings);
            checkIds(faction, "neutral_to", faction.neutralTo(), result, skipped, warnings);
            checkIds(faction, "arch_enemies", faction.archEnemies(), result, skipped, warnings);
            // family defaults to the faction's own id, so this only fires for an explicit family
            // that names an absent, non-skipped faction.
            if (!result.containsKey(faction.family()) && !skipped.contains(faction.family())) {
                warnings.add("Faction '" + faction.id() + "': family '" + faction.family()
                        + "' is not a faction in this file.");
            }
        }
        return result;
    }

    /** Returns why a faction must not be loaded, or null if it may be. */
    private static String missingRequirement(JsonObject json) {
        // Without a requires key the faction always loads.
        if (!json.has("requires")) {
            return null;
        }
        List<String> mods = new ArrayList<>();
        // requires may be a single mod id string or an array of them. All listed mods must be
        // loaded, and the first failing one is reported.
        if (json.get("requires").isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray("requires")) {
                mods.add(element.getAsString());
            }
        } else {
            mods.add(json.get("requires").getAsString());
        }
        for (String mod : mods) {
            if (!ModList.get().isLoaded(mod)) {
                return "needs mod '" + mod + "'";
            }
            // Iron's Spells factions also stay unloaded when switched off in [iron_spells].
            if (mod.equals("irons_spellbooks") && Config.IRON != null && Config.SPEC.isLoaded()
                    && (!Config.IRON.enabled.get() || !Config.IRON.factionsEnabled.get())) {
                // The Config.IRON null check and SPEC.isLoaded() keep the switches from being read
                // before the config exists; until then only the mod check applies.
                return "switched off in [iron_spells.factions]";
            }
        }
        return null;
    }

    /**
     * Reports each referenced id that is neither loaded nor skipped. For example, illagers listing
     * solaryn while the spell mod is absent gives no warning, because solaryn sits in skipped.
     */
    private static void checkIds(Faction faction, String key, Set<String> ids, Map<String, Faction> all,
            Set<String> skipped, List<String> warnings) {
        for (String other : ids) {
            if (!all.containsKey(other) && !skipped.contains(other)) {
                warnings.add("Faction '" + faction.id() + "': " + key + " contains unknown faction '"
                        + other + "'.");
            }
        }
    }

    /**
     * A missing or non-array key gives an empty set. Duplicates collapse, and the returned set is
     * immutable.
     */
    private static Set<String> stringSet(JsonObject json, String key) {
        Set<String> result = new LinkedHashSet<>();
        for (JsonElement element : array(json, key)) {
            result.add(element.getAsString());
        }
        return Set.copyOf(result);
    }

    private static Faction parseFaction(String id, JsonObject json, List<String> warnings) {
        // name falls back to the id, so a faction without a name shows as its raw id, such as
        // iron_watch.
        String name = json.has("name") ? json.get("name").getAsString() : id;
        // Missing color means white. An unparsable value such as "#GG0000" records the error as a
        // warning, and the orElse supplies white.
        TextColor color = TextColor.parseColor(json.has("color") ? json.get("color").getAsString() : "white")
                .resultOrPartial(error -> warnings.add("Faction '" + id + "': invalid color (" + error + "), using white."))
                .orElse(TextColor.parseColor("white").getOrThrow());

        Set<ResourceLocation> entities = new LinkedHashSet<>();
        List<TagKey<EntityType<?>>> tags = new ArrayList<>();
        List<Faction.SpawnEntry> spawns = new ArrayList<>();
        Set<ResourceLocation> excluded = new LinkedHashSet<>();
        Set<String> hostileTo = new LinkedHashSet<>();
        Map<ResourceLocation, String> roles = new LinkedHashMap<>();
        Map<ResourceLocation, Boolean> gunRules = new LinkedHashMap<>();
        // Each member is either a bare string or an object. In an object with both entity and tag,
        // entity wins and the tag is ignored by the if/else-if below.
        for (JsonElement element : array(json, "members")) {
            String entity = null;
            String tag = null;
            int weight = 0;
            String role = null;
            Boolean guns = null;
            // A bare string carries no weight, role or guns option, so such a mob belongs to the
            // faction but is never spawned by it.
            if (element.isJsonPrimitive()) {
                // "#modid:tag" or "modid:mob"
                String value = element.getAsString();
                if (value.startsWith("#")) {
                    tag = value.substring(1);
                } else {
                    entity = value;
                }
            } else if (element.isJsonObject()) {
                JsonObject member = element.getAsJsonObject();
                entity = member.has("entity") ? member.get("entity").getAsString() : null;
                tag = member.has("tag") ? member.get("tag").getAsString() : null;
                if (tag != null && tag.startsWith("#")) {
                    tag = tag.substring(1);
                }
                // Negative weights clamp to 0: for example, -3 becomes 0 and the mob is never
                // spawned.
                weight = member.has("spawn_weight") ? Math.max(0, member.get("spawn_weight").getAsInt()) : 0;
                role = member.has("role") ? member.get("role").getAsString() : null;
                guns = member.has("guns") ? member.get("guns").getAsBoolean() : null;
            }

            // Without Guard Villagers installed, its guard is replaced by this mod's guard.
            if (entity != null && entity.equals("guardvillagers:guard") && !GuardVillagers.INSTALLED) {
                entity = "solleno:guard";
            }

            if (entity != null) {
                ResourceLocation key = ResourceLocation.tryParse(entity);
                // An id that fails to parse, or parses but is not registered, is not added.
                if (key == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(key)) {
                    // A mob whose namespace mod is not loaded is dropped silently; an unregistered
                    // mob from a loaded namespace, or an unparsable id, gets a warning.
                    if (key != null && !net.neoforged.fml.ModList.get().isLoaded(key.getNamespace())) {
                        continue; // Mob of a missing mod, silently skipped
                    }
                    warnings.add("Faction '" + id + "': unknown mob '" + entity + "' skipped.");
                    continue;
                }
                entities.add(key);
                if (weight > 0) {
                    // Only single mobs with a positive weight become spawn entries; everything
                    // else only counts for resolve().
                    spawns.add(new Faction.SpawnEntry(key, weight));
                }
                if (role != null && !role.isBlank()) {
                    roles.put(key, role);
                }
                if (guns != null) {
                    gunRules.put(key, guns);
                }
            } else if (tag != null) {
                // Tags are not checked against the registry here, since they may not be loaded
                // yet; validateTags() reports unknown or empty ones later.
                ResourceLocation key = ResourceLocation.tryParse(tag);
                if (key == null) {
                    warnings.add("Faction '" + id + "': invalid tag '#" + tag + "' skipped.");
                    continue;
                }
                // Stored even if the tag never exists, in which case it simply matches nothing in
                // resolve().
                tags.add(TagKey.create(Registries.ENTITY_TYPE, key));
                if (weight > 0) {
                    // Tags never produce spawn entries, so any positive weight on a tag is
                    // reported and dropped.
                    warnings.add("Faction '" + id + "': spawn_weight on tag '#" + tag
                            + "' is ignored, use single mobs for spawning.");
                }
            } else {
                warnings.add("Faction '" + id + "': member entry without \"entity\" or \"tag\" skipped.");
            }
        }
        // exclude entries that fail to parse are dropped silently. Parsable ones are kept without
        // a registry check, since they only filter tag matches.
        for (JsonElement element : array(json, "exclude")) {
            ResourceLocation key = ResourceLocation.tryParse(element.getAsString());
            if (key != null) {
                excluded.add(key);
            }
        }
        // The build block is Ids.vanilla("cobblestone") unless a registered block is given.
        ResourceLocation buildBlock = Ids.vanilla("cobblestone");
        if (json.has("build_block")) {
            ResourceLocation parsed = ResourceLocation.tryParse(json.get("build_block").getAsString());
            // Only a block present in the block registry is accepted; anything else keeps the
            // default and adds a warning.
            if (parsed != null && BuiltInRegistries.BLOCK.containsKey(parsed)) {
                buildBlock = parsed;
            } else {
                warnings.add("Faction '" + id + "': unknown build_block '"
                        + json.get("build_block").getAsString() + "', using cobblestone.");
            }
        }
        // Collected the same way stringSet() does it, then copied below; references are checked
        // against the other factions in parse().
        for (JsonElement element : array(json, "hostile_to")) {
            hostileTo.add(element.getAsString());
        }
        // Defaults to the faction's own id, which makes a faction without a family its own main
        // faction.
        String family = json.has("family") ? json.get("family").getAsString() : id;
        // Every collection is passed as an immutable copy, so the Faction never shares the mutable
        // builders used above.
        return new Faction(id, name, color, Set.copyOf(entities), List.copyOf(tags), Set.copyOf(excluded),
                Set.copyOf(hostileTo), List.copyOf(spawns), Map.copyOf(roles), Map.copyOf(gunRules), buildBlock,
                family, stringSet(json, "allied_with"), stringSet(json, "neutral_to"), stringSet(json, "arch_enemies"),
                List.copyOf(stringSet(json, "schools")));
    }

    /**
     * Returns a detached empty array for a missing or non-array value, so callers can loop without
     * checks; adding to that array does not change json.
     */
    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonArray() ? json.getAsJsonArray(key) : new JsonArray();
    }

    /**
     * Serves three roles: it is the file written on first load, the source of new factions, build
     * blocks and _readme in migrate(), and the fallback when nothing could be loaded. Its _version
     * must equal CURRENT_VERSION, or a freshly written file would be migrated on its first read.
     * Doubled backslashes in the text block leave one backslash in the string, which JSON reads as
     * an escaped quote inside the readme lines.
     */
    private static final String DEFAULT_JSON = """
            {
              "_version": 7,
              "_readme": [
                "Faction Wars factions. Reload in-game with /solleno war reload.",
                "members: single mobs ({\\"entity\\": \\"modid:mob\\"}) or entity tags ({\\"tag\\": \\"#modid:tag\\"}).",
                "  A single mob always wins over a tag. If two factions list the same mob, the first one in this file gets it.",
                "  Unknown mobs (mod not installed) are skipped with a warning.",
                "  spawn_weight: how often the mob is picked when a war spawns this faction. 0 or missing = never spawned.",
                "  role: fixed role shown on the nameplate (e.g. \\"Brawler\\"). Missing = picked from the weapon.",
                "  guns: true/false = this mob may / may not get TaCZ guns in wars. Missing = automatic: humanoid mobs",
                "  (zombies, skeletons, pillagers, vindicators, piglins, ...) and mobs from [extra_mobs] get guns.",
                "  A mob can be spawned by a faction it doesn't belong to (e.g. skeletons for the Wither): in a war it fights",
                "  for the faction that spawned it.",
                "exclude: mobs that belong to one of the tags but should NOT be part of the faction.",
                "hostile_to: enemy factions. One side is enough, enemies are always mutual.",
                "allied_with: allied factions (mutual). Allies never attack each other. Killing one of them also costs",
                "  reputation with its allies.",
                "arch_enemies: like hostile_to, but killing them earns double reputation with their enemies.",
                "neutral_to: explicitly neutral, overrides the family rule.",
                "family: the main faction a sub-faction belongs to (default: itself). Same family = allied. Between families",
                "  the entries of the two main factions count, unless the sub-factions have their own entries for each other.",
                "build_block: what engineers of this faction build cover walls and stairs from (default cobblestone).",
                "color: a Minecraft color name (red, dark_green, gold, ...) or a hex code like #FF8800.",
                "requires: a mod id (or a list). Without that mod the faction is simply not loaded (no warning).",
                "schools: Iron's Spells schools of a mage faction (e.g. \\"irons_spellbooks:fire\\"). Event mobs with hands get a staff",
                "  and a spellbook with spells of these schools instead of a gun (see [iron_spells] in common.toml)."
              ],
              "factions": {
                "villagers": {
                  "name": "Villagers",
                  "color": "aqua",
                  "build_block": "minecraft:oak_planks",
                  "hostile_to": ["illagers", "undead"],
                  "members": [
                    {"entity": "guardvillagers:guard", "spawn_weight": 10},
                    {"entity": "minecraft:iron_golem", "spawn_weight": 1},
                    {"entity": "solleno:guard"},
                    {"entity": "minecraft:villager"},
                    {"entity": "minecraft:wandering_trader"}
                  ]
                },
                "illagers": {
                  "name": "Illagers",
                  "color": "red",
                  "build_block": "minecraft:dark_oak_planks",
                  "hostile_to": ["villagers", "undead"],
                  "arch_enemies": ["solaryn", "nytheris", "drakaryn"],
                  "members": [
                    {"entity": "minecraft:pillager", "spawn_weight": 10},
                    {"entity": "minecraft:vindicator", "spawn_weight": 5},
                    {"entity": "minecraft:evoker", "spawn_weight": 1},
                    {"entity": "minecraft:ravager", "spawn_weight": 1},
                    {"entity": "irons_spellbooks:magehunter_vindicator", "spawn_weight": 2},
                    {"tag": "#minecraft:illager"},
                    {"tag": "#minecraft:raiders"}
                  ],
                  "exclude": ["minecraft:witch"]
                },
                "undead": {
                  "name": "Undead",
                  "color": "dark_green",
                  "build_block": "minecraft:mossy_cobblestone",
                  "hostile_to": ["villagers", "illagers"],
                  "allied_with": ["wither"],
                  "members": [
                    {"entity": "minecraft:zombie", "spawn_weight": 10},
                    {"entity": "minecraft:skeleton", "spawn_weight": 6},
                    {"entity": "minecraft:husk", "spawn_weight": 2},
                    {"entity": "minecraft:stray", "spawn_weight": 1},
                    {"tag": "#minecraft:undead"}
                  ],
                  "exclude": [
                    "minecraft:wither",
                    "minecraft:wither_skeleton",
                    "minecraft:phantom",
                    "minecraft:zombified_piglin",
                    "minecraft:zoglin",
                    "minecraft:skeleton_horse",
                    "minecraft:zombie_horse"
                  ]
                },
                "piglins": {
                  "name": "Piglins",
                  "color": "gold",
                  "build_block": "minecraft:blackstone",
                  "hostile_to": ["wither", "undead"],
                  "members": [
                    {"entity": "minecraft:piglin", "spawn_weight": 10},
                    {"entity": "minecraft:piglin_brute", "spawn_weight": 3},
                    {"entity": "minecraft:hoglin", "spawn_weight": 3, "role": "Brawler"}
                  ]
                },
                "wither": {
                  "name": "Wither",
                  "color": "dark_purple",
                  "build_block": "minecraft:nether_bricks",
                  "hostile_to": ["piglins", "villagers", "illagers"],
                  "allied_with": ["undead"],
                  "members": [
                    {"entity": "minecraft:wither_skeleton", "spawn_weight": 10},
                    {"entity": "minecraft:skeleton", "spawn_weight": 5},
                    {"entity": "minecraft:blaze", "spawn_weight": 3},
                    {"entity": "minecraft:ghast", "spawn_weight": 1, "role": "Brawler"}
                  ]
                },
                "brass_guild": {
                  "name": "Brass Guild",
                  "color": "#C9A13B",
                  "family": "villagers",
                  "build_block": "minecraft:spruce_planks",
                  "allied_with": ["gilded_syndicate"],
                  "members": [
                    {"entity": "guardvillagers:guard", "spawn_weight": 8},
                    {"entity": "minecraft:iron_golem", "spawn_weight": 2}
                  ]
                },
                "iron_watch": {
                  "name": "Iron Watch",
                  "color": "#6E8FB5",
                  "family": "villagers",
                  "build_block": "minecraft:stone_bricks",
                  "members": [
                    {"entity": "guardvillagers:guard", "spawn_weight": 10},
                    {"entity": "minecraft:iron_golem", "spawn_weight": 3}
                  ]
                },
                "woodland_covenant": {
                  "name": "Woodland Covenant",
                  "color": "#4F8A3C",
                  "family": "illagers",
                  "build_block": "minecraft:dark_oak_log",
                  "neutral_to": ["iron_watch"],
                  "members": [
                    {"entity": "minecraft:vindicator", "spawn_weight": 8},
                    {"entity": "minecraft:pillager", "spawn_weight": 4},
                    {"entity": "minecraft:evoker", "spawn_weight": 1}
                  ]
                },
                "raven_clan": {
                  "name": "Raven Clan",
                  "color": "#5A5A6E",
                  "family": "illagers",
                  "build_block": "minecraft:dark_oak_planks",
                  "hostile_to": ["gilded_syndicate", "brass_guild"],
                  "members": [
                    {"entity": "minecraft:pillager", "spawn_weight": 10},
                    {"entity": "minecraft:vindicator", "spawn_weight": 3},
                    {"entity": "minecraft:ravager", "spawn_weight": 1}
                  ]
                },
                "gilded_syndicate": {
                  "name": "Gilded Syndicate",
                  "color": "#FFD24A",
                  "family": "piglins",
                  "build_block": "minecraft:gilded_blackstone",
                  "members": [
                    {"entity": "minecraft:piglin", "spawn_weight": 10},
                    {"entity": "minecraft:piglin_brute", "spawn_weight": 1}
                  ]
                },
                "bastion_legion": {
                  "name": "Bastion Legion",
                  "color": "#B5652B",
                  "family": "piglins",
                  "build_block": "minecraft:polished_blackstone_bricks",
                  "members": [
                    {"entity": "minecraft:piglin_brute", "spawn_weight": 6},
                    {"entity": "minecraft:piglin", "spawn_weight": 6},
                    {"entity": "minecraft:hoglin", "spawn_weight": 3, "role": "Brawler"}
                  ]
                },
                "grave_legion": {
                  "name": "Grave Legion",
                  "color": "#3E7A5A",
                  "family": "undead",
                  "build_block": "minecraft:cobblestone",
                  "members": [
                    {"entity": "minecraft:skeleton", "spawn_weight": 8},
                    {"entity": "minecraft:zombie", "spawn_weight": 6},
                    {"entity": "minecraft:stray", "spawn_weight": 2}
                  ]
                },
                "plague_choir": {
                  "name": "Plague Choir",
                  "color": "#8A9A3A",
                  "family": "undead",
                  "build_block": "minecraft:mossy_cobblestone",
                  "members": [
                    {"entity": "minecraft:zombie", "spawn_weight": 8},
                    {"entity": "minecraft:husk", "spawn_weight": 4},
                    {"entity": "minecraft:zombie_villager", "spawn_weight": 4}
                  ]
                },
                "ashen_order": {
                  "name": "Ashen Order",
                  "color": "#9E9E9E",
                  "family": "wither",
                  "build_block": "minecraft:basalt",
                  "members": [
                    {"entity": "minecraft:wither_skeleton", "spawn_weight": 8},
                    {"entity": "minecraft:blaze", "spawn_weight": 4}
                  ]
                },
                "black_forge": {
                  "name": "Black Forge",
                  "color": "#4A3B5C",
                  "family": "wither",
                  "build_block": "minecraft:nether_bricks",
                  "arch_enemies": ["bastion_legion"],
                  "members": [
                    {"entity": "minecraft:wither_skeleton", "spawn_weight": 10},
                    {"entity": "minecraft:skeleton", "spawn_weight": 3},
                    {"entity": "minecraft:ghast", "spawn_weight": 1, "role": "Brawler"}
                  ]
                },
                "solaryn": {
                  "name": "Solaryn",
                  "color": "#F2C94C",
                  "requires": "irons_spellbooks",
                  "schools": ["irons_spellbooks:holy", "irons_spellbooks:nature"],
                  "build_block": "minecraft:quartz_bricks",
                  "allied_with": ["villagers"],
                  "hostile_to": ["undead", "drakaryn"],
                  "arch_enemies": ["nytheris"],
                  "members": [
                    {"entity": "irons_spellbooks:priest", "spawn_weight": 3},
                    {"entity": "guardvillagers:guard", "spawn_weight": 8},
                    {"entity": "minecraft:iron_golem", "spawn_weight": 2}
                  ]
                },
                "nytheris": {
                  "name": "Nytheris",
                  "color": "#8E5BC4",
                  "requires": "irons_spellbooks",
                  "schools": ["irons_spellbooks:blood", "irons_spellbooks:eldritch", "irons_spellbooks:ender", "irons_spellbooks:evocation"],
                  "build_block": "minecraft:deepslate_bricks",
                  "allied_with": ["undead"],
                  "hostile_to": ["villagers"],
                  "members": [
                    {"entity": "irons_spellbooks:necromancer", "spawn_weight": 5},
                    {"entity": "irons_spellbooks:cultist", "spawn_weight": 5},
                    {"entity": "irons_spellbooks:archevoker", "spawn_weight": 2},
                    {"entity": "minecraft:zombie", "spawn_weight": 4},
                    {"entity": "minecraft:skeleton", "spawn_weight": 3}
                  ]
                },
                "drakaryn": {
                  "name": "Drakaryn",
                  "color": "#E0602F",
                  "requires": "irons_spellbooks",
                  "schools": ["irons_spellbooks:fire", "irons_spellbooks:ice", "irons_spellbooks:lightning"],
                  "build_block": "minecraft:red_nether_bricks",
                  "hostile_to": ["illagers"],
                  "members": [
                    {"entity": "irons_spellbooks:pyromancer", "spawn_weight": 5},
                    {"entity": "irons_spellbooks:cryomancer", "spawn_weight": 5},
                    {"entity": "minecraft:vindicator", "spawn_weight": 6}
                  ]
                }
              }
            }
            """;
}
