/*
 * Keeps the life of a hired mob: hiring from a contract, loyalty and damage rules between an
 * owner's side and others, orders from the window, and the game events that keep the state
 * consistent. Each mercenary's state is a MercData attached to the mob, read through mercOf and
 * replaced through setData. MercRegistry holds every owner's ids and is updated on hire, rename,
 * release and death. Linking is two calls: startLinking records player to mercenary in LINKING,
 * and the next sneaking right-click on a container by that player consumes the entry. The join
 * handler adds the movement, resupply, work and gun goals once per mob.
 */
package dev.solleno.mercenary;

import com.tacz.guns.api.item.IGun;

import dev.solleno.AmmoUtil;
import dev.solleno.Config;
import dev.solleno.GunEquipper;
import dev.solleno.ai.GunAttackGoal;
import dev.solleno.ai.GunTargetGoal;
import dev.solleno.diplomacy.Reputation;
import dev.solleno.factions.Faction;
import dev.solleno.factions.FactionRegistry;
import dev.solleno.factions.Factions;
import dev.solleno.factions.Relation;
import dev.solleno.factions.WarManager;
import dev.solleno.factions.WarMember;
import dev.solleno.guard.ArmedGuard;
import dev.solleno.guard.GuardAccess;
import dev.solleno.mixin.MobAccessor;
import dev.solleno.platform.Compat;
import dev.solleno.platform.Inventories;
import dev.solleno.platform.ItemData;
import dev.solleno.platform.Menus;
import dev.solleno.platform.MobData;
import dev.solleno.pouch.GuardPouch;
import dev.solleno.teams.Teams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Mercenaries: hired from a contract, loyal to their owner (and his team), ordered through their
 * window. The state lives in the mob's {@link MercData}; {@link MercRegistry} keeps a per-owner list.
 */
public final class Mercenaries {

    /** Who linked from which window: player to mercenary, for the next sneak-click on a container. */
    private static final Map<UUID, UUID> LINKING = new HashMap<>();
    /**
     * Size in blocks of the box around the victim in which mercenaries are recruited to fight.
     */
    private static final double DEFEND_RANGE = 32.0;

    private Mercenaries() {}

    /** Needs Faction Wars ("reputation and mercenaries come with it") and [mercenaries] enabled. */
    public static boolean enabled() {
        return Factions.enabled() && Config.MERC_ENABLED.get();
    }

    /** The mercenary data, or null for anything that isn't a mercenary. Never attaches data. */
    public static MercData mercOf(Entity entity) {
        // Players are never mercenaries. Checking has before get avoids attaching data to mobs
        // that have none.
        if (entity == null || entity instanceof Player || !MobData.has(entity, MobData.MERCENARY)) return null;
        MercData data = MobData.get(entity, MobData.MERCENARY);
        // Data can be attached but inactive, as it is after release, so the flag decides.
        return data.isMercenary() ? data : null;
    }

    public static boolean isMercenary(Entity entity) {
        return mercOf(entity) != null;
    }

    /** A mercenary's engage range: engage_radius, at most 24 blocks without a gun. */
    public static double engageRange(Mob mob) {
        int radius = Config.MERC_ENGAGE_RADIUS.get();
        // Without a TaCZ gun in the main hand the range is capped at 24. Example: engage_radius 40
        // gives 40 with a gun and 24 without.
        return IGun.getIGunOrNull(mob.getMainHandItem()) != null ? radius : Math.min(radius, 24);
    }

    public static MercData data(Mob mob) {
        MercData data = mercOf(mob);
        // Returns MercData.NONE rather than null, so callers read mode, schedule or faction
        // without a null check.
        return data != null ? data : MercData.NONE;
    }

    static void setData(Mob mob, MercData data) {
        MobData.set(mob, MobData.MERCENARY, data);
    }

    /** The owner if he is online, else null. */
    public static ServerPlayer owner(Mob mob) {
        MercData data = mercOf(mob);
        // Null on the client side, for non-mercenaries and while the owner is offline.
        return data != null && mob.level() instanceof ServerLevel level
                ? level.getServer().getPlayerList().getPlayer(data.owner()) : null;
    }

    public static LivingEntity target(Mob mob) {
        return mob.getTarget();
    }

