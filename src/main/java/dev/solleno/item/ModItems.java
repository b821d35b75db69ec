/*
 * Registers the guard spawn egg and the mod's creative tab through two deferred registers, which
 * register attaches to the mod event bus. The egg, the tab icon and the tab contents all refer to
 * other registrations through holders or suppliers, so nothing is resolved until those entries
 * exist.
 */
package dev.solleno.item;

import dev.solleno.SolleNo;
import dev.solleno.guard.ModEntities;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The Armed Guard spawn egg and the mod's creative tab. */
public final class ModItems {

    private ModItems() {}

    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, SolleNo.MODID);
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, SolleNo.MODID);

    /**
     * DeferredSpawnEggItem takes the GUARD holder rather than the entity type, so the egg can be
     * created before the entity type resolves. The two hex values are the egg's base and spot
     * colours.
     */
    public static final DeferredHolder<Item, DeferredSpawnEggItem> GUARD_SPAWN_EGG = ITEMS.register("guard_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.GUARD, 0x3b4a2f, 0xc9a26b, new Item.Properties()));

    /**
     * The icon and display items fetch the egg through GUARD_SPAWN_EGG.get() inside lambdas,
     * because the item may not be registered yet when the tab is built.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatableWithFallback("itemGroup.solleno", "TaCZ Armed Mobs"))
                    .icon(() -> new ItemStack(GUARD_SPAWN_EGG.get()))
                    .displayItems((parameters, output) -> output.accept(GUARD_SPAWN_EGG.get()))
                    .build());

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        TABS.register(modEventBus);
    }
}
