// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.Items (the items the mod, its config defaults and the stand-in name), plain.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Blocks;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodProperties;

public class Items {
    public static final Item AIR = r("air", new Item.Properties());
    public static final Item IRON_SWORD = r("iron_sword", new Item.Properties().stacksTo(1).attackDamage(5));
    /**
     * A plain item here; the game's lead ties leashed mobs to a fence when used on it.
     */
    public static final Item LEAD = r("lead", new Item.Properties());
    /**
     * A plain item here, so using it on a mob passes; the game's name tag gives the mob its custom
     * name.
     */
    public static final Item NAME_TAG = r("name_tag", new Item.Properties());
    public static final Item PAPER = r("paper", new Item.Properties());
    public static final Item EMERALD = r("emerald", new Item.Properties());
    public static final Item WHITE_BANNER = r("white_banner", new Item.Properties().stacksTo(16));
    public static final Item WHITE_WOOL = r("white_wool", new Item.Properties());
    public static final Item BREAD = r("bread", new Item.Properties().food(new FoodProperties(5, 6f)));
    public static final Item IRON_INGOT = r("iron_ingot", new Item.Properties());
    public static final Item GUNPOWDER = r("gunpowder", new Item.Properties());
    public static final Item WHEAT_SEEDS = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("wheat_seeds"), new BlockItem(Blocks.WHEAT, new Item.Properties()));
    /**
     * Carrot and potato carry no food values here, though both are edible in the game.
     */
    public static final Item CARROT = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("carrot"), new BlockItem(Blocks.CARROTS, new Item.Properties()));
    public static final Item POTATO = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("potato"), new BlockItem(Blocks.POTATOES, new Item.Properties()));
    public static final Item BEETROOT_SEEDS = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("beetroot_seeds"), new BlockItem(Blocks.BEETROOTS, new Item.Properties()));
    public static final Item WHEAT = r("wheat", new Item.Properties());
    public static final Item BEETROOT = r("beetroot", new Item.Properties());
    public static final Item CACTUS = r("cactus", new Item.Properties());
    // What the stand-in's vanilla crafting recipes use and make.
    public static final Item COAL = r("coal", new Item.Properties());
    public static final Item STICK = r("stick", new Item.Properties());
    /**
     * A plain item here; in the game the torch is a block item that places the torch block.
     */
    public static final Item TORCH = r("torch", new Item.Properties());
    public static final Item OAK_PLANKS = block("oak_planks");
    public static final Item CHEST = block("chest");

    static {
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("bow"), new BowItem(new Item.Properties().stacksTo(1)));
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("crossbow"), new CrossbowItem(new Item.Properties().stacksTo(1)));
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("trident"), new TridentItem(new Item.Properties().stacksTo(1).attackDamage(8)));
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("mace"), new MaceItem(new Item.Properties().stacksTo(1).attackDamage(5)));
        // The other items the mod's default data names (caravan trades, loot tables, recipe), and its build blocks and the bell as items.
        for (String id : new String[] {"arrow", "blaze_rod", "bone", "book", "diamond", "gold_ingot", "gold_nugget",
                "leather", "obsidian", "bell", "cobblestone", "mossy_cobblestone", "stone_bricks", "nether_bricks", "red_nether_bricks",
                "quartz_bricks", "blackstone", "gilded_blackstone", "polished_blackstone_bricks", "deepslate_bricks", "basalt",
                "spruce_planks", "dark_oak_planks", "dark_oak_log"})
            r(id, new Item.Properties());
        // Armour pieces: armour and toughness worn in their slot.
        r("iron_helmet", new Item.Properties().stacksTo(1).armor(EquipmentSlot.HEAD, 2, 0));
        r("iron_chestplate", new Item.Properties().stacksTo(1).armor(EquipmentSlot.CHEST, 6, 0));
        r("diamond_helmet", new Item.Properties().stacksTo(1).armor(EquipmentSlot.HEAD, 3, 2));
        r("diamond_chestplate", new Item.Properties().stacksTo(1).armor(EquipmentSlot.CHEST, 8, 2));
        r("ender_pearl", new Item.Properties().stacksTo(16));
        r("rotten_flesh", new Item.Properties().food(new FoodProperties(4, 0.8f)));
        r("cooked_porkchop", new Item.Properties().food(new FoodProperties(8, 12.8f)));
    }

    private static Item block(String id) {
        ResourceLocation key = ResourceLocation.withDefaultNamespace(id);
        return Registry.register(BuiltInRegistries.ITEM, key, new BlockItem(BuiltInRegistries.BLOCK.get(key), new Item.Properties()));
    }

    private static Item r(String id, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), new Item(properties));
    }
}
