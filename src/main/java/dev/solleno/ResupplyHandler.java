package dev.solleno;

import com.tacz.guns.resource.pojo.data.gun.GunData;

import dev.solleno.compat.GuardVillagers;
import dev.solleno.guard.ArmedGuard;
import dev.solleno.guard.ArmedGuardConfig;
import dev.solleno.mercenary.Mercenaries;
import dev.solleno.pouch.GuardPouch;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Periodically reloads eligible mobs with TaCZ ammo, at a resupply location unless resupply works anywhere. */
public final class ResupplyHandler {

    /**
     * Static-only holder for event listeners, so it is never instantiated.
     */
    private ResupplyHandler() {}

    /** A mob's effective resupply settings. */
    private record Settings(boolean enabled, int intervalSeconds, int magazines, int maxMagazines,
                            boolean anywhere, List<? extends String> structures, int bellRadius) {}

    /**
     * The resupply settings that apply to a mob. An {@link ArmedGuard} uses its own
     * {@code resupply*} options; a Guard Villagers guard uses the {@code guardResupply*}
     * options; anything else uses the general resupply options.
     */
    private static Settings settings(Mob mob) {
        // ArmedGuard is checked before the Guard Villagers test, so an ArmedGuard always gets its
        // own options even if it would also count as a guard.
        if (mob instanceof ArmedGuard) {
            ArmedGuardConfig c = Config.ARMED_GUARD;
            return new Settings(c.resupplyEnabled.get(), c.resupplyInterval.get(),
                    c.resupplyMagazines.get(), c.resupplyMaxMagazines.get(), c.resupplyAnywhere.get(),
                    c.resupplyStructures.get(), c.resupplyBellRadius.get());
        }
        if (GuardVillagers.isGuard(mob)) {
            return new Settings(Config.GUARD_RESUPPLY_ENABLED.get(), Config.GUARD_RESUPPLY_INTERVAL.get(),
                    Config.GUARD_RESUPPLY_MAGAZINES.get(), Config.GUARD_RESUPPLY_MAX.get(),
                    Config.GUARD_RESUPPLY_ANYWHERE.get(), Config.GUARD_RESUPPLY_STRUCTURES.get(),
                    Config.GUARD_RESUPPLY_BELL_RADIUS.get());
        }
        return new Settings(Config.RESUPPLY_ENABLED.get(), Config.RESUPPLY_INTERVAL_SECONDS.get(),
                Config.RESUPPLY_MAGAZINES.get(), Config.RESUPPLY_MAX_MAGAZINES.get(),
                Config.RESUPPLY_ANYWHERE.get(), Config.RESUPPLY_STRUCTURES.get(),
                Config.RESUPPLY_BELL_RADIUS.get());
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Resupply runs only on the server. Client-side copies of mobs are ignored.
        if (!(event.getEntity() instanceof Mob mob) || !(mob.level() instanceof ServerLevel level)) {
            return;
        }
        // Listeners can fire before configs load at startup.
        if (!Config.SPEC.isLoaded()) {
            return;
        }

        Settings settings = settings(mob);
        if (!settings.enabled()) {
            return;
        }

        // Stagger checks across entities so they don't all fire on the same tick.
        int interval = settings.intervalSeconds() * 20;
        // Example: a 30 s interval is 600 ticks. A mob with id 7 fires when tickCount + 7 is a
        // multiple of 600 (tick 593, 1193, …). The mob id spreads mobs across different ticks.
        if ((mob.tickCount + mob.getId()) % interval != 0) {
            return;
        }

        // Mobs with a current target are never topped up mid-fight. They wait for a later
        // interval.
        if (!isEligible(mob) || mob.getTarget() != null) {
            return;
        }
        // The location test runs last because it queries POIs and structures, the costliest checks
        // here.
        if (!settings.anywhere() && !isAtResupplyLocation(level, mob.blockPosition(), settings)) {
            return;
        }

        giveAmmo(mob, settings.magazines(), settings.maxMagazines());
    }

    /**
     * Whether the mob is a resupply candidate: never a mercenary, always an
     * {@link ArmedGuard}, a guard when the guard resupply scope is ALL, and otherwise
     * only mobs this mod has equipped.
     */
    public static boolean isEligible(Mob mob) {
        if (Mercenaries.isMercenary(mob)) return false;
        if (mob instanceof ArmedGuard) return true;
        boolean modEquipped = mob.getPersistentData().getBoolean(SolleNo.EQUIPPED_TAG);
        // && binds tighter than ||, so a mob this mod equipped qualifies regardless of the guard
        // scope. The scope only matters for guards without the equipped flag.
        return GuardVillagers.isGuard(mob)
                && Config.GUARD_RESUPPLY_SCOPE.get() == Config.GuardScope.ALL
                || modEquipped;
    }

    /**
     * Instantly tops a mob's pouch/offhand back up to its ammo cap.
     */
    public static void refillToCap(Mob mob) {
        Optional<GunData> gunData = AmmoUtil.getGunData(mob.getItemBySlot(EquipmentSlot.MAINHAND));
        if (gunData.isEmpty() || gunData.get().getAmmoId() == null) return;

        Settings settings = settings(mob);
        int perMagazine = GunEquipper.ammoPerMagazine(gunData.get());
        // Example: 30 rounds per magazine and maxMagazines 4 gives a cap of 120 carried rounds.
        int cap = perMagazine * settings.maxMagazines();
        // Loop with the shared pouch-first helper, bounded so a full pouch can't spin.
        for (int i = 0; i < settings.maxMagazines(); i++) {
            int before = AmmoUtil.countAmmo(mob, gunData.get().getAmmoId());
            if (before >= cap) return;
            giveAmmo(mob, settings.magazines(), settings.maxMagazines());
            // Nothing more fit (pouch full) — stop rather than spin out all iterations.
            if (AmmoUtil.countAmmo(mob, gunData.get().getAmmoId()) <= before) return;
        }
    }

