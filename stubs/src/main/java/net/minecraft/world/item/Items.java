// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.Items (the items the mod, its config defaults and the stand-in name), plain.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;

public class Items {
    public static final Item AIR = r("air", new Item.Properties());
    public static final Item IRON_SWORD = r("iron_sword", new Item.Properties().stacksTo(1).attackDamage(5));
    public static final Item LEAD = r("lead", new Item.Properties());
    public static final Item NAME_TAG = r("name_tag", new Item.Properties());
    public static final Item PAPER = r("paper", new Item.Properties());
    public static final Item EMERALD = r("emerald", new Item.Properties());
    public static final Item WHITE_BANNER = r("white_banner", new Item.Properties().stacksTo(16));
    public static final Item WHITE_WOOL = r("white_wool", new Item.Properties());
    public static final Item BREAD = r("bread", new Item.Properties().food(new FoodProperties(5, 6f)));
    public static final Item IRON_INGOT = r("iron_ingot", new Item.Properties());
    public static final Item GUNPOWDER = r("gunpowder", new Item.Properties());

    static {
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("bow"), new BowItem(new Item.Properties().stacksTo(1)));
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("crossbow"), new CrossbowItem(new Item.Properties().stacksTo(1)));
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("trident"), new TridentItem(new Item.Properties().stacksTo(1).attackDamage(8)));
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("mace"), new MaceItem(new Item.Properties().stacksTo(1).attackDamage(5)));
    }

    private static Item r(String id, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), new Item(properties));
    }
}
