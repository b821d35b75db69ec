// Stand-in for Minecraft 1.21.1 net.minecraft.world.flag.FeatureFlagSet (everything is enabled here), plain.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    static final FeatureFlagSet ALL = new FeatureFlagSet();
    private FeatureFlagSet() {}
}
