package dev.solleno.guard;

import dev.solleno.Config;
import dev.solleno.compat.GuardVillagers;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * With Guard Villagers installed both mods put guards into villages. Operators on a dedicated
 * server are told once in chat how to choose; singleplayer gets the title screen notice instead.
 */
public final class GuardVillagersNotice {

    private static final String TOLD_TAG = "solleno:guard_villagers_notice";

    private GuardVillagersNotice() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !GuardVillagers.INSTALLED) return;
        if (!Config.SPEC.isLoaded() || !Config.ARMED_GUARD.villageEnabled.get()
                || Config.ARMED_GUARD.countVillagersGuards.get()) return;
        if (!player.server.isDedicatedServer() || !player.hasPermissions(2)) return;
        // -1 (unknown) and 0 (Guard Villagers spawns none) need no choice.
        if (GuardVillagers.villageGuardCount() <= 0) return;

        // Kept under "PlayerPersisted" so it survives death, as FactionWarsNotice does.
        CompoundTag persisted = player.getPersistentData().getCompound("PlayerPersisted");
        if (persisted.getBoolean(TOLD_TAG)) return;
        persisted.putBoolean(TOLD_TAG, true);
        player.getPersistentData().put("PlayerPersisted", persisted);

        player.sendSystemMessage(Component.literal("[TaCZ Armed Mobs] ").withStyle(ChatFormatting.GOLD)
                .append(Component.literal("Armed Guards and Guard Villagers both spawn guards in villages. To keep one, set ")
                        .withStyle(ChatFormatting.YELLOW))
                .append(Component.literal("[armed_guard.village] enabled = false").withStyle(ChatFormatting.WHITE))
                .append(Component.literal(", or Guard Villagers' village guard count to 0, or let Armed Guards only fill the gap with ")
                        .withStyle(ChatFormatting.YELLOW))
                .append(Component.literal("count_guard_villagers_guards = true").withStyle(ChatFormatting.WHITE))
                .append(Component.literal(" in ").withStyle(ChatFormatting.YELLOW))
                .append(Component.literal("config/solleno/common.toml").withStyle(ChatFormatting.WHITE))
                .append(Component.literal(".").withStyle(ChatFormatting.YELLOW)));
    }
}
