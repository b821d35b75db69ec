package dev.solleno.factions.events;

import dev.solleno.Config;
import dev.solleno.platform.Compat;
import dev.solleno.platform.ModSavedData;
import dev.solleno.teams.Teams;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Bases ([faction_wars.rules.base]): natural events never start inside them. A base is a
 * player's /base set position (shared with his team) plus its radius, or, with FTB Chunks, any
 * claimed chunk.
 */
public final class Bases {

    private Bases() {}

    /** One base set with /base set and the name of its owner. */
    record Base(GlobalPos pos, String owner) {}

    /** All /base set positions, saved with the overworld. */
    static final class Data extends ModSavedData {
        final Map<UUID, Base> bases = new LinkedHashMap<>();

        @Override
        public CompoundTag write(CompoundTag tag) {
            bases.forEach((uuid, base) -> {
                CompoundTag entry = new CompoundTag();
                entry.putString("dimension", base.pos().dimension().location().toString());
                entry.put("pos", Compat.writePos(base.pos().pos()));
                entry.putString("owner", base.owner());
                tag.put(uuid.toString(), entry);
            });
            return tag;
        }

        static Data load(CompoundTag tag) {
            Data data = new Data();
            for (String key : tag.getAllKeys()) {
                CompoundTag entry = tag.getCompound(key);
                ResourceLocation dim = ResourceLocation.tryParse(entry.getString("dimension"));
                BlockPos pos = Compat.readPos(entry, "pos").orElse(null);
                if (dim == null || pos == null) continue;
                data.bases.put(UUID.fromString(key), new Base(GlobalPos.of(
                        ResourceKey.create(Registries.DIMENSION, dim), pos), entry.getString("owner")));
            }
            return data;
        }
    }

    private static Data data(MinecraftServer server) {
        return ModSavedData.get(server.overworld(), "solleno_bases", Data::new, Data::load);
    }

    /** Sets the player's base to where he stands. */
    public static GlobalPos set(ServerPlayer player) {
        GlobalPos pos = GlobalPos.of(player.level().dimension(), player.blockPosition());
        Data data = data(player.server);
        data.bases.put(player.getUUID(), new Base(pos, player.getGameProfile().getName()));
        data.setDirty();
        return pos;
    }

    /** Removes the player's own base; false when he had none. */
    public static boolean clear(ServerPlayer player) {
        Data data = data(player.server);
        boolean had = data.bases.remove(player.getUUID()) != null;
        if (had) data.setDirty();
        return had;
    }

    /** The player's own /base set position, or null. */
    public static GlobalPos own(ServerPlayer player) {
        Base base = data(player.server).bases.get(player.getUUID());
        return base == null ? null : base.pos();
    }

    /**
     * The player's home for natural sieges: his own base, a teammate's, or (with FTB Chunks) his
     * team's claim he stands in. Null when he has none.
     */
    public static GlobalPos home(ServerPlayer player) {
        Data data = data(player.server);
        Base own = data.bases.get(player.getUUID());
        if (own != null) return own.pos();
        for (Map.Entry<UUID, Base> entry : data.bases.entrySet()) {
            if (Teams.sameTeam(entry.getKey(), player.getUUID())) return entry.getValue().pos();
        }
        BlockPos at = player.blockPosition();
        if (ftb() && FtbChunksCompat.isClaimedBy(player.level().dimension(), at.getX() >> 4, at.getZ() >> 4,
                player.getUUID())) {
            return GlobalPos.of(player.level().dimension(), at);
        }
        return null;
    }

    public static boolean isProtected(ServerLevel level, BlockPos pos) {
        return describe(level, pos) != null;
    }

    /** What protects {@code pos}, e.g. "base of Dev (12 blocks away)"; null when it is no base. */
    public static String describe(ServerLevel level, BlockPos pos) {
        double radius = Config.FW_BASE_RADIUS.get();
        for (Base base : data(level.getServer()).bases.values()) {
            if (base.pos().dimension() != level.dimension()) continue;
            double distance = Math.sqrt(base.pos().pos().distSqr(pos));
            if (distance <= radius) return "base of " + base.owner() + " (" + Math.round(distance) + " blocks away)";
        }
        String team = ftb() ? FtbChunksCompat.ownerName(level.dimension(), pos.getX() >> 4, pos.getZ() >> 4) : null;
        return team == null ? null : "FTB Chunks claim of " + team;
    }

    private static boolean ftb() {
        return Config.FW_BASE_FTB_CHUNKS.get() && FtbChunksCompat.isAvailable();
    }
}
