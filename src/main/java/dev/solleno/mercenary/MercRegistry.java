/*
 * Static access to one saved-data object, looked up through the overworld and cached in a static
 * field until reset. Each owner UUID maps to a LinkedHashMap of mercenary UUID to Entry, and
 * remove and load keep owners with no mercenaries out of the map. While no server or overworld
 * exists, reads give zero or an empty map and writes do nothing. Changes call setDirty only when
 * the stored map actually changed, and write and load turn the map into nested compound tags keyed
 * by UUID strings and back.
 */
package dev.solleno.mercenary;

import dev.solleno.platform.ModSavedData;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * The mercenaries each owner has hired, persisted in a single world-level saved data file shared
 * by all owners. Entries are snapshots of each mercenary's name, type and faction.
 */
public final class MercRegistry {
    /**
     * @param name    the mercenary's name (may be empty)
     * @param type    entity type id as string
     * @param faction the mercenary's faction (may be empty)
     */
    public record Entry(String name, String type, String faction) {}

    /**
     * Holds the first Data loaded; it is reused for every later call until reset sets it to null.
     */
    private static Data cached;

    private MercRegistry() {}

    public static int count(UUID owner) {
        Data data = data();
        Map<UUID, Entry> mercs = data == null ? null : data.owners.get(owner);
        return mercs == null ? 0 : mercs.size();
    }

    public static Map<UUID, Entry> of(UUID owner) {
        Data data = data();
        Map<UUID, Entry> mercs = data == null ? null : data.owners.get(owner);
        // The unmodifiable wrapper lets callers read but not change the map; for an unknown owner
        // it gives an empty Map.of().
        return mercs == null ? Map.of() : Collections.unmodifiableMap(mercs);
    }

    public static boolean contains(UUID owner, UUID merc) {
        return of(owner).containsKey(merc);
    }

    public static void put(UUID owner, UUID merc, Entry entry) {
        Data data = data();
        if (data == null) {
            return;
        }
        // A LinkedHashMap per owner keeps mercenaries in the order they were first put.
        Map<UUID, Entry> mercs = data.owners.computeIfAbsent(owner, id -> new LinkedHashMap<>());
        Entry old = mercs.put(merc, entry);
        // Record equals compares all three fields, so re-putting an identical Entry does not dirty
        // the data; a new mercenary has old == null, and equals(null) is false, so it does.
        if (!entry.equals(old)) {
            data.setDirty();
        }
    }

    public static void remove(UUID owner, UUID merc) {
        Data data = data();
        if (data == null) {
            return;
        }
        Map<UUID, Entry> mercs = data.owners.get(owner);
        if (mercs != null && mercs.remove(merc) != null) {
            // Dropping an owner once their last mercenary goes keeps empty maps out of the saved
            // file and makes count return 0.
            if (mercs.isEmpty()) {
                data.owners.remove(owner);
            }
            data.setDirty();
        }
    }

    public static int clear(UUID owner) {
        Data data = data();
        if (data == null) {
            return 0;
        }
        Map<UUID, Entry> removed = data.owners.remove(owner);
        if (removed != null) {
            data.setDirty();
        }
        // Returns the number of mercenaries removed, which is 0 when the owner had none.
        return removed == null ? 0 : removed.size();
    }

    /** Forgets the cached data. */
    public static void reset() {
        cached = null;
    }

    /**
     * The registry data, loaded from the overworld on first use and cached until {@link #reset()};
     * null while no server with an overworld is running.
     */
    private static Data data() {
        // Loads on first use; if there is no server yet, nothing is cached, so the next call tries
        // again.
        if (cached == null) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            ServerLevel overworld = server == null ? null : server.overworld();
            if (overworld == null) {
                return null; // no server yet
            }
            cached = Data.getOrCreate(overworld);
        }
        return cached;
    }

    static final class Data extends ModSavedData {
        static final String FILE_ID = "solleno_mercenaries";

        final Map<UUID, Map<UUID, Entry>> owners = new HashMap<>();

        static Data getOrCreate(ServerLevel level) {
            // ModSavedData.get is given Data::new to make an empty Data and Data::load to read a
            // stored one.
            return ModSavedData.get(level, FILE_ID, Data::new, Data::load);
        }

        private static Data load(CompoundTag tag) {
            Data data = new Data();
            CompoundTag owners = tag.getCompound("Owners");
            for (String ownerKey : owners.getAllKeys()) {
                try {
                    // UUID.fromString throws IllegalArgumentException on a malformed key; because
                    // the try wraps the whole inner loop, a bad mercenary key also discards that
                    // owner's valid mercenaries.
                    UUID owner = UUID.fromString(ownerKey);
                    CompoundTag mercsTag = owners.getCompound(ownerKey);
                    Map<UUID, Entry> mercs = new LinkedHashMap<>();
                    for (String mercKey : mercsTag.getAllKeys()) {
                        UUID merc = UUID.fromString(mercKey);
                        CompoundTag entryTag = mercsTag.getCompound(mercKey);
                        // getString returns an empty string for a missing key, so absent fields
                        // load as empty names, types or factions.
                        mercs.put(merc, new Entry(
                                entryTag.getString("Name"),
                                entryTag.getString("Type"),
                                entryTag.getString("Faction")));
                    }
                    // Owners whose tag holds no mercenaries are left out, which matches what
                    // remove does.
                    if (!mercs.isEmpty()) {
                        data.owners.put(owner, mercs);
                    }
                } catch (IllegalArgumentException ignored) {
                    // An owner with any unparsable UUID is skipped.
                }
            }
            return data;
        }

        @Override
        public CompoundTag write(CompoundTag tag) {
            CompoundTag owners = new CompoundTag();
            for (Map.Entry<UUID, Map<UUID, Entry>> owner : this.owners.entrySet()) {
                CompoundTag mercs = new CompoundTag();
                for (Map.Entry<UUID, Entry> merc : owner.getValue().entrySet()) {
                    CompoundTag entryTag = new CompoundTag();
                    entryTag.putString("Name", merc.getValue().name());
                    entryTag.putString("Type", merc.getValue().type());
                    entryTag.putString("Faction", merc.getValue().faction());
                    // Keys are written as UUID strings, so load can parse them back with
                    // UUID.fromString.
                    mercs.put(merc.getKey().toString(), entryTag);
                }
                owners.put(owner.getKey().toString(), mercs);
            }
            tag.put("Owners", owners);
            return tag;
        }
    }
}
