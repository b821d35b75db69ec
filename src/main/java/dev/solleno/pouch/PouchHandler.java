package dev.solleno.pouch;

import dev.solleno.Config;
import dev.solleno.compat.GuardVillagers;
import dev.solleno.platform.MobData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * The [guards.pouch] of Guard Villagers guards: sneak + right-click opens it for players who may
 * open the guard's inventory, and its contents drop when the guard dies.
 */
public final class PouchHandler {

    private PouchHandler() {}

    /** The guard's pouch, created on first use, with its owner bound. */
    public static GuardPouch getPouch(Mob mob) {
        GuardPouch pouch = MobData.get(mob, MobData.POUCH);
        pouch.setOwner(mob);
        return pouch;
    }

    private static boolean enabled() {
        return Config.SPEC.isLoaded() && Config.POUCH_ENABLED != null && Config.POUCH_ENABLED.get();
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.isShiftKeyDown()) return;
        if (!(event.getTarget() instanceof Mob mob) || !GuardVillagers.isGuard(mob) || !enabled()) return;
        if (!GuardVillagers.canOpenInventory(mob, player)) return;
        GuardPouch pouch = getPouch(mob);
        int rows = Math.max(1, Math.min(3, pouch.getContainerSize() / 9));
        MenuType<ChestMenu> type = rows == 1 ? MenuType.GENERIC_9x1 : rows == 2 ? MenuType.GENERIC_9x2 : MenuType.GENERIC_9x3;
        player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new ChestMenu(type, id, inventory, pouch, rows),
                Component.translatableWithFallback("container.solleno.guard_pouch", "Guard Pouch")));
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    /** Above GuardDrops' LOWEST filter, so the pouch ammo takes part in its drop roll. */
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !GuardVillagers.isGuard(mob)) return;
        if (!MobData.has(mob, MobData.POUCH)) return;
        GuardPouch pouch = getPouch(mob);
        for (int i = 0; i < pouch.getContainerSize(); i++) {
            // Emptied as it is added, so nothing drops twice.
            ItemStack stack = pouch.removeItemNoUpdate(i);
            if (!stack.isEmpty()) {
                event.getDrops().add(new ItemEntity(mob.level(), mob.getX(), mob.getY(), mob.getZ(), stack));
            }
        }
    }
}
