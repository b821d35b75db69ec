// Stand-in for Minecraft 1.21.1 net.minecraft.server.level.ServerPlayer (+ NeoForge openMenu): its game mode, messages print to System.out, plain but working.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.DimensionTransition;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    /** Where an opened menu goes to the client side (set by the client stand-in when a client runs). */
    public interface MenuOpener { void open(ServerPlayer player, MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf data); }
    public static MenuOpener menuOpener;

    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private boolean disconnected;
    private int containerCounter;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0f, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public boolean hasDisconnected() { return disconnected; }
    public void disconnect() { disconnected = true; }
    @Override public boolean isCreative() { return gameType == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameType == GameType.SPECTATOR; }
    public boolean setGameMode(GameType type) { boolean changed = type != gameType; gameType = type; return changed; }
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putInt("playerGameType", gameType.ordinal()); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); gameType = GameType.values()[tag.getInt("playerGameType")]; }
    @Override public boolean hasPermissions(int level) { return server.getProfilePermissions(getGameProfile()) >= level; }
    /** Sounds are not played by the stand-in. */
    public void playNotifySound(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {}
    public void sendSystemMessage(Component message) { displayClientMessage(message, false); }
    @Override public void displayClientMessage(Component message, boolean actionBar) {
        // Prints to standard output instead of sending a chat or action-bar packet, which is how
        // Minecraft delivers it to the player's client.
        System.out.println("[" + (actionBar ? "Action bar" : "Chat") + " to " + getGameProfile().getName() + "] " + message.getString());
    }

    /** Opens the menu on the server and hands its type, id and extra data to the client side. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        // If the provider returns null, Minecraft returns OptionalInt.empty(); this stub has no
        // such check and goes on with the null menu.
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        extraData.accept(buf);
        if (menuOpener != null) menuOpener.open(this, containerMenu.getType(), containerCounter, provider.getDisplayName(), buf);
        return OptionalInt.of(containerCounter);
    }
    public OptionalInt openMenu(MenuProvider provider) { return openMenu(provider, buf -> {}); }

    @Override
    public void tick() {
        super.tick();
        if (!containerMenu.stillValid(this)) closeContainer();
    }

    @Override
    public void closeContainer() {
        if (containerMenu != inventoryMenu) containerMenu.removed(this);
        super.closeContainer();
    }

    /** The player himself goes over to the new level at the spot; PlayerChangedDimensionEvent follows. */
    @Override
    public Entity changeDimension(DimensionTransition transition) {
        ServerLevel from = serverLevel();
        if (transition.newLevel() == from) return null;
        from.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
        unsetRemoved();
        setLevel(transition.newLevel());
        moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
        transition.newLevel().addNewPlayer(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), transition.newLevel().dimension()));
        transition.postDimensionTransition().onTransition(this);
        return this;
    }

    /** Death: the usual events and drops, then straight back at the world spawn (inventory kept). */
    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (!dead) return;
        Entity killer = source.getEntity();
        System.out.println(getGameProfile().getName() + (killer != null ? " was slain by " + killer.getName().getString() : " died"));
        // Minecraft leaves a dead player on the death screen until the client asks to respawn;
        // this stub revives at once, clears effects, refills health and moves to x 0.5, z 0.5 at
        // the top motion-blocking height.
        dead = false;
        new java.util.ArrayList<>(getActiveEffects()).forEach(e -> removeEffect(e.getEffect()));
        setHealth(getMaxHealth());
        teleportTo(0.5, level().getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5);
    }
}
