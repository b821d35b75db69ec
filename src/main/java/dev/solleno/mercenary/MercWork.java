/*
 * Decides when a working mercenary is on duty, where his home point and linked containers are in
 * his current dimension, and how items move between containers, his pouch and his off hand.
 * Messages to the owner are rate-limited per mercenary and key through a static map of game times.
 * Mercenaries adds the work goal through goal() when a mercenary joins a level. That goal does one
 * step of farming, animal keeping or crafting inside canUse on a fixed countdown, and it always
 * returns false.
 */
package dev.solleno.mercenary;

import com.tacz.guns.api.TimelessAPI;

import dev.solleno.Config;
import dev.solleno.platform.Compat;
import dev.solleno.platform.Inventories;
import dev.solleno.platform.MobData;
import dev.solleno.pouch.GuardPouch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;

/** Duty, work area, containers and speech of working mercenaries, plus the farming, animal and crafting jobs. */
public final class MercWork {

    /** Ticks between two reports of the same thing by one mercenary. */
    private static final long NOTICE_COOLDOWN = 6000;
    /**
     * Keyed by the mob's UUID string joined directly with the notice key, holding the game time of
     * the last message sent for that pair.
     */
    private static final Map<String, Long> LAST_NOTICE = new HashMap<>();

    private MercWork() {}

    /** On duty by his schedule; modes without a schedule always are. */
    public static boolean onDuty(Mob mob) {
        MercData data = Mercenaries.data(mob);
        // A mercenary without a schedule, or one set to ALWAYS, is on duty at every hour.
        if (!data.hasSchedule() || data.schedule() == MercData.ALWAYS) return true;
        // Any schedule other than ALWAYS and DAY counts as night duty. Example: a DAY schedule at
        // night compares false with true, so he is off duty.
        return mob.level().isDay() == (data.schedule() == MercData.DAY);
    }

    /**
     * Guard and Work modes read their radius from the config, and every other mode gets 3 blocks.
     * Farming and crafting truncate this to an int for the block search, while animals use it as a
     * double to size their box.
     */
    public static double areaRadius(MercData data) {
        return switch (data.mode()) {
            case MercData.GUARD -> Config.MERC_GUARD_RADIUS.get();
            case MercData.WORK -> Config.MERC_WORK_RADIUS.get();
            default -> 3.0;
        };
    }

    /** Linked containers in the mob's dimension. */
    public static List<BlockPos> linkedPositions(Mob mob) {
        List<BlockPos> list = new ArrayList<>();
        for (GlobalPos pos : Mercenaries.data(mob).containers()) {
            // Containers linked in other dimensions stay in his data but are skipped until he is
            // in that dimension again.
            if (pos.dimension().equals(mob.level().dimension())) list.add(pos.pos());
        }
        return list;
    }

    /** His guard, wait or work point in this dimension, or null. */
    public static Vec3 home(Mob mob) {
        // Returns the center of the block's bottom face, so a home block at (10, 64, -3) gives
        // (10.5, 64, -2.5).
        return Mercenaries.data(mob).home().filter(h -> h.dimension().equals(mob.level().dimension()))
                .map(h -> Vec3.atBottomCenterOf(h.pos())).orElse(null);
    }

    /** Tells the owner (if online), at most once every five minutes per mercenary and key. */
    public static void notice(Mob mob, String key, String fallback) {
        ServerPlayer owner = Mercenaries.owner(mob);
        if (owner == null) return;
        long now = mob.level().getGameTime();
        // The map key is the UUID string with the notice key appended, so each kind of report has
        // its own cooldown.
        Long last = LAST_NOTICE.get(mob.getUUID() + key);
        // Sends again once 6000 ticks have passed. Example: last 1000 and now 4000 is skipped,
        // while now 7000 sends. A stored time later than now counts as stale, so the message goes
        // out.
        if (last != null && now - last < NOTICE_COOLDOWN && now >= last) return;
        LAST_NOTICE.put(mob.getUUID() + key, now);
        // The text comes from the translation key message.solleno.<key>, and the fallback string
        // is used when no translation exists.
        owner.sendSystemMessage(Component.literal("[Mercenary] ").withStyle(ChatFormatting.GOLD)
                .append(Component.empty().append(mob.getName())).append(": ")
                .append(Component.translatableWithFallback("message.solleno." + key, fallback).withStyle(ChatFormatting.YELLOW)));
    }

