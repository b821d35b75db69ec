// Stand-in for Minecraft 1.21.1 net.minecraft.server.packs.resources.PreparableReloadListener: something run on a resource reload.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Runs the reload against the given resources. */
    void onResourceManagerReload(ResourceManager resourceManager);
}
