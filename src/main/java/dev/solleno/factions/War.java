/*
 * Holds the whole state of one war: its type, place and times, exactly two sides, siege counters
 * and a free extra tag, all as mutable fields. save writes each field into a CompoundTag under a
 * fixed key and load reads the same keys back, so any field added to one must be added to the
 * other. Sets of UUIDs are flattened to comma-separated strings by join and rebuilt by split. load
 * returns null instead of a war when the type or dimension can't be read.
 */
package dev.solleno.factions;

import dev.solleno.platform.Compat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * One war (battle, siege, hunt, ambush or caravan) with its two sides. The managers change the
 * fields directly and then mark {@link WarData} dirty; everything here is saved with it.
 */
public final class War {

    /**
     * Saved by name() and read by valueOf, so renaming a constant makes every saved war of that
     * type fail to load.
     */
    public enum Type { BATTLE, SIEGE, HUNT, AMBUSH, CARAVAN }

    /** One side of a war. */
    public static class Side {
        public String faction = "";
        /**
         * Insertion-ordered, so join writes the members in the order they were added and split
         * restores that order.
         */
        public final Set<UUID> members = new LinkedHashSet<>();
        /** Members still to be released (above the alive cap). */
        public int pending;
        public int initial;
        public int losses;
        /** Players this side fights. */
        public final Set<UUID> hostilePlayers = new LinkedHashSet<>();
        /** Battle only: where the side deployed. */
        public BlockPos anchor;
    }

    public final int id;
    public final Type type;
    public final ResourceKey<Level> dimension;
    public final BlockPos center;
    public final long startTick;
    /** -1 while the war runs. */
    public long endTick = -1;
    /** -1 = no winner, else the side index. */
    public int winner = -1;
    public boolean natural;
    /** The adaptive power; below 0 the war is not adaptive. */
    public float power = -1f;
    public UUID owner;
    public String ownerName = "";
    /**
     * Always two entries; side(index) reads this array, so only 0 and 1 are valid indexes.
     */
    public final Side[] sides = {new Side(), new Side()};
    /** Fleeing mobs and the tick they started running. */
    public final Map<UUID, Long> fleeing = new LinkedHashMap<>();
    public final Set<UUID> engineers = new LinkedHashSet<>();
    public final Set<UUID> cargo = new LinkedHashSet<>();
    /** Players that surrendered: no reputation-based hostility any more. */
    public final Set<UUID> spared = new LinkedHashSet<>();
    /** What the map reset puts back, by position (see {@link WorldRestore}). */
    public final Map<BlockPos, CompoundTag> restore = new LinkedHashMap<>();
    public long lastPowerCheck;

    // Siege state.
    public UUID commander;
    public UUID leader;
    public boolean leaderFell;
    public boolean routed;
    public boolean stuck;
    public boolean surrendered;
    public boolean reinforcementsAnnounced;
    public int wave;
    /**
     * New wars start this and the other tick fields set to -1 at that value; load overwrites them
     * with whatever was saved.
     */
    public long nextWaveTick = -1;
    public long waveStartTick;
    public int lastWaveSize;
    public long nextReinforcementTick = -1;
    public long engineerRefillTick = -1;
    public int buildBudget;
    public long lastProgressTick;

    /** Extra state of the hunt and caravan managers, saved with the war. */
    public CompoundTag extra = new CompoundTag();

    /**
     * Package-private; only the five final fields come from arguments, all the others start at
     * their declared defaults.
     */
    War(int id, Type type, ResourceKey<Level> dimension, BlockPos center, long startTick) {
        this.id = id;
        this.type = type;
        this.dimension = dimension;
        this.center = center;
        this.startTick = startTick;
    }

    public Side side(int index) {
        return sides[index];
    }

    /**
     * Any negative endTick counts as running. A loaded tag without "end" reads as 0, so such a war
     * counts as ended.
     */
    public boolean isRunning() {
        return endTick < 0;
    }