    /** Containers (anything with an item handler) within radius of center, in loaded chunks. */
    public static List<BlockPos> containersNear(ServerLevel level, Vec3 center, int radius) {
        List<BlockPos> found = new ArrayList<>();
        BlockPos c = BlockPos.containing(center);
        // Chunk coordinates come from block coordinates shifted right by 4. Example: center x 30
        // with radius 10 covers chunks 1 through 2, because 20>>4 is 1 and 40>>4 is 2.
        for (int cx = (c.getX() - radius) >> 4; cx <= (c.getX() + radius) >> 4; cx++) {
            for (int cz = (c.getZ() - radius) >> 4; cz <= (c.getZ() + radius) >> 4; cz++) {
                BlockPos corner = new BlockPos(cx << 4, c.getY(), cz << 4);
                // Unloaded chunks are skipped, which keeps the scan from loading them.
                if (!level.isLoaded(corner)) continue;
                for (BlockPos pos : level.getChunkAt(corner).getBlockEntities().keySet()) {
                    // The squared radius is computed as a double. Only block entities that expose
                    // an item handler and lie inside the sphere count.
                    if (pos.distToCenterSqr(center) <= (double) radius * radius && handler(level, pos) != null) {
                        found.add(pos.immutable());
                    }
                }
            }
        }
        return found;
    }

    public static IItemHandler handler(ServerLevel level, BlockPos pos) {
        return Inventories.at(level, pos);
    }

    public static boolean contains(IItemHandler handler, Predicate<ItemStack> filter) {
        // Empty slots are skipped before the filter is called, so filters never see an empty
        // stack.
        for (int i = 0; i < handler.getSlots(); i++) {
            if (!handler.getStackInSlot(i).isEmpty() && filter.test(handler.getStackInSlot(i))) return true;
        }
        return false;
    }

    /** Moves up to max matching items into the pouch, then the off hand; returns how many moved. */
    public static int extract(IItemHandler handler, Predicate<ItemStack> filter, int max, Mob mob) {
        // Pulls matching stacks slot by slot until max items have moved or nothing more fits.
        GuardPouch pouch = MobData.get(mob, MobData.MERC_POUCH);
        int moved = 0;
        for (int i = 0; i < handler.getSlots() && moved < max; i++) {
            ItemStack peek = handler.getStackInSlot(i);
            if (peek.isEmpty() || !filter.test(peek)) continue;
            // Takes out for real (simulate false) only the count still missing up to max.
            ItemStack taken = handler.extractItem(i, max - moved, false);
            // Whatever the pouch rejects goes to the off hand next: into an empty hand whole, or
            // onto a matching stack up to its max size.
            ItemStack rest = pouch.insert(taken);
            ItemStack off = mob.getItemBySlot(EquipmentSlot.OFFHAND);
            if (!rest.isEmpty() && off.isEmpty()) {
                mob.setItemSlot(EquipmentSlot.OFFHAND, rest);
                rest = ItemStack.EMPTY;
            } else if (!rest.isEmpty() && ItemStack.isSameItemSameComponents(off, rest)) {
                int n = Math.min(rest.getCount(), off.getMaxStackSize() - off.getCount());
                off.grow(n);
                rest.shrink(n);
            }
            // What found no room goes back where it came from.
            if (!rest.isEmpty()) rest = handler.insertItem(i, rest, false);
            // Anything that neither the pouch, the off hand nor its own slot would take is dropped
            // at the mob.
            if (!rest.isEmpty()) mob.spawnAtLocation(rest);
            // Counts only the net number of items that left the handler. Example: 16 taken and 4
            // put back adds 12.
            moved += taken.getCount() - rest.getCount();
            // Stops at the first slot where nothing moved, because the pouch and off hand are then
            // full.
            if (taken.getCount() - rest.getCount() <= 0) break;
        }
        return moved;
    }

    /** The work goal Mercenaries adds to every mercenary. */
    static Goal goal(PathfinderMob mob) {
        // Called from Mercenaries.onJoin, which adds the goal at priority 5.
        return new WorkGoal(mob);
    }

    /**
     * A seed here is any block item whose block is a crop, so replanting places that block
     * directly.
     */
    private static boolean isSeed(ItemStack stack) {
        return stack.getItem() instanceof BlockItem b && b.getBlock() instanceof CropBlock;
    }

