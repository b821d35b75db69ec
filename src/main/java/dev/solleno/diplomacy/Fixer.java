/*
 * Lets a player buy back lost faction reputation from a summoned "Fixer" villager. A poster item,
 * which is paper carrying a custom-data flag, spawns the fixer next to the player. The fixer is
 * tagged and stores its departure tick in its persistent data. Interacting with him sends the
 * client one row per faction below the buyout limit, with its price and whether the inventory
 * covers it. A pay request from the client repeats every check on the server, removes the items,
 * sets reputation to the limit and resends the offer. Event handlers make him immune to damage,
 * replace his villager interaction and discard him when time runs out.
 */
package dev.solleno.diplomacy;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.solleno.Config;
import dev.solleno.SolleNo;
import dev.solleno.factions.Faction;
import dev.solleno.factions.FactionRegistry;
import dev.solleno.mercenary.MercLeashGoal;
import dev.solleno.network.FixerPayload;
import dev.solleno.platform.Net;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * The fixer: a wanted poster calls him for fixer_seconds. He buys your reputation back up to
 * buyout_limit (never higher); the price is the faction's "fine" in caravan_trades.json for every
 * started 100 below the limit.
 */
public final class Fixer {

    /**
     * Only this entity tag marks a fixer, so every handler below treats any entity carrying it as
     * one.
     */
    private static final String TAG = "solleno_fixer";
    /**
     * Holds the game tick at which the fixer leaves, stored on the entity so it survives a save
     * and reload.
     */
    private static final String UNTIL = "solleno:fixer_until";
    /**
     * isPoster only checks that this key exists, so the stored boolean is never read.
     */
    private static final String POSTER = "solleno:wanted_poster";
    /** The fine when caravan_trades.json names none. */
    private static final Map<String, Integer> DEFAULT_FINE = Map.of("minecraft:emerald", 4);

    private Fixer() {}

    public static boolean isFixer(Entity entity) {
        return entity != null && entity.getTags().contains(TAG);
    }

    /** A wanted poster: paper that calls the fixer when used. */
    public static ItemStack poster() {
        ItemStack stack = new ItemStack(Items.PAPER);
        stack.set(DataComponents.ITEM_NAME, Component.literal("Wanted Poster"));
        // The marker lives in custom data, not the name, so plain paper renamed "Wanted Poster"
        // does not count.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(POSTER, true));
        return stack;
    }

    private static boolean isPoster(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.contains(POSTER);
    }

