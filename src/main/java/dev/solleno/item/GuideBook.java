package dev.solleno.item;

import dev.solleno.Config;
import dev.solleno.platform.Ids;
import dev.solleno.platform.ItemData;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * [guide] give_on_first_join: every player gets the "Armed Mobs Field Manual" (a Patchouli book)
 * on the first join of a world. Without Patchouli nothing is given and nothing is marked.
 */
public final class GuideBook {

    /** The manual's Patchouli book id. */
    public static final ResourceLocation BOOK_ID = Ids.of("solleno", "field_manual");
    private static final ResourceLocation GUIDE_ITEM = Ids.of("patchouli", "guide_book");
    private static final String GIVEN_TAG = "solleno:guide_given";

    private GuideBook() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!Config.SPEC.isLoaded() || !Config.GUIDE_ON_FIRST_JOIN.get()) return;
        // Under "PlayerPersisted", so the flag survives death.
        CompoundTag persisted = player.getPersistentData().getCompound("PlayerPersisted");
        if (persisted.getBoolean(GIVEN_TAG)) return;
        Item guide = BuiltInRegistries.ITEM.getOptional(GUIDE_ITEM).orElse(null);
        if (guide == null) return;
        ItemStack book = new ItemStack(guide);
        if (!ItemData.setPatchouliBook(book, BOOK_ID)) return;
        persisted.putBoolean(GIVEN_TAG, true);
        player.getPersistentData().put("PlayerPersisted", persisted);
        // A full inventory drops it at the player's feet.
        if (!player.getInventory().add(book)) player.drop(book, false);
    }
}
