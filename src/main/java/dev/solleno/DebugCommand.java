/*
 * Registers an op-only `/solleno` command tree with three branches, all behind the
 * permission-level-2 check on the root. `debug` reports on the guard nearest the calling player.
 * `extra list/add/remove` edits the extra-mobs config list, saves it, and rewrites the entities
 * file through EntityListHandler. `guards reequip/respawn` refreshes unowned guards around the
 * command source. Tab completion for the `extra` arguments draws on EntityListHandler's classified
 * mob set and on the current config list. All chat output goes through the `header`, `line` and
 * `info` helpers, and only the summary messages are broadcast to other ops.
 */
package dev.solleno;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import dev.solleno.ai.CombatProfile;
import dev.solleno.ai.GunAttackGoal;
import dev.solleno.ai.ResupplyRunGoal;
import dev.solleno.compat.GuardVillagers;
import dev.solleno.compat.IronSpells;
import dev.solleno.factions.Factions;
import dev.solleno.guard.ArmedGuard;
import dev.solleno.guard.ArmedGuardConfig;
import dev.solleno.mixin.MobAccessor;
import dev.solleno.platform.Compat;
import dev.solleno.platform.MobData;
import dev.solleno.pouch.PouchHandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** {@code /solleno debug} plus the {@code extra} and {@code guards} subcommands. */
public final class DebugCommand {
    /**
     * Half-width of the box grown around the player's bounding box in `debug`, so the search area
     * is a cube, not a sphere. The failure message casts it to int and prints 32.
     */
    private static final double SEARCH_RADIUS = 32.0;

    /**
     * Radius used when `reequip` or `respawn` is given no argument; an explicit radius must lie
     * between 1 and 512.
     */
    private static final int DEFAULT_RADIUS = 64;

