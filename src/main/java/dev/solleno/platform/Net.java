/*
 * Registers network messages and sends them through NeoForge custom payloads. Each toClient or
 * toServer call builds a Definition holding the payload id, decoder, direction and handler,
 * rejects a message class already seen, and records the Definition in list order and by class.
 * register must run during the payload registration event, where it hands every Definition to an
 * optional registrar under version "1"; messages added afterwards are not registered. Sending
 * looks up the message's class, wraps the message with its payload type, and lets NeoForge encode
 * it through that Definition's codec.
 */
package dev.solleno.platform;

/**
 * 网络包统一门面。
 * 业务代码经 toClient/toServer 登记消息类型（id、解码函数、处理函数），
 * 再经 sendToPlayer/sendToServer 收发，不直接碰平台网络类型。
 * 登记好的消息在 {@link #register} 中一并注册。
 */
public final class Net {

    /** 网络协议版本 */
    private static final String VERSION = "1";

    private Net() {}

    /** 登记顺序与按消息类的索引 */
    private static final java.util.List<Definition<?>> DEFINITIONS = new java.util.ArrayList<>();
    /**
     * Keyed by exact message class; because wrap uses msg.getClass(), a subclass of a registered
     * message is not found.
     */
    private static final java.util.Map<Class<?>, Definition<?>> BY_CLASS = new java.util.HashMap<>();

    /** 下行 = 服务端→客户端；上行 = 客户端→服务端 */
    public static <T extends Message> void toClient(String id, Class<T> type,
            java.util.function.Function<net.minecraft.network.FriendlyByteBuf, T> decoder, java.util.function.Consumer<T> handler) {
        // Client-bound handlers get no sender, so the one-argument consumer is adapted to the
        // shared BiConsumer shape and ignores the null player passed at dispatch.
        add(new Definition<>(id, type, decoder, true, (msg, sender) -> handler.accept(msg)));
    }
    public static <T extends Message> void toServer(String id, Class<T> type,
            java.util.function.Function<net.minecraft.network.FriendlyByteBuf, T> decoder, java.util.function.BiConsumer<T, net.minecraft.server.level.ServerPlayer> handler) {
        add(new Definition<>(id, type, decoder, false, handler));
    }

    /** 包消息统一接口：把自身写进 {@link net.minecraft.network.FriendlyByteBuf} */
    public interface Message {
        void write(net.minecraft.network.FriendlyByteBuf buf);
    }

    /** 下行（服务端→客户端） */
    public static void sendToPlayer(net.minecraft.server.level.ServerPlayer player, Message msg) {
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player, wrap(msg));
    }

    /** 上行（客户端→服务端）：服务端收到后把发送者传给 handler */
    public static void sendToServer(Message msg) {
        net.neoforged.neoforge.network.PacketDistributor.sendToServer(wrap(msg));
    }

    /**
     * 服务端能否向该玩家发此类包。通道以 optional 登记，对端未协商该通道时返回 false。
     */
    public static boolean canSend(net.minecraft.server.level.ServerPlayer player, Class<? extends Message> type) {
        // An unregistered class makes definition throw IllegalStateException rather than return
        // false.
        return player.connection.hasChannel(definition(type).payloadType);
    }

    /** 在负载处理器注册事件中登记全部消息 */
    public static void register(net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent event) {
        // optional() lets peers that lack these channels still connect; canSend then reports which
        // channels were negotiated.
        var registrar = event.registrar(VERSION).optional();
        for (Definition<?> definition : DEFINITIONS) {
            definition.register(registrar);
        }
    }

    private static void add(Definition<?> definition) {
        // putIfAbsent checks and indexes in one step, and the list add runs only for new classes,
        // so DEFINITIONS and BY_CLASS stay in step.
        if (BY_CLASS.putIfAbsent(definition.type, definition) != null) {
            throw new IllegalStateException("Message registered twice: " + definition.type.getName());
        }
        DEFINITIONS.add(definition);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Message> Definition<T> definition(Class<T> type) {
        Definition<T> d = (Definition<T>) BY_CLASS.get(type);
        if (d == null) throw new IllegalStateException("Message not registered: " + type.getName());
        return d;
    }

    private static <T extends Message> Wrapped<T> wrap(T msg) {
        // The runtime class must be the exact class passed to toClient or toServer.
        Definition<T> d = definition((Class<T>) msg.getClass());
        return new Wrapped<>(d.payloadType, msg);
    }

    /** 把消息包成 CustomPacketPayload */
    private record Wrapped<T extends Message>(net.minecraft.network.protocol.common.custom.CustomPacketPayload.Type<Wrapped<T>> payloadType,
                                               T message) implements net.minecraft.network.protocol.common.custom.CustomPacketPayload {
        @Override public net.minecraft.network.protocol.common.custom.CustomPacketPayload.Type<Wrapped<T>> type() {
            return payloadType;
        }
    }

    private static final class Definition<T extends Message> {
        private final Class<T> type;
        private final java.util.function.Function<net.minecraft.network.FriendlyByteBuf, T> decoder;
        private final boolean clientBound;
        private final java.util.function.BiConsumer<T, net.minecraft.server.level.ServerPlayer> handler;
        private final net.minecraft.network.protocol.common.custom.CustomPacketPayload.Type<Wrapped<T>> payloadType;

        private Definition(String id, Class<T> type,
                java.util.function.Function<net.minecraft.network.FriendlyByteBuf, T> decoder, boolean clientBound,
                java.util.function.BiConsumer<T, net.minecraft.server.level.ServerPlayer> handler) {
            this.type = type;
            this.decoder = decoder;
            this.clientBound = clientBound;
            this.handler = handler;
            // Every id is placed in the solleno namespace, so it must be a valid resource
            // path.
            this.payloadType = new net.minecraft.network.protocol.common.custom.CustomPacketPayload.Type<>(Ids.of("solleno", id));
        }

        private void register(net.neoforged.neoforge.network.registration.PayloadRegistrar registrar) {
            // The codec writes with the message's own write and reads with the registered decoder,
            // so the two must agree on field order; each decoded message is rewrapped with this
            // Definition's payload type.
            net.minecraft.network.codec.StreamCodec<net.minecraft.network.FriendlyByteBuf, Wrapped<T>> codec =
                    net.minecraft.network.codec.StreamCodec.of(
                            (buf, wrapped) -> wrapped.message().write(buf),
                            buf -> new Wrapped<>(payloadType, decoder.apply(buf)));
            if (clientBound) {
                registrar.playToClient(payloadType, codec,
                        (wrapped, ctx) -> handler.accept(wrapped.message(), null));
            } else {
                registrar.playToServer(payloadType, codec, (wrapped, ctx) -> {
                    // 上行：只在发送者是服务端玩家时处理
                    net.minecraft.world.entity.player.Player p = ctx.player();
                    // Payloads whose context player is not a ServerPlayer are dropped without
                    // calling the handler.
                    if (p instanceof net.minecraft.server.level.ServerPlayer sp) {
                        handler.accept(wrapped.message(), sp);
                    }
                });
            }
        }
    }
}
