// Stand-in for Minecraft 1.21.1 net.minecraft.client.renderer.MultiBufferSource: here a draw is recorded as one line of text.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    void draw(String what);
}