    /** Horizontal distance. */
    public static double distance(Vec3 a, Vec3 b) {
        // The vertical axis is ignored, so height difference does not add to the distance.
        double dx = a.x - b.x;
        double dz = a.z - b.z;
        return Math.sqrt(dx * dx + dz * dz);
    }

    public static boolean isOwner(Player player, Mob merc) {
        MercData data = mercOf(merc);
        return data != null && data.owner().equals(player.getUUID());
    }

    /** Teammates of the owner may look. */
    static boolean mayView(Player player, Mob merc) {
        MercData data = mercOf(merc);
        return data != null && Teams.sameSide(data.owner(), player.getUUID());
    }

    /** Owner, or a teammate when members_command_mercs is on. */
    static boolean mayCommand(Player player, Mob merc) {
        // Teammates may command only when members_command_mercs is on.
        return isOwner(player, merc) || (Config.TEAMS_MERC_COMMANDS.get() && mayView(player, merc));
    }

    /** The editable name: the plain text without a faction nameplate's " | Faction" part. */
    public static Component baseName(Component customName) {
        String text = customName.getString();
        // Cuts at the first " | " and drops all styling. Example: "Bob | Red Hand" becomes "Bob".
        int plate = text.indexOf(" | ");
        return Component.literal(plate >= 0 ? text.substring(0, plate) : text);
    }

    public static void open(ServerPlayer player, Mob merc) {
        Faction faction = FactionRegistry.get(data(merc).faction());
        String name = faction == null ? "" : faction.name();
        // The name is capped at 64 characters, the same limit writeUtf uses below, and that
        // shortened name also goes to the server-side menu.
        String shown = name.length() > 64 ? name.substring(0, 64) : name;
        // White is used when the faction no longer exists.
        int color = faction == null ? 0xFFFFFF : faction.color().getValue();
        Menus.open(player, new SimpleMenuProvider(
                (id, inv, p) -> MercenaryMenu.forMerc(id, inv, merc, shown, color), merc.getName()), buf -> {
                    // Extra menu data: entity id, faction name, color and a false flag.
                    buf.writeVarInt(merc.getId());
                    buf.writeUtf(shown, 64);
                    buf.writeInt(color);
                    buf.writeBoolean(false);
                });
    }

    /**
     * Loyalty: a mercenary stands with his owner, the owner's other mercenaries and his team; he is
     * an enemy of monsters and of war mobs hostile to his owner. Null when neither is a mercenary.
     */
    public static Relation relation(Entity a, Entity b) {
        MercData ma = mercOf(a);
        MercData mb = mercOf(b);
        if (ma == null && mb == null) return null;
        // A mercenary's side is his owner and a player's side is himself. Any other entity has
        // none.
        UUID sa = ma != null ? ma.owner() : a instanceof Player pa ? pa.getUUID() : null;
        UUID sb = mb != null ? mb.owner() : b instanceof Player pb ? pb.getUUID() : null;
        // At least one of the pair is a mercenary here. Example: mercenaries of owners on
        // different teams are NEUTRAL to each other.
        if (sa != null && sb != null) return Teams.sameSide(sa, sb) ? Relation.ALLY : Relation.NEUTRAL;
        // Exactly one side is null at this point, so other is the entity that is neither a
        // mercenary nor a player.
        Entity other = ma != null ? b : a;
        Mob merc = (Mob) (ma != null ? a : b);
        WarMember member = Factions.member(other);
        ServerPlayer owner = owner(merc);
        // A war mob is an enemy only while the owner is online and the war rules make it hostile
        // to him.
        if (member != null) return owner != null && WarManager.isHostile(member, owner) ? Relation.ENEMY : Relation.NEUTRAL;
        return other instanceof Enemy ? Relation.ENEMY : Relation.NEUTRAL;
    }

    // -- hiring -------------------------------------------------------------------------------

