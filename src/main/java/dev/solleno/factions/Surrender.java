package dev.solleno.factions;

import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IAmmoBox;
import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.IGun;

import dev.solleno.Config;
import dev.solleno.diplomacy.Diplomacy;
import dev.solleno.diplomacy.Reputation;
import dev.solleno.factions.events.Bases;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * White-flag surrender in Faction Wars events ([diplomacy.truce] surrender_in_events). A player
 * holding a valid truce flag, who has not hit a war mob for surrender_grace_seconds, surrenders
 * to every running war near him whose side is after him: battles spare him, hunts, ambushes and
 * caravan raids take his TaCZ gear and let him go, and the player a siege was declared on
 * capitulates and has his base plundered.
 */
public final class Surrender {

    /** Per player: time of his last hit on a war mob. */
    private static final Map<UUID, Long> LAST_HIT = new HashMap<>();

    private Surrender() {}

    public static void reset() {
        LAST_HIT.clear();
    }

    public static void onPlayerHit(ServerPlayer player, long now) {
        LAST_HIT.put(player.getUUID(), now);
    }

    public static void tick(MinecraftServer server, long now) {
        if (!Config.TRUCE_SURRENDER.get()) return;
        long grace = Config.TRUCE_SURRENDER_GRACE.get() * 20L;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isSpectator() || !player.isAlive() || !Diplomacy.hasTruce(player)) continue;
            Long last = LAST_HIT.get(player.getUUID());
            if (last != null && now - last < grace) continue;
            for (War war : new ArrayList<>(WarManager.all())) {
                ServerLevel level = server.getLevel(war.dimension);
                // `spared` also marks players that already surrendered to this war.
                if (level == null || player.level() != level || !war.isRunning() || war.spared.contains(player.getUUID())
                        || !(player.getUUID().equals(war.owner) || Notices.isInRange(player, Vec3.atCenterOf(war.center)))) {
                    continue;
                }
                int side = after(war, 1, player) ? 1 : after(war, 0, player) ? 0 : -1;
                // A side with no one present takes nothing.
                if (side >= 0 && !war.side(side).members.isEmpty()) surrender(level, war, side, player, now);
            }
        }
    }

    /** Whether side {@code side} of the war is after the player. */
    private static boolean after(War war, int side, ServerPlayer player) {
        War.Side warSide = war.side(side);
        if (FactionRegistry.get(warSide.faction) != null) {
            return WarManager.isHostile(new WarMember(war.id, side, warSide.faction, ""), player);
        }
        return warSide.hostilePlayers.contains(player.getUUID())
                || war.isCaravan() && CaravanManager.isHostile(war, side, player.getUUID());
    }

    private static void surrender(ServerLevel level, War war, int side, ServerPlayer player, long now) {
        UUID uuid = player.getUUID();
        war.spared.add(uuid);
        for (War.Side s : war.sides) s.hostilePlayers.remove(uuid);
        dropTarget(level, war, player);
        WarManager.setDirty();
        Component winners = WarManager.factionName(war, side);
        if (war.isSiege() && uuid.equals(war.owner)) {
            int taken = plunder(level, war, player);
            war.surrendered = true;
            player.sendSystemMessage(Component.literal("You raised the white flag. ").withStyle(ChatFormatting.YELLOW)
                    .append(winners).append(Component.literal(" took " + taken + " stacks from your base.")
                            .withStyle(ChatFormatting.YELLOW)));
            WarManager.finish(level, war, 1, now);
        } else if (war.isHunt() || war.isCaravan()) {
            int taken = confiscate(player);
            player.sendSystemMessage(Component.literal("You raised the white flag. ").withStyle(ChatFormatting.YELLOW)
                    .append(winners).append(Component.literal(" took your guns, ammo and attachments ("
                            + taken + " stacks) and let you go.").withStyle(ChatFormatting.YELLOW)));
            if (war.isCaravan() && side == 1) {
                // Side 1 raids the caravan, so he was escorting it: the escort failed, he is no escort any more.
                war.extra.getCompound("choices").putString(uuid.toString(), CaravanManager.NEUTRAL);
                Faction caravan = FactionRegistry.get(war.side(0).faction);
                if (caravan != null && Reputation.enabled()) {
                    Reputation.add(player, caravan, -Config.REP_WHITE_FLAG_ESCORT.get());
                }
            }
            if (war.isHunt() && uuid.equals(war.owner)) {
                // The prey gave up: the hunters have what they came for.
                war.surrendered = true;
                WarManager.finish(level, war, 1, now);
            }
        } else {
            player.sendSystemMessage(Component.literal("You raised the white flag: ").withStyle(ChatFormatting.YELLOW)
                    .append(winners).append(Component.literal(" treat you as a spectator again.")
                            .withStyle(ChatFormatting.YELLOW)));
        }
    }

    /** War mobs that target the player let go of him. */
    private static void dropTarget(ServerLevel level, War war, ServerPlayer player) {
        for (War.Side side : war.sides) {
            for (UUID member : side.members) {
                if (level.getEntity(member) instanceof Mob mob && mob.getTarget() == player) mob.setTarget(null);
            }
        }
    }

    private static boolean isTacz(ItemStack stack) {
        return IGun.getIGunOrNull(stack) != null || IAmmo.getIAmmoOrNull(stack) != null
                || IAttachment.getIAttachmentOrNull(stack) != null || stack.getItem() instanceof IAmmoBox;
    }

    /** Removes every TaCZ gun, ammo (box) and attachment from the player. Returns the stacks taken. */
    private static int confiscate(ServerPlayer player) {
        var inventory = player.getInventory();
        int taken = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (!inventory.getItem(slot).isEmpty() && isTacz(inventory.getItem(slot))) {
                inventory.setItem(slot, ItemStack.EMPTY);
                taken++;
            }
        }
        return taken;
    }

    /**
     * Deletes plunder_share of the filled container slots in the base (at most plunder_max_stacks),
     * plunder_tacz_share of them TaCZ items if there are enough. The base is base.radius around
     * the owner's base, or around the commander without one. Returns the stacks taken.
     */
    private static int plunder(ServerLevel level, War war, ServerPlayer owner) {
        GlobalPos home = Bases.home(owner);
        LivingEntity commander = SiegeManager.commanderEntity(level, war);
        BlockPos center = home != null && home.dimension() == level.dimension() ? home.pos()
                : commander != null ? commander.blockPosition() : war.center;
        int radius = Config.FW_BASE_RADIUS.get();
        List<Object[]> tacz = new ArrayList<>();
        List<Object[]> other = new ArrayList<>();
        // The base is a column: every loaded chunk within the radius, at any height.
        for (int cx = (center.getX() - radius) >> 4; cx <= (center.getX() + radius) >> 4; cx++) {
            for (int cz = (center.getZ() - radius) >> 4; cz <= (center.getZ() + radius) >> 4; cz++) {
                BlockPos corner = new BlockPos(cx << 4, center.getY(), cz << 4);
                if (!level.isLoaded(corner)) continue;
                for (BlockEntity be : level.getChunkAt(corner).getBlockEntities().values()) {
                    long dx = be.getBlockPos().getX() - center.getX();
                    long dz = be.getBlockPos().getZ() - center.getZ();
                    if (dx * dx + dz * dz > (long) radius * radius || !(be instanceof Container container)) continue;
                    for (int slot = 0; slot < container.getContainerSize(); slot++) {
                        ItemStack stack = container.getItem(slot);
                        if (!stack.isEmpty()) (isTacz(stack) ? tacz : other).add(new Object[] {container, slot});
                    }
                }
            }
        }
        int count = (int) Math.min(Config.TRUCE_PLUNDER_MAX_STACKS.get(),
                Math.round((tacz.size() + other.size()) * Config.TRUCE_PLUNDER_SHARE.get()));
        Random random = new Random(level.getRandom().nextLong());
        Collections.shuffle(tacz, random);
        Collections.shuffle(other, random);
        int fromTacz = (int) Math.min(tacz.size(), Math.round(count * Config.TRUCE_PLUNDER_TACZ_SHARE.get()));
        // Too few other items: more TaCZ items fill the rest.
        fromTacz = Math.max(fromTacz, Math.min(tacz.size(), count - other.size()));
        List<Object[]> taken = new ArrayList<>(tacz.subList(0, fromTacz));
        taken.addAll(other.subList(0, Math.min(other.size(), count - fromTacz)));
        for (Object[] slot : taken) {
            Container container = (Container) slot[0];
            container.setItem((Integer) slot[1], ItemStack.EMPTY);
            container.setChanged();
        }
        return taken.size();
    }
}
