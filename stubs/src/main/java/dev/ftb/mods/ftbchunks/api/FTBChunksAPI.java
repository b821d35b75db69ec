// Stand-in for FTB Chunks 1.21.1 dev.ftb.mods.ftbchunks.api.FTBChunksAPI (looked up by reflection), plain but working.
package dev.ftb.mods.ftbchunks.api;

import net.neoforged.fml.ModList;

public final class FTBChunksAPI {
    private static final API API = new API();

    private FTBChunksAPI() {}

    public static API api() { return API; }

    public static final class API {
        private final ClaimedChunkManager manager = new ClaimedChunkManager();

        public boolean isManagerLoaded() { return ModList.get().isLoaded("ftbchunks"); }

        public ClaimedChunkManager getManager() { return manager; }
    }
}
