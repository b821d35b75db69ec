// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.enchantment.Enchantments (keys the mod names), plain; each is
// registered in the enchantment registry so items can carry it.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = key("protection", 4);
    public static final ResourceKey<Enchantment> BLAST_PROTECTION = key("blast_protection", 4);
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness", 5);

    private static ResourceKey<Enchantment> key(String id, int maxLevel) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(id));
        Registry.register(BuiltInRegistries.getOrCreate(Registries.ENCHANTMENT), key, new Enchantment(id, maxLevel));
        return key;
    }
}
