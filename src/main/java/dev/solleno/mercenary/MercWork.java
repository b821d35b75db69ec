package dev.solleno.mercenary;

import dev.solleno.Config;
import dev.solleno.platform.Inventories;
import dev.solleno.platform.MobData;
import dev.solleno.pouch.GuardPouch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;

/** Duty, work area, containers and speech of working mercenaries, plus the crafting job. */
public final class MercWork {

    /** Ticks between two reports of the same thing by one mercenary. */
    private static final long NOTICE_COOLDOWN = 6000;
    private static final Map<String, Long> LAST_NOTICE = new HashMap<>();

    private MercWork() {}

    /** On duty by his schedule; modes without a schedule always are. */
    public static boolean onDuty(Mob mob) {
        MercData data = Mercenaries.data(mob);
        if (!data.hasSchedule() || data.schedule() == MercData.ALWAYS) return true;
        return mob.level().isDay() == (data.schedule() == MercData.DAY);
    }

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
            if (pos.dimension().equals(mob.level().dimension())) list.add(pos.pos());
        }
        return list;
    }

    /** His guard, wait or work point in this dimension, or null. */
    public static Vec3 home(Mob mob) {
        return Mercenaries.data(mob).home().filter(h -> h.dimension().equals(mob.level().dimension()))
                .map(h -> Vec3.atBottomCenterOf(h.pos())).orElse(null);
    }

    /** Tells the owner (if online), at most once every five minutes per mercenary and key. */
    public static void notice(Mob mob, String key, String fallback) {
        ServerPlayer owner = Mercenaries.owner(mob);
        if (owner == null) return;
        long now = mob.level().getGameTime();
        Long last = LAST_NOTICE.get(mob.getUUID() + key);
        if (last != null && now - last < NOTICE_COOLDOWN && now >= last) return;
        LAST_NOTICE.put(mob.getUUID() + key, now);
        owner.sendSystemMessage(Component.literal("[Mercenary] ").withStyle(ChatFormatting.GOLD)
                .append(Component.empty().append(mob.getName())).append(": ")
                .append(Component.translatableWithFallback("message.solleno." + key, fallback).withStyle(ChatFormatting.YELLOW)));
    }

    /** Containers (anything with an item handler) within radius of center, in loaded chunks. */
    public static List<BlockPos> containersNear(ServerLevel level, Vec3 center, int radius) {
        List<BlockPos> found = new ArrayList<>();
        BlockPos c = BlockPos.containing(center);
        for (int cx = (c.getX() - radius) >> 4; cx <= (c.getX() + radius) >> 4; cx++) {
            for (int cz = (c.getZ() - radius) >> 4; cz <= (c.getZ() + radius) >> 4; cz++) {
                BlockPos corner = new BlockPos(cx << 4, c.getY(), cz << 4);
                if (!level.isLoaded(corner)) continue;
                for (BlockPos pos : level.getChunkAt(corner).getBlockEntities().keySet()) {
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
        for (int i = 0; i < handler.getSlots(); i++) {
            if (!handler.getStackInSlot(i).isEmpty() && filter.test(handler.getStackInSlot(i))) return true;
        }
        return false;
    }

    /** Moves up to max matching items into the pouch, then the off hand; returns how many moved. */
    public static int extract(IItemHandler handler, Predicate<ItemStack> filter, int max, Mob mob) {
        GuardPouch pouch = MobData.get(mob, MobData.MERC_POUCH);
        int moved = 0;
        for (int i = 0; i < handler.getSlots() && moved < max; i++) {
            ItemStack peek = handler.getStackInSlot(i);
            if (peek.isEmpty() || !filter.test(peek)) continue;
            ItemStack taken = handler.extractItem(i, max - moved, false);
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
            if (!rest.isEmpty()) mob.spawnAtLocation(rest);
            moved += taken.getCount() - rest.getCount();
            if (taken.getCount() - rest.getCount() <= 0) break;
        }
        return moved;
    }

    /** The work goal Mercenaries adds to every mercenary. */
    static Goal goal(PathfinderMob mob) {
        return new CraftGoal(mob);
    }

    /**
     * Crafting job: every craft_seconds he crafts one of his recipes whose result is below its
     * target in his barrels, from ingredients in those barrels, and puts the result there.
     */
    private static final class CraftGoal extends Goal {
        private final PathfinderMob mob;
        private int wait;

        CraftGoal(PathfinderMob mob) {
            this.mob = mob;
        }

        @Override
        public boolean canUse() {
            if (--wait > 0) return false;
            wait = (int) Math.max(5, Config.MERC_CRAFT_SECONDS.get() * 20);
            MercData data = Mercenaries.data(mob);
            if (data.mode() != MercData.WORK || data.task() != MercData.TASK_CRAFT || !onDuty(mob)
                    || Mercenaries.target(mob) != null || !(mob.level() instanceof ServerLevel level)) return false;
            craftOnce(level);
            return false;
        }

        private void craftOnce(ServerLevel level) {
            List<IItemHandler> barrels = new ArrayList<>();
            for (BlockPos pos : linkedPositions(mob)) {
                IItemHandler h = level.isLoaded(pos) ? handler(level, pos) : null;
                if (h != null) barrels.add(h);
            }
            if (barrels.isEmpty()) return;
            MercRecipes recipes = MobData.get(mob, MobData.MERC_RECIPES);
            List<ItemStack> pool = new ArrayList<>();
            for (IItemHandler h : barrels) {
                for (int i = 0; i < h.getSlots(); i++) pool.add(h.getStackInSlot(i).copy());
            }
            for (int slot = 0; slot < MercRecipes.SLOTS; slot++) {
                ItemStack want = recipes.result(slot);
                if (want.isEmpty()) continue;
                int have = 0;
                for (ItemStack s : pool) if (MercCrafting.sameKind(s, want)) have += s.getCount();
                if (have >= recipes.target(slot)) continue;
                for (MercCrafting.Candidate c : MercCrafting.candidates(level, recipes, slot)) {
                    if (MercCrafting.times(copy(pool), c.ingredients(), 1) < 1) continue;
                    for (Ingredient ing : c.ingredients()) take(barrels, ing);
                    ItemStack rest = c.result().copy();
                    for (IItemHandler h : barrels) {
                        for (int i = 0; i < h.getSlots() && !rest.isEmpty(); i++) rest = h.insertItem(i, rest, false);
                    }
                    if (!rest.isEmpty()) mob.spawnAtLocation(rest);
                    return;
                }
                notice(mob, "missing_ingredients", "I'm missing ingredients for " + want.getHoverName().getString() + ".");
            }
        }

        private static List<ItemStack> copy(List<ItemStack> pool) {
            List<ItemStack> out = new ArrayList<>();
            for (ItemStack s : pool) out.add(s.copy());
            return out;
        }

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
