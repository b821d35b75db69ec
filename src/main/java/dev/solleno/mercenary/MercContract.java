package dev.solleno.mercenary;

import dev.solleno.factions.Faction;
import dev.solleno.guard.ArmedGuard;
import dev.solleno.guard.ModEntities;
import dev.solleno.platform.ItemData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Mercenary contracts: paper carrying the faction id, the mob type and, for a recruited guard, a
 * snapshot of exactly that guard. Right-clicking a block with one hires the mercenary
 * ({@link Mercenaries}).
 */
public final class MercContract {

    private MercContract() {}

    /** A contract for a new soldier of this type. */
    public static ItemStack create(Faction faction, EntityType<?> type) {
        ItemStack stack = new ItemStack(Items.PAPER);
        ItemData.setContractFaction(stack, faction.id());
        ItemData.setContractType(stack, BuiltInRegistries.ENTITY_TYPE.getKey(type));
        ItemData.setItemName(stack, Component.literal("Mercenary Contract"));
        ItemData.setLore(stack, List.of(faction.displayName(),
                type.getDescription().copy().withStyle(ChatFormatting.GRAY),
                Component.literal("Right-click a block to hire.").withStyle(ChatFormatting.DARK_GRAY)));
        return stack;
    }

    /** A contract for a random soldier of the faction (weighted by its war spawns), else an Armed Guard. */
    public static ItemStack create(Faction faction, RandomSource random) {
        EntityType<?> type = ModEntities.GUARD.get();
        int total = faction.totalSpawnWeight();
        if (total > 0) {
            int roll = random.nextInt(total);
            for (Faction.SpawnEntry entry : faction.spawns()) {
                if ((roll -= entry.weight()) < 0) {
                    type = BuiltInRegistries.ENTITY_TYPE.getOptional(entry.entity()).orElse(type);
                    break;
                }
            }
        }
        return create(faction, type);
    }

    /** A contract with exactly this guard inside (gear, pouch, name); built before he is discarded. */
    public static ItemStack createFromGuard(Faction faction, ArmedGuard guard) {
        ItemStack stack = create(faction, guard.getType());
        CompoundTag snapshot = new CompoundTag();
        guard.save(snapshot);
        // Position, motion and id are the new mercenary's own.
        snapshot.remove("Pos");
        snapshot.remove("Motion");
        snapshot.remove("UUID");
        ItemData.setContractEntity(stack, snapshot);
        ItemData.setLore(stack, List.of(faction.displayName(),
                Component.empty().append(guard.getName()).withStyle(ChatFormatting.WHITE),
                Component.literal("Right-click a block to hire.").withStyle(ChatFormatting.DARK_GRAY)));
        return stack;
    }

    public static boolean isContract(ItemStack stack) {
        return !stack.isEmpty() && ItemData.getContractType(stack) != null;
    }

    /** The contract's mob type, or null when unknown. */
    public static EntityType<?> type(ItemStack stack) {
        ResourceLocation id = ItemData.getContractType(stack);
        return id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
    }
}
