package dev.solleno.guard;

import dev.solleno.Config;
import dev.solleno.diplomacy.Diplomacy;
import dev.solleno.diplomacy.Reputation;
import dev.solleno.factions.Faction;
import dev.solleno.factions.Factions;
import dev.solleno.factions.Relation;
import dev.solleno.mercenary.MercContract;
import dev.solleno.mercenary.Mercenaries;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Who may open the Armed Guard's window (equipment, pouch and name).
 * Creative mode may always; players the guard is hostile to (see {@link #isHostileTo}) may
 * never, except when the guard is open to everyone or to operators only.
 */
public final class GuardAccess {

    /**
     * Also the fallback mode while the config spec is not loaded.
     */
    public static final String STANDARD = "standard";
    public static final List<String> MODES = List.of(
            STANDARD, "friendly", "hero", "not_hostile", "anyone", "operators");

    private GuardAccess() {}

    /** Whether the player may open the guard's window. */
    public static boolean canOpen(ArmedGuard guard, Player player) {
        if (player.isCreative()) return true;
        // Before the spec is loaded, the standard mode applies.
        String mode = Config.SPEC.isLoaded() ? Config.ARMED_GUARD.inventoryAccess.get() : STANDARD;
        // anyone and operators are checked before hostility, so they let even hostile players in.
        // Permission level 2 is the usual operator level.
        if (mode.equals("anyone")) return true;
        if (mode.equals("operators")) return player.hasPermissions(2);
        if (isHostileTo(guard, player)) return false;
        return switch (mode) {
            case "not_hostile" -> true;
            case "friendly" -> isFriendly(guard, player);
            case "hero" -> isHero(player);
            // Covers standard and any value not matched above.
            default -> isFriendly(guard, player) || isHero(player);
        };
    }

    /** The red message for players who were denied. */
    public static Component deniedMessage(ArmedGuard guard, Player player) {
        // Hostility is checked first, so hostile players get the short message whatever the mode.
        if (isHostileTo(guard, player)) {
            return Component.literal("This guard doesn't trust you.").withStyle(ChatFormatting.RED);
        }
        String need = switch (Config.SPEC.isLoaded() ? Config.ARMED_GUARD.inventoryAccess.get() : STANDARD) {
            case "friendly" -> "Friendly reputation with the villagers";
            case "hero" -> "the Hero of the Village effect";
            case "operators" -> "to be a server operator";
            default -> Reputation.enabled()
                    ? "Friendly reputation or the Hero of the Village effect"
                    : "the Hero of the Village effect";
        };
        return Component.literal("This guard doesn't trust you. You need " + need + ".")
                .withStyle(ChatFormatting.RED);
    }

    /** May this player recruit the guard as a mercenary (and should the button be shown)? */
    public static boolean canRecruit(ArmedGuard guard, Player player) {
        // Cheap config checks come first. A guard without a faction can't be recruited, because
        // the contract and the reputation cost need one.
        if (!Config.SPEC.isLoaded() || !Config.ARMED_GUARD.recruitEnabled.get()
                || !Mercenaries.enabled()) return false;
        // Not already a mercenary and not a faction member
        if (Mercenaries.isMercenary(guard) || Factions.member(guard) != null) return false;
        if (Factions.factionOf(guard) == null) return false;
        if (isHostileTo(guard, player)) return false;
        if (Config.ARMED_GUARD.recruitNeedsHero.get() && !isHero(player)) return false;
        return !Config.ARMED_GUARD.recruitNeedsFriendly.get() || isFriendly(guard, player);
    }

    /**
     * Recruits the guard: creates a contract with exactly this guard inside, plus faction
     * reputation loss, feedback and village cooldown. The guard leaves the village for good.
     */
    public static void recruit(ArmedGuard guard, ServerPlayer player) {
        // Checked again at the moment of recruiting, so a dead guard or changed conditions stop
        // it.
        if (!guard.isAlive() || !canRecruit(guard, player)) return;
        if (!(guard.level() instanceof ServerLevel level)) return;
        // The guard's home bell keys the cooldown. Without a home, his current position is used.
        BlockPos village = guard.home() != null ? guard.home() : guard.blockPosition();
        int wait = VillageGuards.recruitWaitMinutes(level, village);
        if (wait > 0) {
            player.displayClientMessage(Component.literal("The village can't spare another guard yet. Come back in "
                    + wait + (wait == 1 ? " minute." : " minutes.")).withStyle(ChatFormatting.RED), true);
            return;
        }
        Faction faction = Factions.factionOf(guard);
        // The contract is built from the guard before discard(), while his gear and data still
        // exist.
        ItemStack contract = MercContract.createFromGuard(faction, guard);
        int cost = Config.ARMED_GUARD.recruitReputationCost.get();
        if (Reputation.enabled() && cost > 0) Reputation.add(player, faction, -cost);
        // Starts the village cooldown that recruitWaitMinutes reads.
        VillageGuards.markRecruited(level, village);
        // Closes whatever menu the player has open, such as this guard's window, before the guard
        // is removed.
        player.closeContainer();
        // With a full inventory, the contract is dropped at the player instead of being lost.
        if (!player.getInventory().add(contract)) player.drop(contract, false);
        // The name is read before discard().
        Component guardName = guard.getName();
        level.playSound(null, guard.blockPosition(), SoundEvents.VILLAGER_YES, SoundSource.NEUTRAL, 1.0F, 1.0F);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, guard.getX(), guard.getY() + 1.0,
                guard.getZ(), 12, 0.4, 0.6, 0.4, 0.0);
        guard.discard();
        player.sendSystemMessage(Component.literal("[Mercenary] ").withStyle(ChatFormatting.GOLD)
                .append(Component.empty().append(guardName)).append(Component.literal(
                        " leaves the village and joins you. Use the contract to call him.")
                        .withStyle(ChatFormatting.YELLOW))
                .append(Reputation.enabled() && cost > 0
                        ? Component.literal(" (-" + cost + " reputation)").withStyle(ChatFormatting.GRAY)
                        : Component.empty()));
    }

    /**
     * Whether the guard regards this player as an enemy: they are his target, the aggressor
     * flag is set, he treats disguised players as enemies, their reputation with his faction
     * is hostile, or their factions are enemies.
     */
    public static boolean isHostileTo(ArmedGuard guard, Player player) {
        // getTarget() is compared by reference to this exact player.
        if (guard.getTarget() == player || Diplomacy.isAggressor(player)) return true;
        // Disguise only counts while the spec is loaded and the option is on.
        if (Config.SPEC.isLoaded() && Config.ARMED_GUARD.attackDisguised.get()
                && Diplomacy.isDisguised(player)) return true;
        Faction faction = Factions.factionOf(guard);
        return Reputation.isHostile(player, faction)
                || Factions.relation(guard, player) == Relation.ENEMY;
    }

    /** Friendly reputation with the guard's faction. Without reputation, only "not hostile" counts. */
    public static boolean isFriendly(ArmedGuard guard, Player player) {
        // Without reputation, friendly means not hostile, so friendly and not_hostile behave
        // alike.
        if (!Reputation.enabled()) return !isHostileTo(guard, player);
        Faction faction = Factions.factionOf(guard);
        // A guard without a faction is never friendly with reputation on.
        return faction != null
                && Reputation.tier(player, faction).ordinal() >= Reputation.Tier.FRIENDLY.ordinal();
    }

    public static boolean isHero(Player player) {
        return player.hasEffect(MobEffects.HERO_OF_THE_VILLAGE);
    }
}
