package dev.solleno;

import dev.solleno.compat.GuardVillagers;
import dev.solleno.compat.IronSpells;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

/** Marks configured mobs on finalize-spawn and equips them with TaCZ guns once they join the level. */
public final class SpawnHandler {

    /**
     * Stored in persistent data, set at finalize-spawn and consumed at join.
     */
    private static final String PENDING_TAG = "solleno:pending";

    private SpawnHandler() {}


    /** Strips the pending flag from a mob. */
    public static void clearPending(Mob mob) {
        mob.getPersistentData().remove(PENDING_TAG);
    }

    @SubscribeEvent
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        Mob mob = event.getEntity();
        // Guards are excluded entirely.
        if (GuardVillagers.isGuard(mob)) return;
        // The guard exclusion above does not need config, so it runs first. Nothing is marked
        // while config is unloaded.
        if (!Config.SPEC.isLoaded()) return;

        // Mark only — the equip itself happens when the mob joins the level.
        if (Config.isExtraEntity(mob.getType())) {
            mob.getPersistentData().putBoolean(PENDING_TAG, true);
        }
    }

    /** Runs the pending equip: a mage if Iron's Spells takes the mob, else a gun by chance. */
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof Mob mob)) return;

        CompoundTag data = mob.getPersistentData();
        if (!data.getBoolean(PENDING_TAG)) return;
        data.remove(PENDING_TAG); // pending is one-shot whether or not it equips

        // Iron's Spells gets first claim. A mob it turns into a mage never rolls for a gun.
        if (IronSpells.tryEquipExtraMage(mob)) return;

        // nextDouble is in [0, 1). A chance of 0.25 arms about a quarter of marked mobs, 1.0 arms
        // all and 0 arms none.
        if (mob.getRandom().nextDouble() >= Config.EXTRA_GUN_CHANCE.get()) return;
        if (GunEquipper.equip(mob, event.getLevel().registryAccess(), mob.getRandom())) {
            // Drop chances are set only when a gun was actually equipped. Otherwise the mob's own
            // drop chances stay.
            float dropChance = Config.EXTRA_DROP_CHANCE.get().floatValue();
            mob.setDropChance(EquipmentSlot.MAINHAND, dropChance);
            mob.setDropChance(EquipmentSlot.OFFHAND, dropChance);
        }
    }
}
