// Stand-in for Minecraft 1.21.1 net.minecraft.server.packs.resources.ResourceManagerReloadListener (reload in one step).
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
}
