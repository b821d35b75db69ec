// Stand-in for FTB Teams 1.21.1 dev.ftb.mods.ftbteams.api.FTBTeamsAPI (looked up by reflection), plain but working.
package dev.ftb.mods.ftbteams.api;

import net.neoforged.fml.ModList;

public final class FTBTeamsAPI {
    private static final API API = new API();

    private FTBTeamsAPI() {}

    public static API api() { return API; }

    public static final class API {
        private final TeamManager manager = new TeamManager();

        /** Loaded while FTB Teams is (it is only with --with ftbteams or ftbchunks). */
        public boolean isManagerLoaded() {
            return ModList.get().isLoaded("ftbteams") || ModList.get().isLoaded("ftbchunks");
        }

        public TeamManager getManager() { return manager; }
    }
}
