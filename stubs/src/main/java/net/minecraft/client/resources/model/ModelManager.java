// Stand-in for Minecraft 1.21.1 net.minecraft.client.resources.model.ModelManager (only named in a signature).
package net.minecraft.client.resources.model;

public class ModelManager {
}
