// Stand-in for Minecraft 1.21.1 net.minecraft.network.codec.ByteBufCodecs (only what the mod and the stand-in call).
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((b, v) -> FriendlyByteBuf.writeUtf(b, v, 32767), b -> FriendlyByteBuf.readUtf(b, 32767));
}
