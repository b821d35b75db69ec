package dev.solleno.station;

import dev.solleno.Config;
import dev.solleno.Messages;
import dev.solleno.platform.ModSavedData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Supply stations: the village bells guards resupply at. Each bell gets a stable call sign
 * (Station Alpha, Bravo, ...) the first time it is named, saved per dimension.
 */
public final class Stations {

    private static final String[] NAMES = {"Alpha", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot", "Golf",
            "Hotel", "India", "Juliett", "Kilo", "Lima", "Mike", "November", "Oscar", "Papa", "Quebec", "Romeo",
            "Sierra", "Tango", "Uniform", "Victor", "Whiskey", "X-ray", "Yankee", "Zulu"};
    /** Players this close to a lost station hear about it. */
    private static final double LOST_RADIUS = 64;

    private Stations() {}

    /** Whether a bell still stands at the position. */
    public static boolean isBell(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).is(Blocks.BELL);
    }

    /** The station's call sign, given on first request and kept. */
    public static String nameOf(ServerLevel level, BlockPos pos) {
        Data data = Data.get(level);
        String name = data.names.get(pos.asLong());
        if (name == null) {
            int n = data.next++;
            // After Zulu the alphabet starts over with a number: Alpha-2, Bravo-2 ...
            name = NAMES[n % NAMES.length] + (n >= NAMES.length ? "-" + (n / NAMES.length + 1) : "");
            data.names.put(pos.asLong(), name);
            data.setDirty();
        }
        return name;
    }

    /**
     * Forgets a station whose bell is gone. With announce, players nearby are told; a guard that
     * only finds the bell missing reports silently.
     */
    public static void reportLost(ServerLevel level, BlockPos pos, boolean announce) {
        Data data = Data.get(level);
        String name = data.names.remove(pos.asLong());
        if (name == null) return;
        data.setDirty();
        if (!announce || !Config.SPEC.isLoaded()) return;
        for (Player player : level.players()) {
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5) <= LOST_RADIUS * LOST_RADIUS) {
                Messages.info(player, "station_lost", "Supply Station %s is lost.", name);
            }
        }
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level && event.getState().is(Blocks.BELL)) {
            reportLost(level, event.getPos(), true);
        }
    }

    private static final class Data extends ModSavedData {
        static final String FILE_ID = "solleno_stations";

        final Map<Long, String> names = new HashMap<>();
        int next;

        static Data get(ServerLevel level) {
            return ModSavedData.get(level, FILE_ID, Data::new, Data::load);
        }

        private static Data load(CompoundTag tag) {
            Data data = new Data();
            data.next = tag.getInt("Next");
            CompoundTag names = tag.getCompound("Names");
            for (String key : names.getAllKeys()) {
                try {
                    data.names.put(Long.parseLong(key), names.getString(key));
                } catch (NumberFormatException ignored) {
                    // A broken entry is dropped; the bell gets a new name.
                }
            }
            return data;
        }

        @Override
        public CompoundTag write(CompoundTag tag) {
            tag.putInt("Next", next);
            CompoundTag names = new CompoundTag();
            this.names.forEach((pos, name) -> names.putString(Long.toString(pos), name));
            tag.put("Names", names);
            return tag;
        }
    }
}
