// Stand-in for Minecraft 1.21.1 net.minecraft.server.packs.resources.ResourceManager (what reload listeners are handed).
package net.minecraft.server.packs.resources;

public interface ResourceManager {
    ResourceManager EMPTY = new ResourceManager() {};
}
