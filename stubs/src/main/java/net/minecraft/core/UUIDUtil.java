// Stand-in for Minecraft 1.21.1 net.minecraft.core.UUIDUtil (only what the mod and the stand-in call).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.UUID;

public final class UUIDUtil {
    /** Stored as the dashed string form here. */
    public static final Codec<UUID> CODEC = Codec.STRING.comapFlatMap(s -> {
        try {
            return DataResult.success(UUID.fromString(s));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Invalid UUID " + s);
        }
    }, UUID::toString);
}
