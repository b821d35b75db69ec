// Stand-in for Iron's Spells 1.21.1 SummonedZombie (irons_spellbooks:summoned_zombie, raised by raise_dead), plain but working.
package io.redspace.ironsspellbooks.entity.mobs;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/** A zombie fighting for its summoner for 60 seconds; it never turns on the summoner. */
public class SummonedZombie extends Zombie implements IMagicSummon {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "summoned_zombie");
    private UUID summonerId;

    public SummonedZombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @SuppressWarnings("unchecked")
    public static SummonedZombie create(Level level, LivingEntity summoner) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ID);
        if (type == null || !(type.create(level) instanceof SummonedZombie zombie)) return null;
        zombie.summonerId = summoner.getUUID();
        zombie.moveTo(summoner.getX() + summoner.getRandom().nextInt(3) - 1, summoner.getY(),
                summoner.getZ() + summoner.getRandom().nextInt(3) - 1, summoner.getYRot(), 0f);
        return zombie;
    }

    @Override
    public Entity getSummoner() {
        return summonerId != null && level() instanceof ServerLevel server ? server.getEntity(summonerId) : null;
    }

    @Override
    public void tick() {
        super.tick();
        Entity summoner = getSummoner();
        if (getTarget() != null && (getTarget() == summoner
                || getTarget() instanceof IMagicSummon s && s.getSummoner() == summoner)) setTarget(null);
        if (summoner instanceof net.minecraft.world.entity.Mob mob && getTarget() == null) setTarget(mob.getTarget());
        // The zombie is removed after 1200 ticks (60 seconds), whereas Iron's Spells ends its
        // summons when a summon-timer effect runs out.
        if (tickCount > 1200) discard();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (summonerId != null) tag.putUUID("Summoner", summonerId);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        summonerId = tag.hasUUID("Summoner") ? tag.getUUID("Summoner") : null;
    }
}
