// Stand-in for Minecraft 1.21.1 net.minecraft.core.registries.BuiltInRegistries: real id <-> object maps; vanilla
// entries are put in by the classes declaring them, the mod's by DeferredRegister.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private static final ResourceKey<Registry<Registry<?>>> ROOT = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root"));
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(ROOT);
    public static final Registry<Attribute> ATTRIBUTE = getOrCreate(Registries.ATTRIBUTE);
    public static final Registry<Block> BLOCK = defaulted(Registries.BLOCK, "air");
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = getOrCreate(Registries.CREATIVE_MODE_TAB);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = getOrCreate(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<EntityType<?>> ENTITY_TYPE = getOrCreate(Registries.ENTITY_TYPE);
    public static final Registry<Item> ITEM = defaulted(Registries.ITEM, "air");
    public static final Registry<MenuType<?>> MENU = getOrCreate(Registries.MENU);
    public static final Registry<MobEffect> MOB_EFFECT = getOrCreate(Registries.MOB_EFFECT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = getOrCreate(Registries.PARTICLE_TYPE);
    public static final Registry<PoiType> POINT_OF_INTEREST_TYPE = getOrCreate(Registries.POINT_OF_INTEREST_TYPE);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = getOrCreate(Registries.RECIPE_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = getOrCreate(Registries.SOUND_EVENT);

    private BuiltInRegistries() {
    }

    /** Vanilla entries register themselves when their declaring classes load (the game's bootstrap). */
    static {
        // Only these classes load here, in this order; Minecraft's bootstrap also freezes every
        // built-in registry afterwards.
        for (String c : new String[] {"net.minecraft.world.level.block.Blocks", "net.minecraft.world.entity.ai.village.poi.PoiTypes",
                "net.minecraft.world.level.levelgen.structure.Structure",
                "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.world.effect.MobEffects",
                "net.minecraft.world.item.Items", "net.minecraft.world.entity.EntityType", "net.minecraft.world.inventory.MenuType",
                "net.minecraft.world.item.crafting.RecipeType", "net.minecraft.world.item.enchantment.Enchantments",
                "net.minecraft.core.component.DataComponents"}) {
            try { Class.forName(c); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
        }
    }

    /** A registry where unknown ids look up as the default entry (DefaultedRegistry). */
    @SuppressWarnings("unchecked")
    private static <T> Registry<T> defaulted(ResourceKey<? extends Registry<T>> key, String defaultId) {
        DefaultedMappedRegistry<T> created = new DefaultedMappedRegistry<>(defaultId, key);
        ((MappedRegistry<Registry<?>>) REGISTRY).register(ResourceKey.create(ROOT, key.location()), created);
        return created;
    }

    /** The registry under that key, made empty on first use (data registries: damage types, structures...). */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> getOrCreate(ResourceKey<? extends Registry<T>> key) {
        // Minecraft has no such lookup: its built-in registries are fixed at bootstrap and frozen,
        // while here any key gets a registry that stays open to registration.
        Registry<?> r = REGISTRY.get(key.location());
        if (r != null) return (Registry<T>) r;
        MappedRegistry<T> created = new MappedRegistry<>(key);
        ((MappedRegistry<Registry<?>>) REGISTRY).register(ResourceKey.create(ROOT, key.location()), created);
        return created;
    }
}
