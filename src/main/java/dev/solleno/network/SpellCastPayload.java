package dev.solleno.network;

import dev.solleno.platform.Net;

import net.minecraft.network.FriendlyByteBuf;

/** Server to client: a mob starts casting and holds the cast pose for this many ticks. */
public record SpellCastPayload(int entityId, int ticks) implements Net.Message {

    public static SpellCastPayload read(FriendlyByteBuf buf) {
        return new SpellCastPayload(buf.readVarInt(), buf.readVarInt());
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.writeVarInt(entityId);
        buf.writeVarInt(ticks);
    }
}
