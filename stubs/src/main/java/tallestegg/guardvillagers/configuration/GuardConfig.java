// Stand-in for Guard Villagers 1.21.1 tallestegg.guardvillagers.configuration.GuardConfig (config/guardvillagers-common.toml), plain but working.
package tallestegg.guardvillagers.configuration;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class GuardConfig {
    public static final ModConfigSpec COMMON_SPEC;
    public static final Common COMMON;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        COMMON = new Common(builder);
        COMMON_SPEC = builder.build();
    }

    private GuardConfig() {}

    /**
     * This stub defines only four of the mod's common options; the mod's real common config holds
     * many more settings.
     */
    public static final class Common {
        public final ModConfigSpec.IntValue guardSpawnInVillage;
        public final ModConfigSpec.BooleanValue giveGuardStuffHOTV;
        public final ModConfigSpec.BooleanValue setGuardPatrolHotv;
        public final ModConfigSpec.IntValue reputationRequirement;

        Common(ModConfigSpec.Builder b) {
            guardSpawnInVillage = b.comment("How many guards should spawn in a village?").defineInRange("guardSpawnInVillage", 6, 0, 100);
            giveGuardStuffHOTV = b.comment("Players with Hero of the Village may give guards items.").define("giveGuardStuffHOTV", true);
            setGuardPatrolHotv = b.comment("Players with Hero of the Village may set guards to patrol.").define("setGuardPatrolHotv", true);
            reputationRequirement = b.comment("Village reputation needed to open a guard's inventory.").defineInRange("reputationRequirement", 15, -100, 100);
        }
    }
}
