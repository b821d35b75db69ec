/*
 * Keeps every war by id in creation order, together with temporary caravan chests and the tick
 * each one disappears at, as saved data on the level passed to getOrCreate. create hands out
 * increasing ids and marks the data dirty. write and load turn both maps into NBT lists and back,
 * and load keeps the id counter ahead of every stored war.
 */
package dev.solleno.factions;

import dev.solleno.platform.Compat;
import dev.solleno.platform.ModSavedData;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** All wars plus the temporary caravan chests, saved with the overworld. */
public final class WarData extends ModSavedData {

    private static final String FILE_ID = "solleno_wars";

    /**
     * Insertion order means all() and the saved list follow the order in which wars were created
     * or loaded.
     */
    private final Map<Integer, War> wars = new LinkedHashMap<>();
    /** Temporary caravan chests and the tick they disappear at. */
    private final Map<GlobalPos, Long> tempChests = new LinkedHashMap<>();
    /** Ids are never reused: mobs of an ended war may still carry its id. */
    private int nextId = 1;

    public static WarData getOrCreate(ServerLevel level) {
        return ModSavedData.get(level, FILE_ID, WarData::new, WarData::load);
    }

    /**
     * Returns null for an id never created or already removed.
     */
    public War get(int id) {
        return wars.get(id);
    }

    /** A live view; callers copy it before removing wars in a loop. */
    public Collection<War> all() {
        return wars.values();
    }

    public War create(War.Type type, ResourceKey<Level> dimension, BlockPos center, long startTick,
            String factionA, String factionB) {
        // Post-increment gives this war the current counter value and the next create call the one
        // after.
        War war = new War(nextId++, type, dimension, center, startTick);
        war.sides[0].faction = factionA;
        war.sides[1].faction = factionB;
        wars.put(war.id, war);
        setDirty();
        return war;
    }

    public void remove(int id) {
        // Only marks the data dirty when an entry was actually removed, so an unknown id does
        // nothing.
        if (wars.remove(id) != null) setDirty();
    }

    /**
     * The map is returned directly, and changes made through it are not marked dirty by this
     * class. The caller must call setDirty for them to be saved.
     */
    public Map<GlobalPos, Long> tempChests() {
        return tempChests;
    }

    @Override
    public CompoundTag write(CompoundTag tag) {
        tag.putInt("next_id", nextId);
        ListTag list = new ListTag();
        for (War war : wars.values()) list.add(war.save());
        tag.put("wars", list);
        ListTag chests = new ListTag();
        tempChests.forEach((pos, until) -> {
            CompoundTag chest = new CompoundTag();
            // Each chest is stored as its dimension id string, position and expiry tick, the same
            // fields load reads back.
            chest.putString("dimension", pos.dimension().location().toString());
            chest.put("pos", Compat.writePos(pos.pos()));
            chest.putLong("until", until);
            chests.add(chest);
        });
        tag.put("temp_chests", chests);
        return tag;
    }

    public static WarData load(CompoundTag tag) {
        WarData data = new WarData();
        // A missing key gives an empty list, so data saved without wars loads with none.
        ListTag list = tag.getList("wars", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            War war = War.load(list.getCompound(i));
            // Entries that War.load cannot read are dropped.
            if (war != null) data.wars.put(war.id, war);
        }
        // For example, next_id 5 with stored ids 3 and 7 gives 8. With no key and no wars the
        // counter reads 0 and is raised to 1 below.
        data.nextId = tag.getInt("next_id");
        // The counter stays above every stored id, even in a hand-edited file.
        for (int id : data.wars.keySet()) data.nextId = Math.max(data.nextId, id + 1);
        data.nextId = Math.max(1, data.nextId);
        ListTag chests = tag.getList("temp_chests", Tag.TAG_COMPOUND);
        for (int i = 0; i < chests.size(); i++) {
            CompoundTag chest = chests.getCompound(i);
            ResourceLocation dim = ResourceLocation.tryParse(chest.getString("dimension"));
            BlockPos pos = Compat.readPos(chest, "pos").orElse(null);
            // Chests with an unparseable dimension or no readable position are dropped, and a
            // missing until reads as 0.
            if (dim != null && pos != null) {
                data.tempChests.put(GlobalPos.of(ResourceKey.create(Registries.DIMENSION, dim), pos), chest.getLong("until"));
            }
        }
        return data;
    }
}
