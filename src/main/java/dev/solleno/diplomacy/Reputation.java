package dev.solleno.diplomacy;

import dev.solleno.Config;
import dev.solleno.compat.IronSpells;
import dev.solleno.factions.Faction;
import dev.solleno.factions.FactionRegistry;
import dev.solleno.factions.Factions;
import dev.solleno.factions.Relation;
import dev.solleno.mercenary.Mercenaries;
import dev.solleno.platform.MobData;
import dev.solleno.platform.ModSavedData;
import dev.solleno.teams.Teams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Reputation per player and faction, -1000..1000, saved with the world. Part of Faction Wars.
 * While a player is in a team, the team's values are read and changed instead; his own stay untouched.
 * The tier limits are fixed: Hated <= -500, Hostile <= -100, Friendly >= 100, Allied >= 500.
 */
public final class Reputation {

    public static final int MIN = -1000;
    public static final int MAX = 1000;

    public enum Tier {
        HATED("Hated", ChatFormatting.DARK_RED),
        HOSTILE("Hostile", ChatFormatting.RED),
        NEUTRAL("Neutral", ChatFormatting.GRAY),
        FRIENDLY("Friendly", ChatFormatting.GREEN),
        ALLIED("Allied", ChatFormatting.AQUA);

        public final String label;
        public final ChatFormatting color;

        Tier(String label, ChatFormatting color) {
            this.label = label;
            this.color = color;
        }
    }

    private Reputation() {}

    /** Needs Faction Wars and [diplomacy.reputation] enabled. */
    public static boolean enabled() {
        return Factions.enabled() && Config.REP_ENABLED.get();
    }

    /** Also used on the client. */
    public static Tier tier(int value) {
        if (value <= -500) return Tier.HATED;
        if (value <= -100) return Tier.HOSTILE;
        if (value >= 500) return Tier.ALLIED;
        if (value >= 100) return Tier.FRIENDLY;
        return Tier.NEUTRAL;
    }

    public static Tier tier(Player player, Faction faction) {
        return tier(faction == null ? 0 : get(player.getUUID(), faction.id()));
    }

    /** Hostile or Hated; never with a null faction or reputation off. */
    public static boolean isHostile(Player player, Faction faction) {
        return faction != null && enabled() && tier(player, faction).ordinal() <= Tier.HOSTILE.ordinal();
    }

    public static int get(UUID player, String factionId) {
        Data data = data();
        Map<String, Integer> values = data == null ? null : data.values.get(key(player));
        return values == null ? 0 : values.getOrDefault(factionId, 0);
    }

    public static void set(Player player, String factionId, int value) {
        Data data = data();
        if (data == null) return;
        data.values.computeIfAbsent(key(player.getUUID()), id -> new HashMap<>())
                .put(factionId, Math.max(MIN, Math.min(MAX, value)));
        data.setDirty();
    }

    /** Changes the value (clamped); tells the player when the tier changes. Nothing with reputation off. */
    public static void add(Player player, Faction faction, int delta) {
        if (faction == null || delta == 0 || !enabled()) return;
        int old = get(player.getUUID(), faction.id());
        set(player, faction.id(), old + delta);
        Tier before = tier(old);
        Tier now = tier(get(player.getUUID(), faction.id()));
        if (now != before) {
            player.displayClientMessage(Component.literal("[Reputation] ").withStyle(ChatFormatting.GOLD)
                    .append(faction.displayName())
                    .append(Component.literal(": " + now.label).withStyle(now.color)), false);
        }
    }

    /**
     * A faction mob died: its killer (a player, a player's mercenary with kills_count_for_reputation,
     * or a player's summon) loses with its faction and its allies and gains with its enemies. Only
     * event mobs count, natural faction mobs with kills_change_reputation.
     */
    public static void onKilled(LivingEntity victim, Entity killer) {
        if (!enabled() || killer == null || victim instanceof Player) return;
        boolean event = Factions.member(victim) != null;
        if (!event && !(Config.NAT_KILLS_REP.get() && MobData.has(victim, MobData.NATURAL_FACTION))) return;
        Faction faction = Factions.factionOf(victim);
        Player player = killer instanceof Player p ? p : Config.MERC_KILLS_COUNT.get() && killer instanceof Mob m
                ? Mercenaries.owner(m) : null;
        if (player == null) player = IronSpells.creditedSummoner(killer);
        if (faction == null || player == null) return;
        add(player, faction, -Config.REP_KILL.get());
        List<Faction> enemies = new ArrayList<>();
        for (Faction f : FactionRegistry.all()) {
            if (f == faction) continue;
            Relation relation = f.relationTo(faction);
            if (relation == Relation.ENEMY) enemies.add(f);
            else if (relation == Relation.ALLY) add(player, f, -Config.REP_KILL_ALLY_PENALTY.get());
        }
        if (enemies.isEmpty() || Config.REP_KILL_ENEMY_BONUS.get() <= 0) return;
        int share = Math.max(1, Config.REP_KILL_ENEMY_BONUS.get() / enemies.size());
        for (Faction f : enemies) {
            boolean arch = f.archEnemies().contains(faction.id()) || faction.archEnemies().contains(f.id());
            add(player, f, arch ? (int) Math.round(share * Config.REP_ARCH_MULTIPLIER.get()) : share);
        }
    }

    /** Whose values count: the player's team (its id keeps through a rename) while he is in one, else his own. */
    private static UUID key(UUID player) {
        UUID team = Teams.teamId(player);
        return team == null ? player : team;
    }

    private static Data data() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null || server.overworld() == null ? null
                : ModSavedData.get(server.overworld(), Data.FILE_ID, Data::new, Data::load);
    }

    static final class Data extends ModSavedData {
        static final String FILE_ID = "solleno_reputation";

        final Map<UUID, Map<String, Integer>> values = new HashMap<>();

        private static Data load(CompoundTag tag) {
            Data data = new Data();
            for (String key : tag.getAllKeys()) {
                CompoundTag player = tag.getCompound(key);
                Map<String, Integer> map = new HashMap<>();
                for (String faction : player.getAllKeys()) map.put(faction, player.getInt(faction));
                try {
                    data.values.put(UUID.fromString(key), map);
                } catch (IllegalArgumentException ignored) {
                    // A key that is not a player id is dropped.
                }
            }
            return data;
        }

        @Override
        public CompoundTag write(CompoundTag tag) {
            values.forEach((player, map) -> {
                CompoundTag t = new CompoundTag();
                map.forEach(t::putInt);
                tag.put(player.toString(), t);
            });
            return tag;
        }
    }
}
