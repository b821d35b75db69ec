/*
 * Opens a menu for a server player; the caller's consumer writes extra data into the buffer that
 * is sent with it to the client.
 */
package dev.solleno.platform;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

/**
 * 菜单统一门面：打开带附加数据的菜单。
 */
public final class Menus {

    private Menus() {}

    /** 打开菜单；extraData 写入客户端 fromNetwork 读取的附加数据 */
    public static void open(ServerPlayer player, MenuProvider provider, Consumer<? super FriendlyByteBuf> extraData) {
        player.openMenu(provider, extraData::accept);
    }
}
