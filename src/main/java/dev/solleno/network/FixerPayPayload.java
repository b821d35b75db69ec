package dev.solleno.network;

import dev.solleno.platform.Net;

import net.minecraft.network.FriendlyByteBuf;

/** Client to server: buy reputation back with one faction at this fixer. */
public record FixerPayPayload(int entityId, String faction) implements Net.Message {

    public static FixerPayPayload read(FriendlyByteBuf buf) {
        return new FixerPayPayload(buf.readVarInt(), buf.readUtf(64));
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.writeVarInt(entityId);
        buf.writeUtf(faction, 64);
    }
}