    /**
     * The jobs, one step at a time while on duty in Work mode. Farming and animals walk to the
     * spot within the work radius first. Crafting: every craft_seconds he crafts one of his recipes
     * whose result is below its target in his barrels, from ingredients in those barrels, and puts
     * the result there; a vanilla recipe needs a crafting table in his work area, a TaCZ one a
     * gunsmith table there that allows it.
     */
    private static final class WorkGoal extends Goal {
        private final PathfinderMob mob;
        /**
         * Countdown of canUse calls until the next work step.
         */
        private int wait;

        WorkGoal(PathfinderMob mob) {
            this.mob = mob;
        }

        @Override
        public boolean canUse() {
            // Only every wait-th call does anything, and the countdown is reset below even when
            // the checks then fail.
            if (--wait > 0) return false;
            MercData data = Mercenaries.data(mob);
            // Crafting waits craft_seconds times 20 calls, at least 5; example: 3 seconds gives
            // 60. The other tasks wait 10.
            wait = data.task() == MercData.TASK_CRAFT ? (int) Math.max(5, Config.MERC_CRAFT_SECONDS.get() * 20) : 10;
            Vec3 home = home(mob);
            // Works only in Work mode, on duty, with a home in this dimension, without a combat
            // target, and on the server side.
            if (data.mode() != MercData.WORK || !onDuty(mob) || home == null
                    || Mercenaries.target(mob) != null || !(mob.level() instanceof ServerLevel level)) return false;
            switch (data.task()) {
                case MercData.TASK_CRAFT -> craftOnce(level);
                case MercData.TASK_ANIMALS -> animals(level, home, data);
                // Farming is the default for any task other than crafting or animals.
                default -> farm(level, home, (int) areaRadius(data));
            }
            // The goal is never started, so it claims no goal flags and does not block movement or
            // combat goals.
            return false;
        }

        /** Harvests the nearest grown crop and replants it, or plants the nearest empty farmland. */
        private void farm(ServerLevel level, Vec3 home, int r) {
            // Only checks whether a seed exists and removes nothing, so empty farmland counts as a
            // job only when he could plant it.
            boolean seeds = !take(level, MercWork::isSeed, false).isEmpty();
            BlockPos c = BlockPos.containing(home), best = null;
            // Searches up to r blocks horizontally and 2 vertically around home, then picks the
            // spot closest to the mob rather than to home.
            for (BlockPos pos : BlockPos.withinManhattan(c, r, 2, r)) {
                BlockState state = level.getBlockState(pos);
                // A crop counts only at max age. Air counts only when it sits on farmland and
                // seeds are available.
                boolean job = state.getBlock() instanceof CropBlock crop ? crop.isMaxAge(state)
                        : seeds && state.isAir() && level.getBlockState(pos.below()).is(Blocks.FARMLAND);
                if (job && (best == null || pos.distToCenterSqr(mob.position()) < best.distToCenterSqr(mob.position()))) best = pos.immutable();
            }
            // If he is not yet within 3 blocks, he walks toward the spot, and the job is picked
            // again on a later step.
            if (best == null || !reach(best)) return;
            BlockState state = level.getBlockState(best);
            if (state.getBlock() instanceof CropBlock crop) {
                // Drops are computed before the block is broken, and destroyBlock drops nothing
                // itself, so each drop is stored once.
                List<ItemStack> drops = Block.getDrops(state, level, best, null);
                level.destroyBlock(best, false, mob);
                for (ItemStack drop : drops) {
                    ItemStack rest = store(level, drop);
                    if (!rest.isEmpty()) mob.spawnAtLocation(rest);
                }
                // Replants only with an item of this same crop block, which the harvested drops
                // just stored can supply.
                if (!take(level, s -> s.getItem() instanceof BlockItem b && b.getBlock() == crop, true).isEmpty()) {
                    level.setBlockAndUpdate(best, crop.defaultBlockState());
                }
            } else if (take(level, MercWork::isSeed, true).getItem() instanceof BlockItem seed) {
                level.setBlockAndUpdate(best, seed.getBlock().defaultBlockState());
            }
        }

