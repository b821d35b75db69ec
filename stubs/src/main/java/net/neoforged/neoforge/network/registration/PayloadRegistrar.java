// Stand-in for NeoForge net.neoforged.neoforge.network.registration.PayloadRegistrar: records the codec and
// handler of each payload type for PacketDistributor.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** A registered payload type: how it is coded, who handles it, and where it goes. */
    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, boolean toClient, boolean optional) {}

    public static final Map<ResourceLocation, Registration<?>> REGISTERED = new LinkedHashMap<>();
    /**
     * The version is stored but never compared in this stub, unlike NeoForge, which checks it
     * against the other side.
     */
    private final String version;
    private final boolean optional;

    public PayloadRegistrar(String version) {
        this(version, false);
    }

    private PayloadRegistrar(String version, boolean optional) {
        this.version = version;
        this.optional = optional;
    }

    public PayloadRegistrar optional() {
        return new PayloadRegistrar(version, true);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, new Registration<>(codec, handler, true, optional));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, new Registration<>(codec, handler, false, optional));
    }

    private PayloadRegistrar add(CustomPacketPayload.Type<?> type, Registration<?> registration) {
        if (REGISTERED.putIfAbsent(type.id(), registration) != null) {
            throw new IllegalStateException("Payload type registered twice: " + type.id());
        }
        return this;
    }
}
