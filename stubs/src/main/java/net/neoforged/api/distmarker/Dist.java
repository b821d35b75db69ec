// Stand-in for NeoForge net.neoforged.api.distmarker.Dist (only what the mod calls), plain but working.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