    public boolean isSiege() {
        return type == Type.SIEGE;
    }

    /** Ambushes are hunts that start behind the player. */
    public boolean isHunt() {
        // AMBUSH is included, so every check for hunts also covers ambushes.
        return type == Type.HUNT || type == Type.AMBUSH;
    }

    public boolean isCaravan() {
        return type == Type.CARAVAN;
    }

    // ---- Saving ----

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("id", id);
        tag.putString("type", type.name());
        tag.putString("dimension", dimension.location().toString());
        tag.put("center", Compat.writePos(center));
        tag.putLong("start", startTick);
        tag.putLong("end", endTick);
        tag.putInt("winner", winner);
        tag.putBoolean("natural", natural);
        tag.putFloat("power", power);
        // Omitted when null; the uuid helper turns a missing key back into null on load.
        if (owner != null) tag.putString("owner", owner.toString());
        tag.putString("owner_name", ownerName);
        ListTag sideList = new ListTag();
        for (Side side : sides) {
            CompoundTag s = new CompoundTag();
            s.putString("faction", side.faction);
            s.putString("members", join(side.members));
            s.putInt("pending", side.pending);
            s.putInt("initial", side.initial);
            s.putInt("losses", side.losses);
            s.putString("hostile", join(side.hostilePlayers));
            // Written only when set; load reads a missing anchor back as null.
            if (side.anchor != null) s.put("anchor", Compat.writePos(side.anchor));
            sideList.add(s);
        }
        tag.put("sides", sideList);
        CompoundTag flee = new CompoundTag();
        // Stored as a compound keyed by each mob's UUID string, with its start tick as the value.
        fleeing.forEach((uuid, tick) -> flee.putLong(uuid.toString(), tick));
        tag.put("fleeing", flee);
        tag.putString("engineers", join(engineers));
        tag.putString("cargo", join(cargo));
        tag.putString("spared", join(spared));
        ListTag restoreList = new ListTag();
        restore.forEach((pos, entry) -> {
            // Works on a copy, so putting "pos" in does not change the entry kept in restore.
            CompoundTag e = entry.copy();
            e.put("pos", Compat.writePos(pos));
            restoreList.add(e);
        });
        tag.put("restore", restoreList);
        tag.putLong("power_check", lastPowerCheck);
        if (commander != null) tag.putString("commander", commander.toString());
        if (leader != null) tag.putString("leader", leader.toString());
        tag.putBoolean("leader_fell", leaderFell);
        tag.putBoolean("routed", routed);
        tag.putBoolean("stuck", stuck);
        tag.putBoolean("surrendered", surrendered);
        tag.putBoolean("reinforcements_announced", reinforcementsAnnounced);
        tag.putInt("wave", wave);
        tag.putLong("next_wave", nextWaveTick);
        tag.putLong("wave_start", waveStartTick);
        tag.putInt("last_wave_size", lastWaveSize);
        tag.putLong("next_reinforcement", nextReinforcementTick);
        tag.putLong("engineer_refill", engineerRefillTick);
        tag.putInt("build_budget", buildBudget);
        tag.putLong("last_progress", lastProgressTick);
        tag.put("extra", extra);
        return tag;
    }

    /** Null when the record is unreadable (unknown type or dimension id). */
    static War load(CompoundTag tag) {
        Type type;
        try {
            // valueOf throws for an unknown name, and also for the empty string read when "type"
            // is missing; both cases end in null.
            type = Type.valueOf(tag.getString("type"));
        } catch (IllegalArgumentException e) {
            return null;
        }
        // tryParse returns null for text that is not a valid resource location, which also ends
        // the load.
        ResourceLocation dim = ResourceLocation.tryParse(tag.getString("dimension"));
        if (dim == null) return null;
        War war = new War(tag.getInt("id"), type, ResourceKey.create(Registries.DIMENSION, dim),
                Compat.readPos(tag, "center").orElse(BlockPos.ZERO), tag.getLong("start"));
        war.endTick = tag.getLong("end");
        war.winner = tag.getInt("winner");
        war.natural = tag.getBoolean("natural");
        war.power = tag.getFloat("power");
        war.owner = uuid(tag, "owner");
        war.ownerName = tag.getString("owner_name");
        ListTag sideList = tag.getList("sides", Tag.TAG_COMPOUND);
        // Reads at most two sides. Extra entries are ignored, and a missing side keeps the
        // defaults from the constructor.
        for (int i = 0; i < Math.min(2, sideList.size()); i++) {
            CompoundTag s = sideList.getCompound(i);
            Side side = war.sides[i];
            side.faction = s.getString("faction");
            split(s.getString("members"), side.members);
            side.pending = s.getInt("pending");
            side.initial = s.getInt("initial");
            side.losses = s.getInt("losses");
            split(s.getString("hostile"), side.hostilePlayers);
            side.anchor = Compat.readPos(s, "anchor").orElse(null);
        }
        CompoundTag flee = tag.getCompound("fleeing");
        // Keys are the UUID strings written by save and are parsed back into the map in stored
        // order.
        for (String key : flee.getAllKeys()) war.fleeing.put(UUID.fromString(key), flee.getLong(key));
        split(tag.getString("engineers"), war.engineers);
        split(tag.getString("cargo"), war.cargo);
        split(tag.getString("spared"), war.spared);
        ListTag restoreList = tag.getList("restore", Tag.TAG_COMPOUND);
        for (int i = 0; i < restoreList.size(); i++) {
            CompoundTag e = restoreList.getCompound(i);
            Compat.readPos(e, "pos").ifPresent(pos -> {
                // Removes the position that save added, so the entry holds only the data it had
                // before saving.
                e.remove("pos");
                war.restore.put(pos, e);
            });
        }
        war.lastPowerCheck = tag.getLong("power_check");
        war.commander = uuid(tag, "commander");
        war.leader = uuid(tag, "leader");
        war.leaderFell = tag.getBoolean("leader_fell");
        war.routed = tag.getBoolean("routed");
        war.stuck = tag.getBoolean("stuck");
        war.surrendered = tag.getBoolean("surrendered");
        war.reinforcementsAnnounced = tag.getBoolean("reinforcements_announced");
        war.wave = tag.getInt("wave");
        war.nextWaveTick = tag.getLong("next_wave");
        war.waveStartTick = tag.getLong("wave_start");
        war.lastWaveSize = tag.getInt("last_wave_size");
        war.nextReinforcementTick = tag.getLong("next_reinforcement");
        war.engineerRefillTick = tag.getLong("engineer_refill");
        war.buildBudget = tag.getInt("build_budget");
        war.lastProgressTick = tag.getLong("last_progress");
        // getCompound gives an empty compound when "extra" is missing, so extra is never null
        // after a load.
        war.extra = tag.getCompound("extra");
        return war;
    }

    /** UUID sets are stored as one comma-separated string. */
    static String join(Collection<UUID> uuids) {
        List<String> parts = new ArrayList<>();
        for (UUID uuid : uuids) parts.add(uuid.toString());
        return String.join(",", parts);
    }

    static void split(String text, Collection<UUID> into) {
        // Needed because "".split(",") returns one empty string, and UUID.fromString("") would
        // throw.
        if (text.isEmpty()) return;
        // Adds to the given collection without clearing it, so callers pass the freshly built sets
        // of a new War.
        for (String part : text.split(",")) into.add(UUID.fromString(part));
    }

    private static UUID uuid(CompoundTag tag, String key) {
        // Returns null for an absent key, matching save, which leaves out null UUID fields.
        return tag.contains(key) ? UUID.fromString(tag.getString(key)) : null;
    }
}
