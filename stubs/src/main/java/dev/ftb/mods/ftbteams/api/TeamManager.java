// Stand-in for FTB Teams 1.21.1 dev.ftb.mods.ftbteams.api.TeamManager (kept in memory), plain but working.
package dev.ftb.mods.ftbteams.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class TeamManager {
    private final Map<UUID, Team> personal = new LinkedHashMap<>();
    private final Map<UUID, Team> partyOf = new LinkedHashMap<>();
    private final Map<UUID, Team> byId = new LinkedHashMap<>();

    /** The player's party team, else his personal team. */
    public synchronized Optional<Team> getTeamForPlayerID(UUID player) {
        return Optional.of(partyOf.containsKey(player) ? partyOf.get(player) : personalTeam(player, player.toString().substring(0, 8)));
    }

    /** The personal team, created with the given name on first use. */
    public synchronized Team personalTeam(UUID player, String name) {
        return personal.computeIfAbsent(player, p -> add(new Team(p, false, p, name)));
    }

    private Team add(Team team) {
        byId.put(team.getId(), team);
        return team;
    }

    // --- what /ftbteams party ... does ---

    public synchronized String createParty(UUID player, String name) {
        if (partyOf.containsKey(player)) return "You are already in a party";
        for (Team t : byId.values()) if (t.isPartyTeam() && t.name.equalsIgnoreCase(name)) return "Name taken";
        partyOf.put(player, add(new Team(UUID.nameUUIDFromBytes(("party:" + name).getBytes()), true, player, name)));
        return null;
    }

    public synchronized String invite(UUID owner, UUID player) {
        Team team = partyOf.get(owner);
        if (team == null || !team.owner.equals(owner)) return "You don't own a party";
        team.invited.add(player);
        return null;
    }

    public synchronized String join(UUID player, String name) {
        if (partyOf.containsKey(player)) return "You are already in a party";
        for (Team t : byId.values()) {
            if (t.isPartyTeam() && t.name.equalsIgnoreCase(name) && t.invited.remove(player)) {
                t.members.add(player);
                partyOf.put(player, t);
                return null;
            }
        }
        return "No invite from that party";
    }

    /** Leaving as the last member disbands the party; an owner leaving hands it to the next member. */
    public synchronized String leave(UUID player) {
        Team team = partyOf.remove(player);
        if (team == null) return "You are not in a party";
        team.members.remove(player);
        if (team.members.isEmpty()) byId.remove(team.getId());
        else if (team.owner.equals(player)) team.owner = team.members.iterator().next();
        return null;
    }
}
