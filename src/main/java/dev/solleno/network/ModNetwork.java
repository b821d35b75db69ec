package dev.solleno.network;

import dev.solleno.SolleNo;
import dev.solleno.diplomacy.Fixer;
import dev.solleno.mercenary.Mercenaries;
import dev.solleno.platform.Net;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Registers the mod's payloads with {@link Net}. Client handlers sit inside lambdas, so a dedicated
 * server never loads the client classes.
 */
public final class ModNetwork {

    private ModNetwork() {}

    /** Called once from the mod constructor, before the payload registration event. */
    public static void init() {
        Net.toClient("fixer", FixerPayload.class, FixerPayload::read,
                p -> dev.solleno.client.FixerClient.open(p));
        Net.toServer("fixer_pay", FixerPayPayload.class, FixerPayPayload::read,
                (p, player) -> Fixer.pay(player, p.entityId(), p.faction()));
        Net.toServer("merc_rename", MercRenamePayload.class, MercRenamePayload::read,
                (p, player) -> Mercenaries.rename(player, p.entityId(), p.name()));
        Net.toClient("spell_cast", SpellCastPayload.class, SpellCastPayload::read,
                p -> dev.solleno.client.SpellCastClient.handle(p));
        Net.toClient("gear_score", GearScorePayload.class, GearScorePayload::read,
                p -> dev.solleno.client.GearScoreOverlay.update(p));
    }

    /** The inventory's gear score and reputation come from the server, refreshed once a second. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player && player.tickCount % 20 == 0) GearScorePayload.send(player);
    }

    /** The channels are optional: a client without the mod still joins, without its windows. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && !Net.canSend(player, FixerPayload.class)) {
            SolleNo.LOGGER.info("{} joined without Solle No on the client; the fixer window and cast poses are off for them.",
                    player.getGameProfile().getName());
        }
    }
}
