// Stand-in for Minecraft 1.21.1 net.minecraft.world.flag.FeatureFlags, plain.
package net.minecraft.world.flag;

public class FeatureFlags {
    /**
     * Both fields hold one shared set here; in the game they are different flag sets.
     */
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.ALL;
    public static final FeatureFlagSet DEFAULT_FLAGS = FeatureFlagSet.ALL;
}
