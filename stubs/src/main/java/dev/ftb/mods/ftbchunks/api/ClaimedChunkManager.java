// Stand-in for FTB Chunks 1.21.1 dev.ftb.mods.ftbchunks.api.ClaimedChunkManager (claims kept in memory), plain but working.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClaimedChunkManager {
    private final Map<ChunkDimPos, ClaimedChunk> claims = new ConcurrentHashMap<>();

    /** The claim at that chunk, or null when it is unclaimed. */
    public ClaimedChunk getChunk(ChunkDimPos pos) {
        return claims.get(pos);
    }

    /** Claims the chunk for the team; false when it is already claimed. */
    public boolean claim(ChunkDimPos pos, Team team) {
        return claims.putIfAbsent(pos, new ClaimedChunk(new ChunkTeamData(team))) == null;
    }

    /** Releases the chunk if the team holds it. */
    public boolean unclaim(ChunkDimPos pos, Team team) {
        ClaimedChunk chunk = claims.get(pos);
        return chunk != null && chunk.getTeamData().getTeam() == team && claims.remove(pos, chunk);
    }
}
