/*
 * Answers FTB Chunks claim questions through reflection, so this code runs whether or not that mod
 * is installed. The first availability check runs init once, which resolves every needed class,
 * method and constructor and turns the integration on only if all of them are found. Each query
 * builds a chunk position, asks the claim manager for the claim, and then reads the claim's team
 * data. A failure while looking up a claim turns the integration off for the rest of the run,
 * while a failure reading team data affects only that one call.
 */
package dev.solleno.factions.events;

import dev.solleno.SolleNo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

/** Thin, optional FTB Chunks integration. FTB API types never appear on member
 *  signatures, so the compatibility boundary stays small. */
final class FtbChunksCompat {
    private static boolean initialized, available;
    /**
     * Reflective handles filled by init, and used only after available has become true.
     */
    private static Method apiMethod, isManagerLoaded, getManager, getChunk;
    private static Constructor<?> chunkDimPos;
    private static Method getTeamData, isTeamMember, getTeam;
    private static Method getShortName;

    private FtbChunksCompat() {}

    private static void init() {
        // Set before any lookup, so a missing mod or a failed lookup is never retried on later
        // calls.
        initialized = true;
        if (!ModList.get().isLoaded("ftbchunks")) return;
        try {
            var api = Class.forName("dev.ftb.mods.ftbchunks.api.FTBChunksAPI");
            var apiType = Class.forName("dev.ftb.mods.ftbchunks.api.FTBChunksAPI$API");
            var manager = Class.forName("dev.ftb.mods.ftbchunks.api.ClaimedChunkManager");
            var chunkPos = Class.forName("dev.ftb.mods.ftblibrary.math.ChunkDimPos");
            apiMethod = api.getMethod("api");
            isManagerLoaded = apiType.getMethod("isManagerLoaded");
            getManager = apiType.getMethod("getManager");
            getChunk = manager.getMethod("getChunk", chunkPos);
            // The constructor takes the dimension key and the chunk x and z, the same order that
            // claim passes them in.
            chunkDimPos = chunkPos.getConstructor(ResourceKey.class, int.class, int.class);
            var claimed = Class.forName("dev.ftb.mods.ftbchunks.api.ClaimedChunk");
            var teamData = Class.forName("dev.ftb.mods.ftbchunks.api.ChunkTeamData");
            getTeamData = claimed.getMethod("getTeamData");
            isTeamMember = teamData.getMethod("isTeamMember", UUID.class);
            getTeam = teamData.getMethod("getTeam");
            getShortName = Class.forName("dev.ftb.mods.ftbteams.api.Team").getMethod("getShortName");
            // Set only after the last lookup, so an exception at any earlier step leaves the
            // integration off.
            available = true;
            SolleNo.LOGGER.info("[Faction Wars] FTB Chunks found: claimed chunks count as bases");
        } catch (ReflectiveOperationException | RuntimeException e) {
            SolleNo.LOGGER.warn("[Faction Wars] FTB Chunks is installed, but its API could not be used. "
                    + "Claims are ignored.", e);
        }
    }

    static boolean isAvailable() {
        if (!initialized) init();
        return available;
    }

    static boolean isClaimed(ResourceKey<Level> dim, int chunkX, int chunkZ) {
        return claim(dim, chunkX, chunkZ) != null;
    }

    static boolean isClaimedBy(ResourceKey<Level> dim, int chunkX, int chunkZ, UUID player) {
        Object claim = claim(dim, chunkX, chunkZ);
        if (claim == null) return false;
        try {
            Object team = getTeamData.invoke(claim);
            // A claim without team data counts as not owned by the player, and isTeamMember is
            // never invoked for it.
            return team != null && (boolean) isTeamMember.invoke(team, player);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    static String ownerName(ResourceKey<Level> dim, int chunkX, int chunkZ) {
        Object claim = claim(dim, chunkX, chunkZ);
        if (claim == null) return null;
        try {
            Object team = getTeamData.invoke(claim);
            Object displayed = team == null ? null : getTeam.invoke(team);
            // Gives "?" when the team data or team is missing, never null, so callers can tell an
            // unclaimed chunk (null) from an unknown owner.
            return displayed == null ? "?" : String.valueOf(getShortName.invoke(displayed));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "?";
        }
    }

    private static Object claim(ResourceKey<Level> dim, int chunkX, int chunkZ) {
        if (!isAvailable()) return null;
        try {
            Object api = apiMethod.invoke(null);
            // A manager that is not loaded yet reads as unclaimed but leaves the integration on.
            if (api == null || !(boolean) isManagerLoaded.invoke(api)) return null;
            Object manager = getManager.invoke(api);
            Object pos = chunkDimPos.newInstance(dim, chunkX, chunkZ);
            return getChunk.invoke(manager, pos);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // From here on, isAvailable returns false and every query reports the chunk as
            // unclaimed, with no retry.
            available = false;
            SolleNo.LOGGER.warn("[Faction Wars] FTB Chunks claim lookup failed, claims are ignored from now on.", e);
            return null;
        }
    }
}