    /**
     * Adds one step of reserve ammo to the mob's carried total — but never more than
     * {@code maxMagazines} magazines in total. Fills the mob's pouch if it has one,
     * else its offhand.
     */
    public static void giveAmmo(Mob mob, int magazines, int maxMagazines) {
        Optional<GunData> gunData = AmmoUtil.getGunData(mob.getItemBySlot(EquipmentSlot.MAINHAND));
        if (gunData.isEmpty()) return;

        GunData data = gunData.get();
        ResourceLocation ammoId = data.getAmmoId();
        // No ammo id or no usable stack size means no ammo stacks can be built, so nothing is
        // given.
        if (ammoId == null || GunEquipper.maxAmmoStack(ammoId) <= 0) return;

        int perMagazine = GunEquipper.ammoPerMagazine(data);
        int cap = perMagazine * maxMagazines;
        int carried = AmmoUtil.countAmmo(mob, ammoId);
        if (carried >= cap) return;

        // Example: perMagazine 30, magazines 2, cap 120, carried 100 gives add = min(60, 20) = 20,
        // so the cap is never overshot.
        int add = Math.min(perMagazine * magazines, cap - carried);
        Optional<GuardPouch> pouch = AmmoUtil.getPouch(mob);
        if (pouch.isPresent()) {
            for (ItemStack stack : AmmoUtil.createAmmoStacks(ammoId, add)) {
                pouch.get().insert(stack);
            }
        } else {
            // No pouch: top up the offhand ammo stack instead.
            resupplyOffhand(mob, ammoId, add);
        }
    }

    /**
     * Fills only the single offhand slot, so at most one stack is ever held there and any surplus
     * from add is not given. A non-matching item in the offhand is left untouched.
     */
    private static void resupplyOffhand(Mob mob, ResourceLocation ammoId, int add) {
        int stackSize = GunEquipper.maxAmmoStack(ammoId);
        ItemStack offhand = mob.getItemBySlot(EquipmentSlot.OFFHAND);
        if (offhand.isEmpty()) {
            List<ItemStack> stacks = AmmoUtil.createAmmoStacks(ammoId, Math.min(add, stackSize));
            if (!stacks.isEmpty()) mob.setItemSlot(EquipmentSlot.OFFHAND, stacks.get(0));
        } else if (AmmoUtil.isMatchingAmmo(offhand, ammoId) && offhand.getCount() < stackSize) {
            // The copy is edited and set back, rather than changing the live stack in place.
            ItemStack refilled = AmmoUtil.sanitize(offhand.copy());
            // Clamped to both the configured stack size and the item's own max. Example: count 50,
            // add 30, stackSize 64 gives 64.
            refilled.setCount(Math.min(offhand.getCount() + add, Math.min(stackSize, refilled.getMaxStackSize())));
            mob.setItemSlot(EquipmentSlot.OFFHAND, refilled);
        }
    }

    /** Whether the position is near a bell or inside any {@code resupplyStructures} entry. */
    private static boolean isAtResupplyLocation(ServerLevel level, BlockPos pos, Settings settings) {
        int bellRadius = settings.bellRadius();
        // A radius of 0 or less disables the bell check entirely.
        if (bellRadius > 0 && isNearBell(level, pos, bellRadius)) return true;

        List<? extends String> entries = settings.structures();
        // An empty list skips the structure lookup and means no structure qualifies.
        return !entries.isEmpty() && isInConfiguredStructure(level, pos, entries);
    }

    /** Whether a bell (meeting point) is within {@code radius} of the given position. */
    public static boolean isNearBell(ServerLevel level, BlockPos pos, int radius) {
        // MEETING is the bell POI. Occupancy.ANY counts bells whether or not a villager has
        // claimed them.
        return level.getPoiManager()
                .findClosest(holder -> holder.is(PoiTypes.MEETING), pos, radius, PoiManager.Occupancy.ANY)
                .isPresent();
    }

    /** Whether the position is inside a structure matching any of the given entries (id or {@code #tag}). */
    public static boolean isInConfiguredStructure(ServerLevel level, BlockPos pos, List<? extends String> entries) {
        Map<Structure, LongSet> structures = level.structureManager().getAllStructuresAt(pos);
        if (structures.isEmpty()) return false;

        Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        for (Structure structure : structures.keySet()) {
            if (!matchesStructure(registry, structure, entries)) continue;
            // Structure references only mark nearby chunks. getStructureAt confirms the position
            // lies inside the structure, and an invalid start means no match.
            StructureStart start = level.structureManager().getStructureAt(pos, structure);
            if (start.isValid()) return true;
        }
        return false;
    }

    /** Whether a structure matches any of the given ids, or carries any of the given tags. */
    public static boolean matchesStructure(Registry<Structure> registry, Structure structure,
                                           List<? extends String> entries) {
        Holder<Structure> holder = registry.wrapAsHolder(structure);
        for (String entry : entries) {
            // A leading "#" marks a structure tag. Entries that fail to parse are skipped
            // silently, for tags and ids alike.
            if (entry.startsWith("#")) {
                ResourceLocation tagId = ResourceLocation.tryParse(entry.substring(1));
                if (tagId != null && holder.is(TagKey.create(Registries.STRUCTURE, tagId))) {
                    return true;
                }
            } else {
                ResourceLocation id = ResourceLocation.tryParse(entry);
                if (id != null && holder.is(ResourceKey.create(Registries.STRUCTURE, id))) {
                    return true;
                }
            }
        }
        return false;
    }
}
