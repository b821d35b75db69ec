/*
 * Declares the mod's two menu types and the two item components that mark an issued contract, all
 * on deferred registers under the solleno namespace. register must attach both registers to the
 * mod event bus before any holder here can be resolved.
 */
package dev.solleno.mercenary;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Menu types and the mercenary-contract item components. */
public final class MercMenus {
    private MercMenus() {
    }

    /**
     * Menus register as "solleno:mercenary" and "solleno:merc_recipes".
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "solleno");

    /**
     * IMenuTypeExtension.create lets the client build the menu from extra buffer data through
     * MercenaryMenu.fromNetwork.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MercenaryMenu>> MERCENARY =
            MENUS.register("mercenary", () -> IMenuTypeExtension.create(MercenaryMenu::fromNetwork));

    // Mercenary recipe management menu.
    public static final DeferredHolder<MenuType<?>, MenuType<MercRecipesMenu>> MERC_RECIPES =
            MENUS.register("merc_recipes", () -> IMenuTypeExtension.create(MercRecipesMenu::fromNetwork));

    /**
     * Both components below are saved with the item and sent to clients, one as a UTF-8 string and
     * one as a resource location.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents("solleno");

    /** An issued contract's faction display name. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> CONTRACT_FACTION =
            COMPONENTS.registerComponentType("contract_faction", builder -> builder
                    .persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8));

    /** An issued contract's mob type. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> CONTRACT_TYPE =
            COMPONENTS.registerComponentType("contract_type", builder -> builder
                    .persistent(ResourceLocation.CODEC).networkSynchronized(ResourceLocation.STREAM_CODEC));

    /**
     * Both registers need this call; without it the menu types and components never enter their
     * registries.
     */
    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
        COMPONENTS.register(modEventBus);
    }
}
