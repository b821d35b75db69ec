// Stand-in for Minecraft 1.21.1 net.minecraft.server.network.ServerGamePacketListenerImpl: the player's connection.
package net.minecraft.server.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /** Open when the payload is registered and this player's client runs in this process. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return net.neoforged.neoforge.network.PacketDistributor.hasChannel(player, type); }

    /** Title and subtitle packets print one line each, like chat. */
    public void send(net.minecraft.network.protocol.Packet<?> packet) {
        String name = player.getGameProfile().getName();
        if (packet instanceof net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket p) System.out.println("[Title to " + name + "] " + p.text().getString());
        else if (packet instanceof net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket p) System.out.println("[Subtitle to " + name + "] " + p.text().getString());
    }
}
