// Stand-in for Guard Villagers 1.21.1 tallestegg.guardvillagers.GuardEntityType (guardvillagers:guard), plain but working.
package tallestegg.guardvillagers;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.neoforge.registries.DeferredHolder;
import tallestegg.guardvillagers.entities.Guard;

public final class GuardEntityType {
    private static final ResourceLocation GUARD_ID = ResourceLocation.fromNamespaceAndPath("guardvillagers", "guard");
    public static final DeferredHolder<EntityType<?>, EntityType<Guard>> GUARD = DeferredHolder.create(Registries.ENTITY_TYPE, GUARD_ID);

    private GuardEntityType() {}

    /** Registers the guard type with its attributes; only when Guard Villagers is loaded. */
    public static void register() {
        // This stub builds the type with a plain EntityType constructor and writes it straight
        // into the built-in registry, whereas Guard Villagers registers its entity types through a
        // DeferredRegister.
        EntityType<Guard> type = new EntityType<>(Guard::new, MobCategory.MISC, 0.6f, 1.95f);
        Registry.register(BuiltInRegistries.ENTITY_TYPE, GUARD_ID, type);
        DefaultAttributes.put(type, Guard.createAttributes().build());
    }
}
