// Stand-in for Minecraft 1.21.1 net.minecraft.Util (only what the stand-in calls), plain but working.
package net.minecraft;

import java.util.UUID;

public final class Util {
    public static final UUID NIL_UUID = new UUID(0L, 0L);

    private Util() {
    }

    public static long getMillis() { return System.nanoTime() / 1_000_000L; }
    public static long getEpochMillis() { return System.currentTimeMillis(); }

    public static String makeDescriptionId(String type, net.minecraft.resources.ResourceLocation id) {
        return id == null ? type + ".unregistered_sadface" : type + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
