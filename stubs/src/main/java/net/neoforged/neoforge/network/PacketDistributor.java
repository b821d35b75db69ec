// Stand-in for NeoForge net.neoforged.neoforge.network.PacketDistributor: a payload is encoded through its
// StreamCodec into a buffer, decoded again and handled on the other side, in this same process.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import standin.ClientBoot;

public final class PacketDistributor {
    private PacketDistributor() {}

    /**
     * Unlike NeoForge, which sends over the player's connection, this stub drops the payload when
     * the player is not the local client, and otherwise encodes, decodes and handles it at once on
     * the calling thread.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (!hasClient(player)) return;
        deliver(player, payload, true);
        for (CustomPacketPayload p : payloads) deliver(player, p, true);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = ClientBoot.player();
        if (sender == null) throw new IllegalStateException("No local player is connected");
        deliver(sender, payload, false);
        for (CustomPacketPayload p : payloads) deliver(sender, p, false);
    }

    /** Whether this player has a client here that knows the payload type (Net.canSend). */
    public static boolean hasChannel(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return PayloadRegistrar.REGISTERED.containsKey(type.id()) && hasClient(player);
    }

    private static boolean hasClient(ServerPlayer player) {
        // Before the client has joined, the first player to log in is the local one.
        return FMLEnvironment.dist.isClient() && (ClientBoot.player() == null
                ? player.server.getPlayerList().getPlayers().indexOf(player) == 0 : player == ClientBoot.player());
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Player player, T payload, boolean toClient) {
        var reg = (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (reg == null) throw new IllegalStateException("Unknown payload type " + payload.type().id());
        if (reg.toClient() != toClient) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not sent " + (toClient ? "to clients" : "to the server"));
        }
        // The stub throws at the send site for an unregistered type, a wrong direction or bytes
        // left unread, since both sides run in this same call.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
        reg.codec().encode(buf, payload);
        T received = reg.codec().decode(buf);
        if (buf.isReadable()) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        }
        buf.release();
        reg.handler().handle(received, () -> player);
    }
}
