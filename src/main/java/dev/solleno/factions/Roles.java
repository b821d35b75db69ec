package dev.solleno.factions;

import com.tacz.guns.api.item.IGun;

import dev.solleno.ai.CombatProfile;
import dev.solleno.compat.IronSpells;
import dev.solleno.platform.Compat;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

/**
 * Nameplates of war mobs, e.g. "Rifleman | Illagers". The text only depends on the mob's role,
 * faction and weapon, so the same mob gets an equal component every tick.
 */
public final class Roles {

    private Roles() {}

    /**
     * The role comes from the war member (Commander, Leader, Scout, Engineer), else the fixed role
     * of the mob's faction (its own carried faction first, so allied helpers keep theirs), else
     * from its weapon.
     */
    public static Component nameplate(Mob mob, Faction faction, Component factionName) {
        return plate(role(mob, faction), factionName);
    }

    /** "Role | Faction". */
    static MutableComponent plate(String role, Component factionName) {
        return Component.literal(role + " | ").withStyle(ChatFormatting.WHITE).append(factionName);
    }

    private static String role(Mob mob, Faction faction) {
        WarMember member = Factions.member(mob);
        if (member != null && !member.role().isEmpty()) return member.role();
        Faction own = member == null ? null : FactionRegistry.get(member.faction());
        Faction source = own != null ? own : faction;
        if (source != null) {
            String fixed = source.roles().get(BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()));
            if (fixed != null) return fixed;
        }
        if (IronSpells.isMage(mob)) return "Mage";
        ItemStack held = mob.getMainHandItem();
        if (IGun.getIGunOrNull(held) != null) {
            return switch (CombatProfile.forGun(held).name()) {
                case "sniper" -> "Sniper";
                case "pistol" -> "Gunslinger";
                case "heavy" -> "Heavy Gunner";
                case "melee" -> "Blademaster";
                default -> "Rifleman";
            };
        }
        if (held.getItem() instanceof CrossbowItem) return "Crossbowman";
        if (held.getItem() instanceof BowItem) return "Archer";
        if (Compat.mainHandAttackBonus(held) > 0) return "Warrior";
        return "Brawler";
    }
}
