// Stand-in for FTB Chunks 1.21.1 dev.ftb.mods.ftbchunks.api.ClaimedChunk (looked up by reflection), plain but working.
package dev.ftb.mods.ftbchunks.api;

public class ClaimedChunk {
    private final ChunkTeamData teamData;

    ClaimedChunk(ChunkTeamData teamData) {
        this.teamData = teamData;
    }

    public ChunkTeamData getTeamData() { return teamData; }
}
