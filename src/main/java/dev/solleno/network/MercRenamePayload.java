package dev.solleno.network;

import dev.solleno.platform.Net;

import net.minecraft.network.FriendlyByteBuf;

/** Client to server: the name typed in the mercenary (or guard) window; empty clears it. */
public record MercRenamePayload(int entityId, String name) implements Net.Message {

    public static MercRenamePayload read(FriendlyByteBuf buf) {
        return new MercRenamePayload(buf.readVarInt(), buf.readUtf(64));
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.writeVarInt(entityId);
        buf.writeUtf(name, 64);
    }
}
