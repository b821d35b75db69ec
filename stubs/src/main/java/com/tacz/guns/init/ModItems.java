// Stand-in for TACZ 1.21.1 com.tacz.guns.init.ModItems (+ its bullet entity, gun smith table block and recipe type), plain but working.
package com.tacz.guns.init;

import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.item.AmmoBoxItem;
import com.tacz.guns.item.AmmoItem;
import com.tacz.guns.item.ModernKineticGunItem;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

public final class ModItems {
    public static final Item MODERN_KINETIC_GUN = new ModernKineticGunItem();
    public static final Item AMMO = new AmmoItem();
    public static final Item AMMO_BOX = new AmmoBoxItem();
    private static boolean registered;

    private ModItems() {}

    /** Puts TaCZ's items, bullet entity and recipe type into the registries (TaCZ is always loaded). */
    public static synchronized void register() {
        // This stub registers straight into the vanilla registries on the first call, whereas TaCZ
        // uses NeoForge deferred registers at mod loading.
        if (registered) return;
        registered = true;
        Registry.register(BuiltInRegistries.ITEM, id("modern_kinetic_gun"), MODERN_KINETIC_GUN);
        Registry.register(BuiltInRegistries.ITEM, id("ammo"), AMMO);
        Registry.register(BuiltInRegistries.ITEM, id("ammo_box"), AMMO_BOX);
        Registry.register(BuiltInRegistries.ENTITY_TYPE, id("bullet"), ModEntities.BULLET);
        Registry.register(BuiltInRegistries.RECIPE_TYPE, id("gun_smith_table_crafting"), RecipeType.simple(id("gun_smith_table_crafting")));
        Registry.register(BuiltInRegistries.BLOCK, DefaultAssets.DEFAULT_BLOCK_ID, new Block(BlockBehaviour.Properties.of().strength(2f)));
        // Default recipes are built in code at server start, whereas TaCZ reads them from its gun
        // pack data.
        NeoForge.EVENT_BUS.addListener(ServerStartedEvent.class, e -> ModRecipe.addDefaultRecipes(e.getServer().getRecipeManager()));
    }

    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("tacz", path);
    }
}
