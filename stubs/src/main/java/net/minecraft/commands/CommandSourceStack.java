// Stand-in for Minecraft 1.21.1 net.minecraft.commands.CommandSourceStack: who runs a command (a player or the console),
// where, with which permission level, and where its feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import java.util.function.Supplier;

/**
 * Keeps no rotation, anchor, silent flag or result callback, which the game's class carries.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final int permission;
    private final String textName;
    private final Component displayName;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, int permission, String textName, Component displayName) {
        this.server = server; this.level = level; this.position = position; this.entity = entity;
        this.permission = permission; this.textName = textName; this.displayName = displayName;
    }

    /** A player's source: at the player, with the player's permission level. */
    public static CommandSourceStack of(ServerPlayer player) {
        return new CommandSourceStack(player.server, player.serverLevel(), player.position(), player,
                player.server.getProfilePermissions(player.getGameProfile()), player.getGameProfile().getName(), player.getDisplayName());
    }

    public CommandSourceStack withLevel(ServerLevel level) { return new CommandSourceStack(server, level, position, entity, permission, textName, displayName); }
    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public Entity getEntity() { return entity; }
    public String getTextName() { return textName; }
    public Component getDisplayName() { return displayName; }
    public boolean hasPermission(int level) { return permission >= level; }
    public boolean isPlayer() { return entity instanceof ServerPlayer; }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw ERROR_NOT_PLAYER.create();
    }

    public void sendSystemMessage(Component message) {
        if (entity instanceof ServerPlayer p) p.sendSystemMessage(message);
        else if (entity == null) server.sendSystemMessage(message);
    }

    /** Feedback to the source; with broadcastToAdmins the other ops see "[name: text]" too. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // This always sends, and when asked always broadcasts as plain text; the game honours
        // silent sources and the sendCommandFeedback and logAdminCommands gamerules, and greys the
        // echo.
        Component text = message.get();
        sendSystemMessage(text);
        if (!broadcastToAdmins) return;
        for (ServerPlayer op : server.getPlayerList().getPlayers())
            if (op != entity && server.getPlayerList().isOp(op.getGameProfile()))
                op.sendSystemMessage(Component.literal("[" + textName + ": " + text.getString() + "]"));
    }

    /**
     * Sent uncoloured, whereas the game shows failures in red.
     */
    public void sendFailure(Component message) { sendSystemMessage(message); }
}