    /** Hires the contract's mercenary next to the player. True when one was hired. */
    public static boolean hire(ServerPlayer player, ItemStack contract) {
        ServerLevel level = player.serverLevel();
        Faction faction = FactionRegistry.get(ItemData.getContractFaction(contract));
        EntityType<?> type = MercContract.type(contract);
        // Checks run in order: mercenaries disabled, faction or type unknown, reputation below
        // Friendly when reputation is on, then the owner's mercenary cap. The first that fails is
        // shown.
        String problem = !enabled() ? "Mercenaries are switched off."
                : faction == null || type == null ? "This contract is no longer valid."
                : Reputation.enabled() && Reputation.tier(player, faction).ordinal() < Reputation.Tier.FRIENDLY.ordinal()
                ? "You need at least Friendly reputation with " + faction.name() + "."
                : MercRegistry.count(player.getUUID()) >= Config.MERC_MAX.get()
                ? "You already lead " + Config.MERC_MAX.get() + " mercenaries." : null;
        if (problem != null) {
            player.displayClientMessage(Component.literal(problem).withStyle(ChatFormatting.RED), true);
            return false;
        }
        CompoundTag snapshot = ItemData.getContractEntity(contract);
        // A contract with a snapshot restores that exact guard. Otherwise a fresh mob of the
        // contract's type is created.
        Entity entity = snapshot != null ? EntityType.create(snapshot, level).orElse(null) : type.create(level);
        // Only pathfinding mobs can be hired, because the added goals need navigation.
        if (!(entity instanceof PathfinderMob mob)) {
            player.displayClientMessage(Component.literal("This contract is no longer valid.").withStyle(ChatFormatting.RED), true);
            return false;
        }
        BlockPos spot = MercLeashGoal.spotNear(level, mob, player.blockPosition());
        if (spot == null) spot = player.blockPosition();
        // He is placed at the middle of the spot, turned 180 degrees from the player's facing.
        mob.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, player.getYRot() + 180F, 0F);
        // Only fresh mobs are finalized, armed and given start ammo. A restored guard keeps his
        // own gear and pouch.
        if (snapshot == null) {
            Compat.finalizeSpawn(mob, level, level.getCurrentDifficultyAt(spot), MobSpawnType.MOB_SUMMONED);
            if (mob.getMainHandItem().isEmpty()) GunEquipper.equip(mob, level.registryAccess(), mob.getRandom());
            // Start magazines go into the pouch.
            GuardPouch pouch = MobData.get(mob, MobData.MERC_POUCH);
            AmmoUtil.getGunData(mob.getMainHandItem()).ifPresent(data -> {
                if (Config.MERC_START_MAGAZINES.get() > 0) {
                    // Start ammo is rounds per magazine times start_magazines. Example: 30 rounds
                    // and 2 magazines insert 60.
                    AmmoUtil.createAmmoStacks(data.getAmmoId(), GunEquipper.ammoPerMagazine(data) * Config.MERC_START_MAGAZINES.get()).forEach(pouch::insert);
                }
            });
        }
        // The data is set before addFreshEntity so onJoin already sees a mercenary and adds his
        // goals. A snapshot's old data is replaced.
        setData(mob, MercData.create(player.getUUID(), player.getGameProfile().getName(), faction.id()));
        mob.setPersistenceRequired();
        level.addFreshEntity(mob);
        MercRegistry.put(player.getUUID(), mob.getUUID(), entry(mob));
        // In creative mode the contract is kept.
        if (!player.isCreative()) contract.shrink(1);
        player.sendSystemMessage(Component.literal("[Mercenary] ").withStyle(ChatFormatting.GOLD)
                .append(Component.empty().append(mob.getName()))
                .append(Component.literal(" joins you. Right-click him for orders.").withStyle(ChatFormatting.YELLOW)));
        return true;
    }

    private static MercRegistry.Entry entry(Mob mob) {
        // Registry entry: the custom name or an empty string, the entity type id and the faction
        // id.
        return new MercRegistry.Entry(mob.getCustomName() == null ? "" : mob.getCustomName().getString(),
                BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).toString(), data(mob).faction());
    }

    /** A rare contract as reward (caravan escort, won siege); nothing without a faction. */
    public static void maybeReward(ServerPlayer owner, Faction faction, String reason) {
        // Rewards only when the roll is below contract_chance. Example: a chance of 0.05 rewards
        // about one call in twenty.
        if (faction == null || !enabled() || owner.getRandom().nextDouble() >= Config.MERC_CONTRACT_CHANCE.get()) return;
        ItemStack contract = MercContract.create(faction, owner.getRandom());
        // If the inventory is full the contract is dropped at the player.
        if (!owner.getInventory().add(contract)) owner.drop(contract, false);
        owner.sendSystemMessage(Component.literal("[Mercenary] ").withStyle(ChatFormatting.GOLD)
                .append(Component.literal(reason + " You receive a mercenary contract from ").withStyle(ChatFormatting.YELLOW))
                .append(faction.displayName()).append(Component.literal(".").withStyle(ChatFormatting.YELLOW)));
    }

    /** A random faction hostile to the attackers and Friendly with the owner, or null. */
    public static Faction siegeContractFaction(ServerPlayer owner, Faction attackers, RandomSource random) {
        if (attackers == null) return null;
        List<Faction> candidates = new ArrayList<>();
        for (Faction f : FactionRegistry.all()) {
            // A faction qualifies when it is hostile to the attackers and, with reputation on, the
            // owner is at least Friendly with it.
            if (f.isHostileTo(attackers) && (!Reputation.enabled()
                    || Reputation.tier(owner, f).ordinal() >= Reputation.Tier.FRIENDLY.ordinal())) candidates.add(f);
        }
        return candidates.isEmpty() ? null : candidates.get(random.nextInt(candidates.size()));
    }

    // -- orders from the window -------------------------------------------------------------

    /** From the rename payload: the owner renames his mercenary, or a player with access a guard. */
    public static void rename(ServerPlayer player, int entityId, String name) {
        // The mob must be alive and within 10 blocks (squared distance 100).
        if (!(player.level().getEntity(entityId) instanceof Mob mob) || !mob.isAlive()
                || player.distanceToSqr(mob) > 100.0) return;
        if (isMercenary(mob)) {
            if (!isOwner(player, mob)) return;
            String clean = name.trim();
            // Trimmed and then cut to 32 characters. An empty result removes the custom name.
            if (clean.length() > 32) clean = clean.substring(0, 32);
            mob.setCustomName(clean.isEmpty() ? null : Component.literal(clean));
            // The registry entry is rewritten so it carries the new name.
            MercRegistry.put(player.getUUID(), mob.getUUID(), entry(mob));
        } else if (mob instanceof ArmedGuard guard && GuardAccess.canOpen(guard, player)) {
            guard.rename(name);
        }
    }

    /** Dismiss (he leaves) or make villager: drops gear and pouch, ends the contract. */
    static void release(Mob merc, boolean villager) {
        MercData data = mercOf(merc);
        if (data == null || !(merc.level() instanceof ServerLevel level)) return;
        // The pouch is emptied first, then every equipment slot is dropped and cleared, so the mob
        // leaves with nothing.
        dropPouch(merc);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = merc.getItemBySlot(slot);
            if (!stack.isEmpty()) {
                merc.spawnAtLocation(stack);
                merc.setItemSlot(slot, ItemStack.EMPTY);
            }
        }
        ServerPlayer owner = owner(merc);
        if (owner != null) {
            owner.sendSystemMessage(Component.literal("[Mercenary] ").withStyle(ChatFormatting.GOLD)
                    .append(Component.empty().append(merc.getName()))
                    .append(Component.literal(villager ? " lays down his arms." : " leaves your service.").withStyle(ChatFormatting.YELLOW)));
        }
        // Removing the data and the registry entry before discard keeps later lookups from seeing
        // him as a mercenary.
        MobData.remove(merc, MobData.MERCENARY);
        MercRegistry.remove(data.owner(), merc.getUUID());
        if (villager) {
            // The villager takes his position, yaw and custom name.
            Villager v = EntityType.VILLAGER.create(level);
            if (v != null) {
                v.moveTo(merc.getX(), merc.getY(), merc.getZ(), merc.getYRot(), 0F);
                v.setCustomName(merc.getCustomName());
                level.addFreshEntity(v);
            }
        }
        merc.discard();
    }

    private static void dropPouch(Mob merc) {
        // Mobs without a pouch are skipped, so none is attached just to be emptied.
        if (!MobData.has(merc, MobData.MERC_POUCH)) return;
        GuardPouch pouch = MobData.get(merc, MobData.MERC_POUCH);
        for (int i = 0; i < pouch.getContainerSize(); i++) {
            ItemStack stack = pouch.removeItemNoUpdate(i);
            if (!stack.isEmpty()) merc.spawnAtLocation(stack);
        }
    }

    static void startLinking(ServerPlayer player, Mob merc) {
        // A new call replaces any earlier link target for this player.
        LINKING.put(player.getUUID(), merc.getUUID());
        player.displayClientMessage(Component.literal("Sneak + right-click a barrel or chest to link or unlink it.")
                .withStyle(ChatFormatting.YELLOW), true);
    }

    // -- events -------------------------------------------------------------------------------

    /**
     * Runs after EndermanHandler and before TeamProtection and the NORMAL handlers: no hits between
     * an owner and his mercenaries. Mercenaries also join their owner's fights.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (ownSide(event.getEntity(), event.getSource().getEntity())) event.setCanceled(true);
    }

    /** True when the hit must be cancelled. */
    private static boolean ownSide(LivingEntity victim, Entity attacker) {
        // A self-hit, or damage with no attacking entity, is never cancelled.
        if (attacker == null || attacker == victim) return false;
        UUID va = side(victim);
        UUID aa = side(attacker);
        // Cancels when both share an owner and one of them is a mercenary: owner against his
        // mercenary, or mercenaries against each other.
        if (va != null && va.equals(aa) && (isMercenary(victim) || isMercenary(attacker))) return true;
        // The owner was hit, or hit something: his mercenaries nearby take on that enemy.
        if (!(victim.level() instanceof ServerLevel level)) return false;
        // The enemy is the attacker when a player is hit, or the victim when a player attacks.
        // Fights without a player recruit no one.
        LivingEntity enemy = victim instanceof Player ? (attacker instanceof LivingEntity l ? l : null)
                : attacker instanceof Player ? victim : null;
        UUID owner = victim instanceof Player ? va : aa;
        // No one is sent against his own side or against the owner's team.
        if (enemy == null || owner == null || owner.equals(side(enemy)) || Teams.sameTeam(owner, side(enemy))) return false;
        for (Mob merc : level.getEntitiesOfClass(Mob.class, victim.getBoundingBox().inflate(DEFEND_RANGE),
                m -> m != enemy && owner.equals(side(m)) && (m.getTarget() == null || !m.getTarget().isAlive()))) {
            merc.setTarget(enemy);
        }
        // The hit itself proceeds. Only the recruiting happened.
        return false;
    }

    /** A player's id, or a mercenary's owner. */
    private static UUID side(Entity entity) {
        if (entity instanceof Player p) return p.getUUID();
        MercData data = mercOf(entity);
        return data == null ? null : data.owner();
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof PathfinderMob mob) || !isMercenary(mob)) return;
        // Persistence is set again on every join so the mob never despawns.
        mob.setPersistenceRequired();
        GoalSelector goals = ((MobAccessor) mob).solleno$getGoalSelector();
        // A MercLeashGoal marks goals already added, so rejoining a level, for example after a
        // chunk reload, adds no duplicates.
        if (goals.getAvailableGoals().stream().anyMatch(g -> g.getGoal() instanceof MercLeashGoal)) return;
        goals.addGoal(2, new MercLeashGoal(mob));
        goals.addGoal(3, new MercResupplyGoal(mob));
        goals.addGoal(5, MercWork.goal(mob));
        // Armed Guards bring their own gun goals.
        if (!(mob instanceof ArmedGuard)) {
            // Other mobs get the gun attack and targeting goals at the top priority, 1.
            goals.addGoal(1, new GunAttackGoal(mob));
            goals.addGoal(1, new GunTargetGoal(mob, false));
        }
    }

    /** When the owner changes dimension, his loaded mercenaries in Follow mode come along to a spot near him. */
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel from = player.server.getLevel(event.getFrom());
        if (from == null) return;
        // Iterates a copy of the owner's ids. Only mercenaries loaded in the old level and in
        // Follow mode move.
        for (UUID id : new ArrayList<>(MercRegistry.of(player.getUUID()).keySet())) {
            if (!(from.getEntity(id) instanceof Mob merc) || !isMercenary(merc) || data(merc).mode() != MercData.FOLLOW) continue;
            BlockPos spot = MercLeashGoal.spotNear(player.serverLevel(), merc, player.blockPosition());
            if (spot == null) spot = player.blockPosition();
            // They arrive at the middle of the spot's bottom face with no motion, keeping their
            // rotation.
            merc.changeDimension(new DimensionTransition(player.serverLevel(), Vec3.atBottomCenterOf(spot), Vec3.ZERO,
                    merc.getYRot(), merc.getXRot(), DimensionTransition.DO_NOTHING));
        }
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Mob merc) || !isMercenary(merc)) return;
        // Leashing and renaming keep working.
        if (event.getItemStack().is(Items.NAME_TAG) || event.getItemStack().is(Items.LEAD)) return;
        // Cancelled on both sides, so no other interaction with the mob runs.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        // Only the server-side main-hand click acts, which avoids opening the window twice per
        // click.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getHand() != InteractionHand.MAIN_HAND) return;
        if (isOwner(player, merc) || mayView(player, merc)) {
            open(player, merc);
        } else {
            player.displayClientMessage(Component.literal("This mercenary serves " + data(merc).ownerName() + ".")
                    .withStyle(ChatFormatting.GRAY), true);
        }
    }

    /** Using a contract hires its mercenary (right-clicking a block ends here too). */
    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        // Any item with a contract type counts. The use is cancelled either way and reports
        // success or failure.
        if (!(event.getEntity() instanceof ServerPlayer player) || !MercContract.isContract(event.getItemStack())) return;
        event.setCanceled(true);
        event.setCancellationResult(hire(player, event.getItemStack()) ? InteractionResult.SUCCESS : InteractionResult.FAIL);
    }

    /** Link mode: sneak + right-click a container toggles it in the mercenary's barrel list. */
    @SubscribeEvent
    public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.isShiftKeyDown()) return;
        UUID id = LINKING.get(player.getUUID());
        // Needs a pending link whose mercenary is loaded in the player's level and owned by him,
        // and a block with an item handler.
        if (id == null || !(player.serverLevel().getEntity(id) instanceof Mob merc) || !isOwner(player, merc)
                || Inventories.at(player.serverLevel(), event.getPos()) == null) return;
        // One link per startLinking. A click that fails the checks above keeps the link pending.
        LINKING.remove(player.getUUID());
        event.setCanceled(true);
        MercData data = data(merc);
        GlobalPos pos = GlobalPos.of(player.level().dimension(), event.getPos());
        List<GlobalPos> list = new ArrayList<>(data.containers());
        String text;
        // Clicking a linked container unlinks it. A new one is added only below max_containers.
        if (list.remove(pos)) {
            text = "Unlinked.";
        } else if (list.size() >= Config.MERC_MAX_CONTAINERS.get()) {
            text = "He can't keep track of more than " + Config.MERC_MAX_CONTAINERS.get() + " containers.";
        } else {
            list.add(pos);
            text = "Linked (" + list.size() + " / " + Config.MERC_MAX_CONTAINERS.get() + ").";
        }
        // The data is written back even when the cap left the list unchanged.
        setData(merc, data.withContainers(list));
        player.displayClientMessage(Component.literal(text).withStyle(ChatFormatting.YELLOW), true);
    }

    /** Death is final: the pouch drops and the owner is told. Kills of faction mobs change reputation. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        // Reputation is updated for every death, mercenary or not.
        Reputation.onKilled(event.getEntity(), event.getSource().getEntity());
        if (!(event.getEntity() instanceof Mob merc)) return;
        MercData data = mercOf(merc);
        if (data == null) return;
        MercRegistry.remove(data.owner(), merc.getUUID());
        // ArmedGuard drops his pouch himself.
        if (!(merc instanceof ArmedGuard)) dropPouch(merc);
        ServerPlayer owner = owner(merc);
        if (owner != null) {
            owner.sendSystemMessage(Component.literal("[Mercenary] ").withStyle(ChatFormatting.GOLD)
                    .append(Component.empty().append(merc.getName()))
                    .append(Component.literal(" has fallen.").withStyle(ChatFormatting.RED)));
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Static state would otherwise carry over into the next server started in the same
        // process.
        MercRegistry.reset();
        LINKING.clear();
    }

    /** Recipe ids may point elsewhere after a reload. */
    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // A null player means the sync goes to all players after a reload, so cached crafting data
        // is cleared.
        if (event.getPlayer() == null) MercCrafting.reset();
    }
}
