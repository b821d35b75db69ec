// Stand-in launcher part: the game program - the server on <game dir>/world, the op player "Dev", and the lines of
// standard input played until it ends; then saves and stops. Not part of Minecraft/NeoForge.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

public final class Game {
    private static MinecraftServer server;
    private static boolean client;

    private Game() {}

    public static void run(boolean withClient, Path gameDir, InputStream in) throws IOException {
        client = withClient;
        server = new MinecraftServer(gameDir.resolve("world"), !withClient);
        ServerLifecycleHooks.setCurrentServer(server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        // NeoForge posts ServerAboutToStartEvent before this event; no such event is posted here.
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        for (ServerLevel level : server.getAllLevels()) level.loadEntities();
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        ServerPlayer dev = login("Dev", true);
        if (client) ClientBoot.start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            play(dev, line);
        }
        for (ServerPlayer p : new ArrayList<>(server.getPlayerList().getPlayers())) logout(p);
        server.saveAllChunks();
        // ServerStoppingEvent, which NeoForge posts before players and chunks are saved, is never
        // posted here.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
    }

    private static Path playerFile(UUID id) { return server.getWorldPath().resolve("playerdata/" + id + ".dat"); }

    /** A player (offline UUID from the name, saved data from <world>/playerdata) comes in at the world spawn. */
    static ServerPlayer login(String name, boolean op) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        if (op) server.getPlayerList().op(profile);
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        player.connection = new ServerGamePacketListenerImpl(player);
        player.moveTo(level.getSharedSpawnPos().getX() + 0.5, level.getSharedSpawnPos().getY(), level.getSharedSpawnPos().getZ() + 0.5, 0f, 0f);
        Path file = playerFile(profile.getId());
        try {
            if (Files.exists(file)) player.load(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.getPlayerList().placeNewPlayer(player);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), player));
        // The game sends a yellow translatable join message; this one, like the leave message, is
        // plain literal text.
        server.getPlayerList().broadcastSystemMessage(Component.literal(name + " joined the game"), false);
        return player;
    }

    static void logout(ServerPlayer player) {
        Path file = playerFile(player.getUUID());
        try {
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(player.saveWithoutId(new CompoundTag()), file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        player.disconnect();
        server.getPlayerList().remove(player);
        server.getPlayerList().broadcastSystemMessage(Component.literal(player.getGameProfile().getName() + " left the game"), false);
    }

    static void play(ServerPlayer player, String line) {
        String[] parts = line.split("\\s+", 2);
        String word = parts[0].toLowerCase(Locale.ROOT), arg = parts.length > 1 ? parts[1].trim() : "";
        ServerPlayer named = server.getPlayerList().getPlayerByName(arg.split("\\s+")[0]);
        switch (word) {
            case "login" -> { if (named == null) login(arg, false); }
            case "logout" -> { if (named != null) logout(named); }
            case "as" -> {
                if (named == null) System.out.println("No player was found");
                else if (arg.contains(" ")) play(named, arg.substring(arg.indexOf(' ') + 1).trim());
            }
            case "use", "attack" -> {
                Entity target = target(player, arg);
                if (target != null && word.equals("use")) player.interactOn(target, InteractionHand.MAIN_HAND);
                else if (target != null) player.attack(target);
            }
            case "useitem" -> {
                // Right-click with the held item: PlayerInteractEvent.RightClickItem (cancellable), then Item.use.
                if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND)).isCanceled()) return;
                ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
                ItemStack result = held.use(player.level(), player, InteractionHand.MAIN_HAND).getObject();
                if (result != held) player.setItemInHand(InteractionHand.MAIN_HAND, result);
            }
            case "useblock" -> {
                // Right-click the block at x y z with the held item: PlayerInteractEvent.RightClickBlock (cancellable),
                // then, as the host does when the block takes no action, the item's use.
                try {
                    BlockPos pos = BlockPosArgument.blockPos().parse(new StringReader(arg)).apply(player.position());
                    // Block.useItemOn, Block.useWithoutItem and Item.useOn, which the game tries
                    // before Item.use, never run here.
                    if (!NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos)).isCanceled()) play(player, "useitem");
                } catch (CommandSyntaxException e) {
                    System.out.println(e.getMessage());
                }
            }
            // "sneak" / "sneak off": holds or releases sneak, for sneak + right-click.
            case "sneak" -> player.setShiftKeyDown(!arg.equals("off"));
            case "break" -> {
                // Breaks the block at x y z as the player: Level.destroyBlock posts BlockEvent.BreakEvent; no drops in creative.
                try {
                    player.level().destroyBlock(BlockPosArgument.blockPos().parse(new StringReader(arg)).apply(player.position()), !player.isCreative(), player);
                } catch (CommandSyntaxException e) {
                    System.out.println(e.getMessage());
                }
            }
            case "screen", "click", "type", "key", "screenshot" -> {
                if (client) ClientInput.handle(line);
                else System.out.println("No client runs (--server)");
            }
            default -> {
                // Time passes only through "tick step", so a player without op rights steps it as the console.
                boolean step = word.matches("/?tick") && arg.startsWith("step") && !player.hasPermissions(3);
                server.getCommands().performPrefixedCommand(step ? server.createCommandSourceStack() : CommandSourceStack.of(player), line);
            }
        }
    }

    /** The entity a "use"/"attack" line names: a selector, a name, a UUID or the numeric entity id. */
    private static Entity target(ServerPlayer player, String arg) {
        try {
            Entity e = arg.matches("\\d+") ? player.level().getEntity(Integer.parseInt(arg))
                    : EntityArgument.read(new StringReader(arg)).findSingleEntity(CommandSourceStack.of(player));
            if (e == null) System.out.println("No entity was found");
            return e;
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
            return null;
        }
    }
}