        /**
         * Per kind: slaughters grown-up adults above the stock, or feeds a ready adult while there
         * are fewer than twice the stock (calves included). Named, leashed and tamed ones are left alone.
         */
        private void animals(ServerLevel level, Vec3 home, MercData data) {
            // A negative per-mercenary target falls back to the configured stock.
            int keep = data.animalTarget() < 0 ? Config.MERC_ANIMAL_TARGET.get() : data.animalTarget();
            Map<EntityType<?>, List<Animal>> kinds = new HashMap<>();
            // Looks within the area radius of home, skipping named animals, leashed ones and any
            // with an owner.
            for (Animal a : level.getEntitiesOfClass(Animal.class, new AABB(home, home).inflate(areaRadius(data)),
                    a -> a.isAlive() && !a.hasCustomName() && !a.isLeashed() && !(a instanceof OwnableEntity o && o.getOwnerUUID() != null))) {
                kinds.computeIfAbsent(a.getType(), k -> new ArrayList<>()).add(a);
            }
            for (List<Animal> kind : kinds.values()) {
                List<Animal> adults = kind.stream().filter(a -> !a.isBaby()).toList();
                // Culls at most one animal per step, always the last adult in the list for that
                // kind.
                if (adults.size() > keep) {
                    Animal victim = adults.get(adults.size() - 1);
                    if (reach(victim.blockPosition())) {
                        // Maximum damage credited to the mercenary kills the animal in one hit.
                        victim.hurt(mob.damageSources().mobAttack(mob), Float.MAX_VALUE);
                        // Item entities within 2 blocks of the body are stored. Fully stored items
                        // are removed, and partly stored ones keep their leftover.
                        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, victim.getBoundingBox().inflate(2), ItemEntity::isAlive)) {
                            ItemStack rest = store(level, item.getItem());
                            if (rest.isEmpty()) item.discard(); else item.setItem(rest);
                        }
                    }
                    // One action per step: after a cull, or a walk toward one, no other kind is
                    // handled.
                    return;
                }
                // Age 0 means an adult with no breeding cooldown.
                List<Animal> ready = adults.stream().filter(a -> a.getAge() == 0).toList();
                Animal next = ready.stream().filter(Animal::canFallInLove).findFirst().orElse(null);
                // Breeds when the kind, babies included, is below twice the stock, at least two
                // adults are ready, and food is available. Example: with a stock of 4, three
                // adults and two calves make 5, which is below 8.
                if (kind.size() < 2 * keep && ready.size() >= 2 && next != null && !take(level, next::isFood, false).isEmpty()) {
                    // Food is removed only once he has reached the animal. setInLove(null) credits
                    // no player.
                    if (reach(next.blockPosition()) && !take(level, next::isFood, true).isEmpty()) next.setInLove(null);
                    return;
                }
            }
        }

        /** True when he stands at pos; otherwise he walks there. */
        private boolean reach(BlockPos pos) {
            // Within 3 blocks (squared distance 9) of the block center counts as arrived.
            if (pos.distToCenterSqr(mob.position()) <= 9) return true;
            mob.getNavigation().moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 1.0);
            return false;
        }

        /** One matching item from the pouch, else a linked barrel (EMPTY if none); with remove, taken out. */
        private ItemStack take(ServerLevel level, Predicate<ItemStack> filter, boolean remove) {
            GuardPouch pouch = MobData.get(mob, MobData.MERC_POUCH);
            for (int i = 0; i < pouch.getContainerSize(); i++) {
                ItemStack s = pouch.getItem(i);
                // Without remove, a one-item copy is returned and the source is left unchanged.
                if (!s.isEmpty() && filter.test(s)) return remove ? pouch.removeItem(i, 1) : s.copyWithCount(1);
            }
            for (IItemHandler h : barrels(level)) {
                for (int i = 0; i < h.getSlots(); i++) {
                    ItemStack s = h.getStackInSlot(i);
                    if (!s.isEmpty() && filter.test(s)) return remove ? h.extractItem(i, 1, false) : s.copyWithCount(1);
                }
            }
            return ItemStack.EMPTY;
        }

        /** Into the linked barrels, then the pouch; returns what found no room. */
        private ItemStack store(ServerLevel level, ItemStack stack) {
            // Works on a copy so the caller's stack is not changed. Barrels are filled first, and
            // only the rest goes to the pouch.
            ItemStack rest = stack.copy();
            for (IItemHandler h : barrels(level)) {
                for (int i = 0; i < h.getSlots() && !rest.isEmpty(); i++) rest = h.insertItem(i, rest, false);
            }
            return rest.isEmpty() ? rest : MobData.get(mob, MobData.MERC_POUCH).insert(rest);
        }

        private List<IItemHandler> barrels(ServerLevel level) {
            List<IItemHandler> barrels = new ArrayList<>();
            for (BlockPos pos : linkedPositions(mob)) {
                // Unloaded positions are skipped without being loaded, and so are blocks with no
                // item handler.
                IItemHandler h = level.isLoaded(pos) ? handler(level, pos) : null;
                if (h != null) barrels.add(h);
            }
            return barrels;
        }

        private void craftOnce(ServerLevel level) {
            List<IItemHandler> barrels = barrels(level);
            // Without a loaded linked container there is nothing to check stock against or craft
            // from.
            if (barrels.isEmpty()) return;
            MercRecipes recipes = MobData.get(mob, MobData.MERC_RECIPES);
            // The tables in his work area: a crafting table, and the TaCZ gunsmith tables by block id.
            boolean craftingTable = false;
            Set<ResourceLocation> gunsmiths = new HashSet<>();
            int r = (int) areaRadius(Mercenaries.data(mob));
            // Scans the same box as farming around the home point; canUse has already checked that
            // home exists.
            for (BlockPos pos : BlockPos.withinManhattan(BlockPos.containing(home(mob)), r, 2, r)) {
                BlockState state = level.getBlockState(pos);
                craftingTable |= Compat.isCraftingTable(state);
                ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
                // A block id counts as a gunsmith table when TaCZ indexes it as a common block.
                if (TimelessAPI.getCommonBlockIndex(id).isPresent()) gunsmiths.add(id);
            }
            // Copies of every barrel stack, so counting and trial crafting leave the barrels
            // untouched.
            List<ItemStack> pool = new ArrayList<>();
            for (IItemHandler h : barrels) {
                for (int i = 0; i < h.getSlots(); i++) pool.add(h.getStackInSlot(i).copy());
            }
            for (int slot = 0; slot < MercRecipes.SLOTS; slot++) {
                ItemStack want = recipes.result(slot);
                if (want.isEmpty()) continue;
                int have = 0;
                for (ItemStack s : pool) if (MercCrafting.sameKind(s, want)) have += s.getCount();
                // Crafts only below target. Example: a target of 16 with 12 in the barrels crafts,
                // while 16 skips the slot.
                if (have >= recipes.target(slot)) continue;
                boolean noTable = false;
                for (MercCrafting.Candidate c : MercCrafting.candidates(level, recipes, slot)) {
                    // A TaCZ candidate needs a gunsmith table in the area that allows its id.
                    // Every other candidate needs a crafting table.
                    if (c.tacz() ? gunsmiths.stream().noneMatch(t -> MercCrafting.tableAllows(level, t, c.id())) : !craftingTable) {
                        noTable = true;
                        continue;
                    }
                    // The trial runs on a fresh copy of the pool so it can consume items without
                    // affecting later candidates.
                    if (MercCrafting.times(copy(pool), c.ingredients(), 1) < 1) continue;
                    // Removes one item per ingredient entry from the real barrels.
                    for (Ingredient ing : c.ingredients()) take(barrels, ing);
                    ItemStack rest = c.result().copy();
                    for (IItemHandler h : barrels) {
                        for (int i = 0; i < h.getSlots() && !rest.isEmpty(); i++) rest = h.insertItem(i, rest, false);
                    }
                    if (!rest.isEmpty()) mob.spawnAtLocation(rest);
                    // At most one craft per step, even when other slots are also below target.
                    return;
                }
                // Reached when no candidate crafted for this slot. If any candidate was skipped
                // for lack of a table the report names the table, otherwise missing ingredients,
                // which also covers a slot with no candidates.
                if (noTable) notice(mob, "no_table", "There's no table in my work area to craft " + want.getHoverName().getString() + " at.");
                else notice(mob, "missing_ingredients", "I'm missing ingredients for " + want.getHoverName().getString() + ".");
            }
        }

        /**
         * A deep copy, so the trial in times cannot change the stacks in the pool.
         */
        private static List<ItemStack> copy(List<ItemStack> pool) {
            List<ItemStack> out = new ArrayList<>();
            for (ItemStack s : pool) out.add(s.copy());
            return out;
        }

        /**
         * Removes one item from the first matching slot across the barrels, and does nothing if
         * none matches.
         */
        private static void take(List<IItemHandler> barrels, Ingredient ing) {
            for (IItemHandler h : barrels) {
                for (int i = 0; i < h.getSlots(); i++) {
                    if (!h.getStackInSlot(i).isEmpty() && ing.test(h.getStackInSlot(i))) {
                        h.extractItem(i, 1, false);
                        return;
                    }
                }
            }
        }
    }
}
