package dev.solleno.teams;

import dev.solleno.Config;
import dev.solleno.platform.ModSavedData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Player teams. With FTB Teams installed its party teams count, otherwise this mod's own teams,
 * saved with the world and managed with /faction.
 */
public final class Teams {

    public static final String FTB_TEAMS = "ftbteams";

    private Teams() {}

    /** Same team: both players are members of one team. False for null or with teams disabled. */
    public static boolean sameTeam(UUID a, UUID b) {
        if (a == null || b == null || !enabled()) return false;
        if (ftbInstalled()) return FtbBridge.sameParty(a, b);
        Data data = data();
        if (data == null) return false;
        Team team = data.teamOf(a);
        return team != null && team.members.containsKey(b);
    }

    /** The same player, or teammates. False for null. */
    public static boolean sameSide(UUID a, UUID b) {
        return a != null && b != null && (a.equals(b) || sameTeam(a, b));
    }

    /** The id of the player's team (own team or FTB party), kept through a rename; null outside one or with teams disabled. */
    public static UUID teamId(UUID player) {
        if (player == null || !enabled()) return null;
        if (ftbInstalled()) return FtbBridge.partyId(player);
        Data data = data();
        Team team = data == null ? null : data.teamOf(player);
        return team == null ? null : team.id;
    }

    static boolean enabled() {
        return Config.SPEC.isLoaded() && Config.TEAMS_ENABLED.get();
    }

    static boolean ftbInstalled() {
        return ModList.get() != null && ModList.get().isLoaded(FTB_TEAMS);
    }

    /** The own-team data of the running server, or null without one. */
    static Data data() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Always read from the overworld, so every dimension shares the teams.
        return server == null || server.overworld() == null ? null : Data.getOrCreate(server);
    }

    /** One of this mod's own teams. Members map to their last known names, the owner first. */
    static final class Team {
        /** Stable id, kept through a rename. */
        UUID id = UUID.randomUUID();
        String name;
        ChatFormatting color = ChatFormatting.WHITE;
        UUID owner;
        final Map<UUID, String> members = new LinkedHashMap<>();

        /** A member by (case-insensitive) name, or null. */
        UUID memberNamed(String name) {
            for (Map.Entry<UUID, String> e : members.entrySet()) {
                if (e.getValue().equalsIgnoreCase(name)) return e.getKey();
            }
            return null;
        }
    }

    static final class Data extends ModSavedData {
        static final String FILE_ID = "solleno_teams";

        /** Lower-case name to team. */
        final Map<String, Team> teams = new LinkedHashMap<>();
        /** Invited player to the names of the teams that invited him; not saved. */
        final Map<UUID, Set<String>> invites = new HashMap<>();

        static Data getOrCreate(MinecraftServer server) {
            return ModSavedData.get(server.overworld(), FILE_ID, Data::new, Data::load);
        }

        Team teamOf(UUID player) {
            for (Team team : teams.values()) {
                if (team.members.containsKey(player)) return team;
            }
            return null;
        }

        Team byName(String name) {
            return teams.get(name.toLowerCase(Locale.ROOT));
        }

        Collection<Team> all() {
            return teams.values();
        }

        void add(Team team) {
            teams.put(team.name.toLowerCase(Locale.ROOT), team);
            setDirty();
        }

        void remove(Team team) {
            teams.remove(team.name.toLowerCase(Locale.ROOT));
            invites.values().forEach(names -> names.remove(team.name.toLowerCase(Locale.ROOT)));
            setDirty();
        }

        void rename(Team team, String name) {
            remove(team);
            team.name = name;
            add(team);
        }

        private static Data load(CompoundTag tag) {
            Data data = new Data();
            ListTag list = tag.getList("Teams", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag t = list.getCompound(i);
                Team team = new Team();
                team.name = t.getString("Name");
                if (t.hasUUID("Id")) team.id = t.getUUID("Id");
                else data.setDirty();
                ChatFormatting color = ChatFormatting.getByName(t.getString("Color"));
                if (color != null) team.color = color;
                team.owner = t.getUUID("Owner");
                ListTag members = t.getList("Members", Tag.TAG_COMPOUND);
                for (int j = 0; j < members.size(); j++) {
                    CompoundTag m = members.getCompound(j);
                    team.members.put(m.getUUID("Id"), m.getString("Name"));
                }
                data.teams.put(team.name.toLowerCase(Locale.ROOT), team);
            }
            return data;
        }

        @Override
        public CompoundTag write(CompoundTag tag) {
            ListTag list = new ListTag();
            for (Team team : teams.values()) {
                CompoundTag t = new CompoundTag();
                t.putUUID("Id", team.id);
                t.putString("Name", team.name);
                t.putString("Color", team.color.getName());
                t.putUUID("Owner", team.owner);
                ListTag members = new ListTag();
                team.members.forEach((id, name) -> {
                    CompoundTag m = new CompoundTag();
                    m.putUUID("Id", id);
                    m.putString("Name", name);
                    members.add(m);
                });
                t.put("Members", members);
                list.add(t);
            }
            tag.put("Teams", list);
            return tag;
        }
    }

    /**
     * FTB Teams party teams, by reflection so FTB types never reach compile time (as in
     * FtbChunksCompat). A player's own personal team doesn't count.
     */
    private static final class FtbBridge {
        static boolean sameParty(UUID a, UUID b) {
            UUID party = partyId(a);
            return party != null && party.equals(partyId(b));
        }

        /** The player's party team id, or null (also for his personal team). */
        static UUID partyId(UUID player) {
            try {
                Class<?> apiType = Class.forName("dev.ftb.mods.ftbteams.api.FTBTeamsAPI$API");
                Class<?> teamType = Class.forName("dev.ftb.mods.ftbteams.api.Team");
                Object api = Class.forName("dev.ftb.mods.ftbteams.api.FTBTeamsAPI").getMethod("api").invoke(null);
                if (!(Boolean) apiType.getMethod("isManagerLoaded").invoke(api)) return null;
                Object manager = apiType.getMethod("getManager").invoke(api);
                Object team = ((Optional<?>) Class.forName("dev.ftb.mods.ftbteams.api.TeamManager")
                        .getMethod("getTeamForPlayerID", UUID.class).invoke(manager, player)).orElse(null);
                return team != null && (Boolean) teamType.getMethod("isPartyTeam").invoke(team)
                        ? (UUID) teamType.getMethod("getId").invoke(team) : null;
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
    }

    /** Names of all own teams, for suggestions. */
    static List<String> names() {
        Data data = data();
        List<String> names = new ArrayList<>();
        if (data != null) data.all().forEach(team -> names.add(team.name));
        return names;
    }
}