    private DebugCommand() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // SUGGEST_MOBS and SUGGEST_ACTIVE are declared further down, but as static finals they are
        // set during class initialisation, before this handler can run. Each `guards` verb has two
        // executors, one without and one with the radius argument, and both call refreshGuards
        // with the matching respawn flag.
        event.getDispatcher().register(Commands.literal("solleno")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("debug").executes(DebugCommand::debug))
                .then(Commands.literal("extra")
                        .then(Commands.literal("list").executes(DebugCommand::extraList))
                        .then(Commands.literal("add")
                                .then(Commands.argument("mob", ResourceLocationArgument.id())
                                        .suggests(SUGGEST_MOBS)
                                        .executes(DebugCommand::extraAdd)))
                        .then(Commands.literal("remove")
                                .then(Commands.argument("mob", ResourceLocationArgument.id())
                                        .suggests(SUGGEST_ACTIVE)
                                        .executes(DebugCommand::extraRemove))))
                .then(Commands.literal("guards")
                        .then(Commands.literal("reequip")
                                .executes(c -> refreshGuards(c, false, DEFAULT_RADIUS))
                                .then(Commands.argument("radius", IntegerArgumentType.integer(1, 512))
                                        .executes(c -> refreshGuards(c, false,
                                                IntegerArgumentType.getInteger(c, "radius")))))
                        .then(Commands.literal("respawn")
                                .executes(c -> refreshGuards(c, true, DEFAULT_RADIUS))
                                .then(Commands.argument("radius", IntegerArgumentType.integer(1, 512))
                                        .executes(c -> refreshGuards(c, true,
                                                IntegerArgumentType.getInteger(c, "radius")))))));
    }

    /**
     * Re-equips or respawns every guard within the radius. Guards owned by a
     * player are skipped.
     */
    private static int refreshGuards(CommandContext<CommandSourceStack> context, boolean respawn, int radius) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();
        Vec3 center = source.getPosition();
        // The inflated AABB is a cube of side 2×radius, and the predicate trims it to a sphere.
        // With radius 64, a guard offset by (60, 0, 60) lies inside the box, but its squared
        // distance of 7200 exceeds 4096, so it is left out.
        List<Mob> guards = level.getEntitiesOfClass(Mob.class, new AABB(center, center).inflate(radius),
                g -> GuardVillagers.isGuard(g) && g.distanceToSqr(center) <= (double) radius * radius);

        int done = 0;
        int skippedOwned = 0;
        int failed = 0;
        for (Mob guard : guards) {
            // A guard with an owner id is counted but neither re-equipped nor replaced.
            if (GuardVillagers.ownerId(guard) != null) {
                skippedOwned++;
                continue;
            }
            // Each guard is handled on its own, so one failure only raises `failed` and the loop
            // carries on.
            boolean ok = respawn ? respawnGuard(level, guard) : reequipGuard(level, guard);
            if (ok) {
                done++;
            } else {
                failed++;
            }
        }

        // The lambda below needs an effectively final value, and `done` changes inside the loop.
        int doneFinal = done;
        String verb = respawn ? "Respawned" : "Re-equipped";
        // The second argument `true` also broadcasts this summary to other ops; the follow-up
        // notes below go only to the source.
        source.sendSuccess(() -> Component.literal(verb + " " + doneFinal + " guard(s) within " + radius
                + " blocks.").withStyle(ChatFormatting.GREEN), true);
        if (skippedOwned > 0) {
            info(source, "Skipped " + skippedOwned + " guard(s) owned by a player.");
        }
        if (failed > 0) {
            info(source, failed + " guard(s) could not be " + (respawn ? "respawned." : "equipped (no gun passes the filters?)."));
        }
        if (respawn) {
            info(source, "New guards roll gun_chance like naturally spawned ones.");
        }
        // The brigadier result is the number of guards handled, so it is 0 when none succeeded.
        return done;
    }

    /** Empties any pouch and the offhand, then re-equips in place. */
    private static boolean reequipGuard(ServerLevel level, Mob guard) {
        // The pouch is cleared only when the mob carries pouch data.
        if (MobData.has(guard, MobData.POUCH)) {
            PouchHandler.getPouch(guard).clearContent();
        }
        guard.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        // The boolean from GunEquipper.equip becomes the done/failed verdict counted by
        // refreshGuards.
        return GunEquipper.equip(guard, level.registryAccess(), guard.getRandom());
    }

    /** Replaces the guard with a freshly spawned one on the same spot. */
    private static boolean respawnGuard(ServerLevel level, Mob old) {
        Mob fresh = GuardVillagers.createGuard(level);
        // If no guard can be created, the old guard is left untouched and the call counts as a
        // failure.
        if (fresh == null) {
            return false;
        }
        // Position and rotation are copied before finalizeSpawn, and difficulty is read at the old
        // guard's block position.
        fresh.moveTo(old.getX(), old.getY(), old.getZ(), old.getYRot(), old.getXRot());
        Compat.finalizeSpawn(fresh, level, level.getCurrentDifficultyAt(old.blockPosition()), MobSpawnType.COMMAND);
        // The old guard is discarded before the new one is added. The result of addFreshEntity
        // alone decides success, and the old guard is already gone at that point.
        old.discard();
        return level.addFreshEntity(fresh);
    }

    /**
     * Lists the config entries in stored order. Each is marked from EntityListHandler's
     * classification, and an entry that does not parse or has no classification (a non-mob, a
     * guard, or an id not seen when the server started) shows "[?]".
     */
    private static int extraList(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        header(source, "[extra_mobs] entities");
        // On an empty list, "(empty)" is printed and the loop below adds nothing.
        if (Config.EXTRA_ENTITIES.get().isEmpty()) {
            info(source, "  (empty)");
        }
        for (String entry : Config.EXTRA_ENTITIES.get()) {
            ResourceLocation id = ResourceLocation.tryParse(entry);
            EntityListHandler.Support support = id == null ? null : EntityListHandler.support(id);
            String marker = support == EntityListHandler.Support.AI ? "[AI]"
                    : support == EntityListHandler.Support.EQUIP_ONLY ? "[EQUIP ONLY]" : "[?]";
            info(source, "  " + marker + " " + entry);
        }
        info(source, "Full list of all mobs: config/solleno/entities.txt");
        return 1;
    }

    private static int extraAdd(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ResourceLocation id = ResourceLocationArgument.getId(context, "mob");

        // Checks run in order. An unknown id is rejected first. The guard id is rejected next,
        // because `support` also returns null for guards and would otherwise give the misleading
        // "not a mob" message. Finally, any other unclassified id is rejected.
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            source.sendFailure(Component.literal("Unknown entity: " + id));
            return 0;
        }
        if (id.toString().equals("guardvillagers:guard")) {
            source.sendFailure(Component.literal("Guards are configured in [guards], not in [extra_mobs]."));
            return 0;
        }
        EntityListHandler.Support support = EntityListHandler.support(id);
        if (support == null) {
            source.sendFailure(Component.literal(id + " is not a mob and can't hold a gun."));
            return 0;
        }

        // The config getter yields a wildcard list, which cannot be added to, so a mutable copy is
        // edited and then set back.
        List<String> list = new ArrayList<>(Config.EXTRA_ENTITIES.get());
        // A duplicate id counts as success (returns 1) and saves nothing.
        if (list.contains(id.toString())) {
            info(source, id + " is already in [extra_mobs].");
            return 1;
        }
        list.add(id.toString());
        // set, then save, then writeFile. writeFile reads EXTRA_ENTITIES to mark "active" lines,
        // so it must come after set to show the new entry.
        Config.EXTRA_ENTITIES.set(list);
        Config.EXTRA_ENTITIES.save();
        EntityListHandler.writeFile();

        source.sendSuccess(() -> Component.literal("Added " + id + " to [extra_mobs].")
                .withStyle(ChatFormatting.GREEN), true);
        // EQUIP_ONLY mobs are still added; this only sends an extra warning line that is not
        // broadcast.
        if (support == EntityListHandler.Support.EQUIP_ONLY) {
            source.sendSuccess(() -> Component.literal("Warning: this mob can't use the gun AI (it flies, swims"
                    + " or doesn't pathfind). It will only hold the gun.").withStyle(ChatFormatting.YELLOW), false);
        }
        info(source, "Applies to newly spawned mobs.");
        return 1;
    }

    /**
     * Matching is by the exact `namespace:path` string, so a config entry written any other way
     * cannot be removed here.
     */
    private static int extraRemove(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ResourceLocation id = ResourceLocationArgument.getId(context, "mob");

        List<String> list = new ArrayList<>(Config.EXTRA_ENTITIES.get());
        // List.remove(Object) drops the first equal entry and returns false when none exists; that
        // false is the not-found case.
        if (!list.remove(id.toString())) {
            source.sendFailure(Component.literal(id + " is not in [extra_mobs]."));
            return 0;
        }
        Config.EXTRA_ENTITIES.set(list);
        Config.EXTRA_ENTITIES.save();
        EntityListHandler.writeFile();

        source.sendSuccess(() -> Component.literal("Removed " + id + " from [extra_mobs].")
                .withStyle(ChatFormatting.GREEN), true);
        info(source, "Mobs that already have a gun keep it.");
        return 1;
    }

    /**
     * Offers every id classified at server start; the set is empty until classification has run.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_MOBS =
            (context, builder) -> SharedSuggestionProvider.suggestResource(EntityListHandler.knownMobs(), builder);

    /**
     * Offers only the ids currently configured; entries that fail tryParse are dropped rather than
     * suggested.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_ACTIVE =
            (context, builder) -> SharedSuggestionProvider.suggestResource(
                    Config.EXTRA_ENTITIES.get().stream().map(ResourceLocation::tryParse)
                            .filter(Objects::nonNull),
                    builder);

    private static int debug(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerPlayer player;
        try {
            // Non-player sources such as the console throw here, and that exception is turned into
            // a failure message.
            player = source.getPlayerOrException();
        } catch (Exception e) {
            source.sendFailure(Component.literal("Must be run by a player."));
            return 0;
        }

        ServerLevel level = player.serverLevel();
        // Accepts both guard kinds: guards recognised by the GuardVillagers compat layer and this
        // mod's ArmedGuard.
        List<Mob> guards = level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(SEARCH_RADIUS),
                m -> GuardVillagers.isGuard(m) || m instanceof ArmedGuard);
        // Picks the closest candidate by squared distance, which orders the same as true distance
        // without taking square roots.
        Optional<Mob> nearest = guards.stream().min(Comparator.comparingDouble(g -> g.distanceToSqr(player)));
        if (nearest.isEmpty()) {
            source.sendFailure(Component.literal("No guard within " + (int) SEARCH_RADIUS + " blocks."));
            return 0;
        }

        Mob guard = nearest.get();
        // This flag selects, for every setting below, between ArmedGuardConfig and the `guards`
        // config values, and it also picks the section name printed in labels.
        boolean armedGuard = guard instanceof ArmedGuard;

        ArmedGuardConfig armed = Config.ARMED_GUARD;
        String section = armedGuard ? "armed_guard.resupply" : "guards.resupply";
        int walkBelow = armedGuard ? armed.walkBelowMagazines.get() : Config.GUARD_WALK_BELOW_MAGAZINES.get();
        int bellRadius = armedGuard ? armed.resupplyBellRadius.get() : Config.GUARD_RESUPPLY_BELL_RADIUS.get();
        List<? extends String> structures = armedGuard
                ? armed.resupplyStructures.get() : Config.GUARD_RESUPPLY_STRUCTURES.get();
        boolean anywhere = armedGuard ? armed.resupplyAnywhere.get() : Config.GUARD_RESUPPLY_ANYWHERE.get();
        int searchRadius = armedGuard ? armed.bellSearchRadius.get() : Config.GUARD_BELL_SEARCH_RADIUS.get();
        boolean resupplyEnabled = armedGuard
                ? armed.resupplyEnabled.get() : Config.GUARD_RESUPPLY_ENABLED.get();
        boolean walkToBell = armedGuard ? armed.walkToBell.get() : Config.GUARD_WALK_TO_BELL.get();

        BlockPos pos = guard.blockPosition();

        header(source, (armedGuard ? "Armed Guard" : "Guard") + " at " + pos.toShortString()
                + " (" + (int) guard.distanceTo(player) + " blocks away)");

        // Goals are found by scanning the mob's goal selector through MobAccessor; see findGoal.
        boolean hasAttackGoal = hasGoal(guard, GunAttackGoal.class);
        Optional<ResupplyRunGoal> runGoal = findGoal(guard, ResupplyRunGoal.class);

        // The AI_ENABLED switch is printed only for non-armed guards.
        if (!armedGuard) {
            line(source, "AI enabled (config)", Config.AI_ENABLED.get());
        }
        line(source, "Gun AI attached", hasAttackGoal);
        line(source, "Walk-to-bell goal attached", runGoal.isPresent());
        runGoal.ifPresent(goal -> info(source, "  " + goal.debugState()));

        ItemStack gunStack = guard.getMainHandItem();
        IGun gun = IGun.getIGunOrNull(gunStack);
        line(source, "Holds a TaCZ gun", gun != null);
        Optional<GunData> data = AmmoUtil.getGunData(gunStack);

        // Ammo details need a gun, its gun data and an ammo id. If any is missing, this block and
        // the low-ammo line are skipped.
        if (gun != null && data.isPresent() && data.get().getAmmoId() != null) {
            int inGun = AmmoUtil.loadedAmmoUnits(gunStack);
            int carried = AmmoUtil.countAmmo(guard, data.get().getAmmoId());
            int perMag = GunEquipper.ammoPerMagazine(data.get());
            // Example: a 30-round magazine and walkBelow 2 give a threshold of 60. With 20 rounds
            // loaded and 30 carried, the total of 50 is below 60, so "Low on ammo" shows YES.
            int threshold = perMag * walkBelow;
            info(source, "  gun " + gun.getGunId(gunStack) + ", ammo " + data.get().getAmmoId());
            info(source, "  magazine " + gun.getCurrentAmmoCount(gunStack)
                    + ", bullet in chamber flag " + gun.hasBulletInBarrel(gunStack)
                    + ", bolt " + data.get().getBolt()
                    + (AmmoUtil.hasChamber(gunStack) ? "" : " (no chamber, flag ignored)")
                    + (AmmoUtil.isInventoryFed(gunStack) ? ", fires from inventory (no magazine)" : "")
                    + (AmmoUtil.isFuelFed(gunStack) ? ", uses fuel (1 item refills the magazine, counted in items)" : ""));
            info(source, "  rounds: " + inGun + " in gun + " + carried + " carried = " + (inGun + carried)
                    + " (magazine " + perMag + ", walks below " + threshold + ")");
            line(source, "Low on ammo", inGun + carried < threshold);

            CombatProfile profile = CombatProfile.forGun(gunStack);
            info(source, "  profile " + profile.name() + ": range "
                    + (int) profile.maxRange() + ", keeps "
                    + (int) profile.preferredDistance() + ", retreats below "
                    + (int) profile.retreatDistance());
        }

        // A null result means there is no spell line to show for this mob.
        String spells = IronSpells.debugLine(guard);
        if (spells != null) {
            info(source, "  " + spells);
        }

        line(source, "Equipped by this mod", guard.getPersistentData().getBoolean(SolleNo.EQUIPPED_TAG));
        // The verdict comes from ResupplyHandler; the label only names the config key that limits
        // it for guards.
        line(source, armedGuard ? "Eligible for resupply" : "Eligible for resupply (guard_scope)",
                ResupplyHandler.isEligible(guard));
        line(source, "Has no target", guard.getTarget() == null);
        if (guard.getTarget() != null) {
            info(source, "  target: " + guard.getTarget().getName().getString()
                    + " (" + BuiltInRegistries.ENTITY_TYPE.getKey(guard.getTarget().getType())
                    + ", " + (int) guard.distanceTo(guard.getTarget()) + " blocks away)");
        }
        // GuardVillagers guards report follow and patrol state, while other mobs (ArmedGuard)
        // report their faction id or "none".
        if (GuardVillagers.isGuard(guard)) {
            BlockPos patrol = GuardVillagers.patrolPos(guard);
            line(source, "Not following a player", !GuardVillagers.isFollowing(guard));
            info(source, "  patrolling: " + GuardVillagers.isPatrolling(guard)
                    + (patrol != null ? " at " + patrol.toShortString() : ""));
        } else {
            info(source, "  faction: " + (Factions.factionOf(guard) != null
                    ? Factions.factionOf(guard).id() : "none"));
        }

        // Reported even when resupply is disabled.
        boolean nearBell = bellRadius > 0 && ResupplyHandler.isNearBell(level, pos, bellRadius);
        // nearBell skips the bell lookup and stays false when bellRadius is 0 or less. Periodic
        // resupply counts as possible here when any of anywhere, nearBell or inStructure is true.
        boolean inStructure = ResupplyHandler.isInConfiguredStructure(level, pos, structures);
        info(source, "  periodic resupply here: " + (anywhere || nearBell || inStructure)
                + " (within " + bellRadius + " blocks of a bell: " + nearBell
                + ", inside configured structure: " + inStructure + ")");

        // Looks up the closest MEETING point of interest (the village bell), counting occupied
        // ones too. The distance printed below is the square root truncated to an int.
        Optional<BlockPos> bell = level.getPoiManager().findClosest(holder -> holder.is(PoiTypes.MEETING),
                pos, searchRadius, PoiManager.Occupancy.ANY);
        line(source, "Bell within " + searchRadius + " blocks", bell.isPresent());
        bell.ifPresent(b -> info(source, "  nearest bell at " + b.toShortString()
                + " (" + (int) Math.sqrt(b.distSqr(pos)) + " blocks)"));

        // These three lines echo the config flags of whichever section was chosen above.
        line(source, section + ".enabled", resupplyEnabled);
        line(source, section + ".walk_to_bell", walkToBell);
        info(source, "  " + section + ".anywhere: " + anywhere);

        return 1;
    }

    /**
     * Gold, not broadcast.
     */
    private static void header(CommandSourceStack source, String text) {
        source.sendSuccess(() -> Component.literal("=== " + text + " ===").withStyle(ChatFormatting.GOLD), false);
    }

    private static void line(CommandSourceStack source, String label, boolean ok) {
        // YES is green and NO is red, appended after the grey label.
        Component status = Component.literal(ok ? "YES" : "NO")
                .withStyle(ok ? ChatFormatting.GREEN : ChatFormatting.RED);
        source.sendSuccess(() -> Component.literal(label + ": ").withStyle(ChatFormatting.GRAY).append(status), false);
    }

    /**
     * Dark grey detail line, not broadcast to other ops.
     */
    private static void info(CommandSourceStack source, String text) {
        source.sendSuccess(() -> Component.literal(text).withStyle(ChatFormatting.DARK_GRAY), false);
    }

    private static boolean hasGoal(Mob guard, Class<?> type) {
        return findGoal(guard, type).isPresent();
    }

    private static <T> Optional<T> findGoal(Mob guard, Class<T> type) {
        // Returns the first goal that is an instance of `type`, subclasses included; the search
        // covers only the goal selector exposed by MobAccessor.
        for (WrappedGoal wrapped : ((MobAccessor) guard).solleno$getGoalSelector().getAvailableGoals()) {
            if (type.isInstance(wrapped.getGoal())) {
                return Optional.of(type.cast(wrapped.getGoal()));
            }
        }
        return Optional.empty();
    }
}
