// Stand-in for FTB Chunks 1.21.1 dev.ftb.mods.ftbchunks.api.ChunkTeamData (looked up by reflection), plain but working.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftbteams.api.Team;

import java.util.UUID;

/** The claiming team's side of a claim. */
public class ChunkTeamData {
    private final Team team;

    ChunkTeamData(Team team) { this.team = team; }

    public Team getTeam() { return team; }

    public boolean isTeamMember(UUID player) { return team.getMembers().contains(player); }
}
