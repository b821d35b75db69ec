// Stand-in for Minecraft 1.21.1 net.minecraft.world.damagesource.DamageSources: sources built on the damage type
// registry (a type missing from it is registered on first use), plain.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess access) { types = access.registryOrThrow(Registries.DAMAGE_TYPE); }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        Holder<DamageType> holder = types.getHolder(key).isPresent() ? types.getHolderOrThrow(key)
                : Registry.registerForHolder(types, key.location(), new DamageType(key.location().getPath()));
        return new DamageSource(holder, direct, causing);
    }

    /**
     * Minecraft hands out one prebuilt source for each of these; here every call builds a new one.
     */
    public DamageSource generic() { return source(key("generic"), null, null); }
    public DamageSource genericKill() { return source(key("generic_kill"), null, null); }
    public DamageSource mobAttack(LivingEntity mob) { return source(key("mob_attack"), mob, mob); }
    public DamageSource playerAttack(Player player) { return source(key("player_attack"), player, player); }
    public DamageSource onFire() { return source(key("on_fire"), null, null); }
    public DamageSource explosion(Entity direct, Entity causing) { return source(key("explosion"), direct, causing); }
    /**
     * With a null thrower Minecraft uses the unattributed_fireball type; this stub always uses
     * fireball.
     */
    public DamageSource fireball(Entity fireball, Entity thrower) { return source(key("fireball"), fireball, thrower); }

    private static ResourceKey<DamageType> key(String id) { return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(id)); }
}
