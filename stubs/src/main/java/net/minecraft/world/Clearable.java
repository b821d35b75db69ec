// Stand-in for Minecraft 1.21.1 net.minecraft.world.Clearable, plain.
package net.minecraft.world;

public interface Clearable {
    void clearContent();

    static void tryClear(Object object) {
        if (object instanceof Clearable clearable) clearable.clearContent();
    }
}
