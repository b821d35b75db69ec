/*
 * Registers this mod's entity attachment types on a deferred register keyed to the mod id. The two
 * pouch types build a GuardPouch and save through its own NBT methods, as MercRecipes does; the
 * other types save through their codecs. Each default supplier runs when an entity first needs the
 * value. ATTACHMENT_TYPES has to come before the holders, because static fields initialize in
 * order and every holder calls register on it.
 */
package dev.solleno.pouch;

import dev.solleno.Config;
import dev.solleno.SolleNo;
import dev.solleno.factions.NaturalFactions;
import dev.solleno.factions.WarMember;
import dev.solleno.mercenary.MercData;
import dev.solleno.mercenary.MercRecipes;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The entity data this mod attaches. Every type has a harmless default and is saved with the
 * entity. Only MobData reads these.
 */
public final class ModAttachments {

    private ModAttachments() {}

    /**
     * Each holder below resolves through this register, keyed by the string name given to
     * register.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, SolleNo.MODID);

    /** Guard Villagers guard pouch: 1 to 3 rows from [guards.pouch] rows, one row without that section. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<GuardPouch>> POUCH =
            ATTACHMENT_TYPES.register("pouch", () -> AttachmentType.serializable(
                    () -> new GuardPouch(9 * (Config.POUCH_ROWS != null && Config.SPEC.isLoaded()
                            ? Config.POUCH_ROWS.get() : 1))).build());

    /**
     * The default supplier hands out the shared NONE constant until a real value is set.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<WarMember>> WAR_MEMBER =
            ATTACHMENT_TYPES.register("war_member", () -> AttachmentType.builder(() -> WarMember.NONE)
                    .serialize(WarMember.CODEC).build());

    /**
     * Same shape as WAR_MEMBER: the shared NONE default, saved through the type's codec.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<NaturalFactions.Assigned>> NATURAL_FACTION =
            ATTACHMENT_TYPES.register("natural_faction", () -> AttachmentType.builder(() -> NaturalFactions.Assigned.NONE)
                    .serialize(NaturalFactions.Assigned.CODEC).build());

    /**
     * Mercenary data starts as MercData.NONE, and MobData can check for that state.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<MercData>> MERCENARY =
            ATTACHMENT_TYPES.register("mercenary", () -> AttachmentType.builder(() -> MercData.NONE)
                    .serialize(MercData.CODEC).build());

    /**
     * A fresh MercRecipes is built for each entity and saved through its own serialize methods
     * rather than a codec.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<MercRecipes>> MERC_RECIPES =
            ATTACHMENT_TYPES.register("merc_recipes", () -> AttachmentType.serializable(MercRecipes::new).build());

    /** Armed Guard and mercenary pouch. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<GuardPouch>> MERC_POUCH =
            ATTACHMENT_TYPES.register("merc_pouch", () -> AttachmentType.serializable(
                    () -> new GuardPouch(MercData.POUCH_SIZE)).build());
}