    /** Calls a fixer next to the player; he leaves after fixer_seconds. */
    public static Entity summon(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // A null result means no fixer came, and onUseItem then keeps the poster.
        Villager fixer = EntityType.VILLAGER.create(level);
        if (fixer == null) return null;
        BlockPos spot = MercLeashGoal.spotNear(level, fixer, player.blockPosition());
        // Without a spot from spotNear the fixer stands on the player's own block.
        if (spot == null) spot = player.blockPosition();
        // Adding 0.5 centres him on the block, and his yaw is turned opposite to the player's
        // facing.
        fixer.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, player.getYRot() + 180F, 0F);
        fixer.setCustomName(Component.literal("Fixer").withStyle(ChatFormatting.DARK_GRAY));
        fixer.addTag(TAG);
        // Seconds become ticks at 20 per second, computed in long; fixer_seconds 60 at game time
        // 1000 gives a deadline of 2200.
        fixer.getPersistentData().putLong(UNTIL, level.getGameTime() + Config.REP_FIXER_SECONDS.get() * 20L);
        level.addFreshEntity(fixer);
        return fixer;
    }

    private static int secondsLeft(Entity fixer) {
        // Remaining ticks are divided by 20, rounding toward zero and flooring at 0; 35 ticks left
        // gives 1, an overdue deadline gives 0.
        return (int) Math.max(0, (fixer.getPersistentData().getLong(UNTIL) - fixer.level().getGameTime()) / 20);
    }

    /** Sends the offer (if the client has the mod). */
    public static void open(ServerPlayer player, Entity fixer) {
        // Without the payload channel the client can't show the offer, so the player gets an
        // action-bar message instead.
        if (!Net.canSend(player, FixerPayload.class)) {
            player.displayClientMessage(Component.literal("The fixer needs this mod on your client.").withStyle(ChatFormatting.RED), true);
            return;
        }
        int limit = Config.REP_BUYOUT_LIMIT.get();
        List<FixerPayload.Row> rows = new ArrayList<>();
        for (Faction faction : FactionRegistry.all()) {
            int value = Reputation.get(player.getUUID(), faction.id());
            // Factions at or above the limit get no row, because the fixer only raises reputation
            // up to the limit.
            if (value >= limit) continue;
            List<FixerPayload.Price> price = price(player, faction, value, limit);
            // A row is affordable only when every item of its price is held in full.
            boolean affordable = price.stream().allMatch(p -> p.have() >= p.count());
            rows.add(new FixerPayload.Row(faction.id(), faction.name(), faction.color().getValue(), value, affordable, price));
        }
        Net.sendToPlayer(player, new FixerPayload(fixer.getId(), secondsLeft(fixer), limit, rows));
    }

    private static List<FixerPayload.Price> price(ServerPlayer player, Faction faction, int value, int limit) {
        // Ceiling division charges one unit for every started 100; with limit 0, value -250 gives
        // (250+99)/100 = 3 units, and value -200 gives 2.
        int units = (limit - value + 99) / 100;
        List<FixerPayload.Price> price = new ArrayList<>();
        // Each fine item becomes one price entry of count × units, paired with how many the player
        // holds.
        fine(faction).forEach((item, count) -> price.add(new FixerPayload.Price(item, count * units,
                count(player.getInventory(), BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(item))))));
        return price;
    }

    /** The faction's (or its family's) "fine" (item id to count) from caravan_trades.json, else a few emeralds. */
    private static Map<String, Integer> fine(Faction faction) {
        // The file is read again for every price, so edits apply without a restart.
        Path file = SolleNo.configFolder().resolve("caravan_trades.json");
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                JsonElement root = JsonParser.parseReader(reader);
                // Sub-factions without an own entry use their family's.
                String id = root.isJsonObject() && root.getAsJsonObject().has(faction.id()) ? faction.id() : faction.family();
                JsonObject entry = root.isJsonObject() && root.getAsJsonObject().has(id)
                        ? root.getAsJsonObject().getAsJsonObject(id) : null;
                if (entry != null && entry.has("fine") && entry.get("fine").isJsonObject()) {
                    Map<String, Integer> fine = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> e : entry.getAsJsonObject("fine").entrySet()) {
                        // Keys that don't parse as resource locations are skipped, and counts
                        // below 1 become 1.
                        if (ResourceLocation.tryParse(e.getKey()) != null) fine.put(e.getKey(), Math.max(1, e.getValue().getAsInt()));
                    }
                    // A fine with no valid item falls through to DEFAULT_FINE.
                    if (!fine.isEmpty()) return fine;
                }
            } catch (Exception e) {
                // Any read or parse error, including a non-numeric count, is only logged and the
                // default fine applies.
                SolleNo.LOGGER.warn("Can't read the fine from {}: {}", file, e.toString());
            }
        }
        return DEFAULT_FINE;
    }

    private static int count(Inventory inv, Item item) {
        int n = 0;
        // Sums stack counts over every slot the inventory exposes, not just the main grid.
        for (int i = 0; i < inv.getContainerSize(); i++) if (inv.getItem(i).is(item)) n += inv.getItem(i).getCount();
        return n;
    }

    /** From the pay payload: checks everything again, takes the items, sets the reputation to the limit. */
    public static void pay(ServerPlayer player, int entityId, String factionId) {
        // The client sends only ids, so the fixer, the distance and the price are all checked
        // again here.
        Entity fixer = player.level().getEntity(entityId);
        Faction faction = FactionRegistry.get(factionId);
        int limit = Config.REP_BUYOUT_LIMIT.get();
        // A squared distance of 100 keeps the player within 10 blocks of the fixer.
        if (!isFixer(fixer) || !fixer.isAlive() || player.distanceToSqr(fixer) > 100.0 || faction == null) return;
        int value = Reputation.get(player.getUUID(), factionId);
        if (value >= limit) return;
        List<FixerPayload.Price> price = price(player, faction, value, limit);
        // One short item aborts before anything is taken, so a payment is never partial.
        if (price.stream().anyMatch(p -> p.have() < p.count())) return;
        Inventory inv = player.getInventory();
        for (FixerPayload.Price p : price) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(p.item()));
            int left = p.count();
            for (int i = 0; i < inv.getContainerSize() && left > 0; i++) {
                // removeItem takes at most "left" from the slot and returns what it removed,
                // draining stacks in slot order until the count is met.
                if (inv.getItem(i).is(item)) left -= inv.removeItem(i, left).getCount();
            }
        }
        // set writes the limit directly, without the enabled check or tier message that add has.
        Reputation.set(player, factionId, limit);
        player.sendSystemMessage(Component.literal("[Fixer] ").withStyle(ChatFormatting.DARK_GRAY)
                .append(faction.displayName())
                .append(Component.literal(" will forget about you. Reputation now " + limit + ".").withStyle(ChatFormatting.GRAY)));
        // Resending refreshes the screen, so the paid faction's row drops out and the other rows
        // show their new affordability.
        open(player, fixer);
    }

    @SubscribeEvent
    public static void onDamage(LivingIncomingDamageEvent event) {
        // Every incoming damage is cancelled, players' included.
        if (isFixer(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (!isFixer(event.getTarget())) return;
        // Cancelling with SUCCESS suppresses the villager's normal interaction on both sides,
        // while only the server opens the offer.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (event.getEntity() instanceof ServerPlayer player) open(player, event.getTarget());
    }

    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !isPoster(event.getItemStack())) return;
        // The use is cancelled even when summoning fails.
        event.setCanceled(true);
        if (summon(player) != null) {
            // The poster is used up only when a fixer actually appeared and the player isn't in
            // creative.
            if (!player.isCreative()) event.getItemStack().shrink(1);
            player.sendSystemMessage(Component.literal("[Fixer] ").withStyle(ChatFormatting.DARK_GRAY)
                    .append(Component.literal("Heard you've got trouble. I'm here for "
                            + Config.REP_FIXER_SECONDS.get() + " seconds.").withStyle(ChatFormatting.GRAY)));
        }
    }

    /** He leaves when his time is up, also after a restart. */
    @SubscribeEvent
    public static void onTick(EntityTickEvent.Post event) {
        Entity e = event.getEntity();
        // A fixer without a stored deadline reads 0 and is removed on its first server tick.
        if (isFixer(e) && !e.level().isClientSide() && e.getPersistentData().getLong(UNTIL) <= e.level().getGameTime()) e.discard();
    }

    /** /solleno poster <player>: hands out a wanted poster. */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Registers the command for sources with permission level 2.
        event.getDispatcher().register(Commands.literal("solleno").requires(s -> s.hasPermission(2))
                .then(Commands.literal("poster").then(Commands.argument("player", EntityArgument.player())
                        .executes(Fixer::givePoster))));
    }

    private static int givePoster(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(context, "player");
        ItemStack poster = poster();
        // When the inventory can't take the poster it is dropped at the player instead.
        if (!player.getInventory().add(poster)) player.drop(poster, false);
        context.getSource().sendSuccess(() -> Component.literal("Gave a wanted poster to " + player.getGameProfile().getName()), true);
        return 1;
    }
}
