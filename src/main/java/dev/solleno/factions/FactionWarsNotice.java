package dev.solleno.factions;

import dev.solleno.Config;
import dev.solleno.SolleNo;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Switches Faction Wars on once through a config migration, and tells operators on a dedicated
 * server in chat how to turn it off. The "told" flag is kept in the player's persisted data, so
 * each operator sees the message once.
 */
public final class FactionWarsNotice {

    /**
     * Raising this number makes migrateConfig switch the feature on again for configs stored at a
     * lower version.
     */
    private static final int CURRENT = 2;
    private static final String TOLD_TAG = "solleno:faction_wars_notice";

    private FactionWarsNotice() {}

    /** Switches the feature on once, when the stored migration version is older than {@link #CURRENT}. */
    public static void migrateConfig() {
        // The migration version stays unchanged here, so a later call still migrates.
        if (!Config.SPEC.isLoaded()) return;
        if (Config.FW_MIGRATION.get() >= CURRENT) return;
        Config.FW_ENABLED.set(true);
        // The version is written together with the switch, so a later "enabled = false" is kept.
        Config.FW_MIGRATION.set(CURRENT);
        Config.SPEC.save();
        SolleNo.LOGGER.info("[Faction Wars] Switched on by the 2.11.0 update. "
                + "Set [faction_wars] enabled = false to turn it off.");
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!Config.SPEC.isLoaded() || !Config.FW_ENABLED.get()) return;
        // Permission level 2 corresponds to operators. Singleplayer and LAN hosts never see the
        // notice.
        if (!player.server.isDedicatedServer() || !player.hasPermissions(2)) return;

        // Data under "PlayerPersisted" is copied to the new player on respawn, so the flag
        // survives death.
        CompoundTag persisted = player.getPersistentData().getCompound("PlayerPersisted");
        if (persisted.getBoolean(TOLD_TAG)) return;
        // The flag is set before sending, so a failed send does not repeat the message.
        persisted.putBoolean(TOLD_TAG, true);
        // getCompound returns a detached empty tag when the key is missing, so the tag must be put
        // back.
        player.getPersistentData().put("PlayerPersisted", persisted);

        player.sendSystemMessage(Component.literal("[TaCZ Armed Mobs] ").withStyle(ChatFormatting.GOLD)
                .append(Component.literal("Faction Wars is now switched on: faction battles, hunts, ambushes, "
                        + "caravans, reputation and mercenaries. Sieges stay off. To turn it off, set ")
                        .withStyle(ChatFormatting.YELLOW))
                .append(Component.literal("[faction_wars] enabled = false").withStyle(ChatFormatting.WHITE))
                .append(Component.literal(" in ").withStyle(ChatFormatting.YELLOW))
                .append(Component.literal("config/solleno/common.toml").withStyle(ChatFormatting.WHITE))
                .append(Component.literal(" on the server and restart it.").withStyle(ChatFormatting.YELLOW)));
    }
}
