/*
 * Carries the fixer's offer from server to client as a byte stream: a header of entity id, seconds
 * left and limit, then a counted list of rows, each closing with its own counted list of prices.
 * Nothing on the wire names a field, so read has to take the fields in exactly the order write
 * puts them down. Any field added to a record has to be added to both methods at the same
 * position.
 */
package dev.solleno.network;

import dev.solleno.platform.Net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Server to client: the fixer's offer. One row per faction the player can buy back, each with its
 * price in items and how many of each the player has.
 */
public record FixerPayload(int entityId, int secondsLeft, int limit, List<Row> rows) implements Net.Message {

    public record Price(String item, int count, int have) {}

    public record Row(String faction, String name, int color, int value, boolean affordable, List<Price> price) {}

    public static FixerPayload read(FriendlyByteBuf buf) {
        int entityId = buf.readVarInt();
        int seconds = buf.readVarInt();
        // limit is a fixed four-byte int, unlike the var-ints around it, so write has to use
        // writeInt for it too.
        int limit = buf.readInt();
        List<Row> rows = new ArrayList<>();
        // The count comes before the rows, and counting it down reads exactly that many rows; a
        // count of zero gives an empty list.
        for (int i = buf.readVarInt(); i > 0; i--) {
            // The 64 and 256 caps must match the ones in write, or a string that one side accepts
            // fails on the other.
            String faction = buf.readUtf(64);
            String name = buf.readUtf(256);
            int color = buf.readInt();
            int value = buf.readInt();
            boolean affordable = buf.readBoolean();
            List<Price> price = new ArrayList<>();
            for (int j = buf.readVarInt(); j > 0; j--) {
                // Arguments are evaluated left to right, so item, count and have come off the
                // buffer in the order write puts them in.
                price.add(new Price(buf.readUtf(256), buf.readVarInt(), buf.readVarInt()));
            }
            rows.add(new Row(faction, name, color, value, affordable, price));
        }
        return new FixerPayload(entityId, seconds, limit, rows);
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.writeVarInt(entityId);
        buf.writeVarInt(secondsLeft);
        buf.writeInt(limit);
        buf.writeVarInt(rows.size());
        for (Row row : rows) {
            buf.writeUtf(row.faction(), 64);
            buf.writeUtf(row.name(), 256);
            buf.writeInt(row.color());
            buf.writeInt(row.value());
            buf.writeBoolean(row.affordable());
            buf.writeVarInt(row.price().size());
            for (Price p : row.price()) {
                buf.writeUtf(p.item(), 256);
                buf.writeVarInt(p.count());
                buf.writeVarInt(p.have());
            }
        }
    }
}
