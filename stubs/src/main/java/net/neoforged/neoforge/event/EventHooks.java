// Stand-in for NeoForge 21.1 net.neoforged.neoforge.event.EventHooks (finalizeMobSpawn and canEntityGrief), plain.
package net.neoforged.neoforge.event;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

public class EventHooks {
    public static SpawnGroupData finalizeMobSpawn(Mob mob, ServerLevelAccessor level, DifficultyInstance difficulty,
                                                  MobSpawnType spawnType, SpawnGroupData spawnData) {
        FinalizeSpawnEvent event = new FinalizeSpawnEvent(mob, level, difficulty, spawnType, spawnData);
        return NeoForge.EVENT_BUS.post(event).isCanceled() ? spawnData : mob.finalizeSpawn(level, difficulty, spawnType, spawnData);
    }

    /** Whether the entity may change blocks: the mobGriefing rule, as the EntityMobGriefingEvent listeners leave it. */
    public static boolean canEntityGrief(Level level, Entity entity) {
        if (entity == null) return level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);
        return NeoForge.EVENT_BUS.post(new EntityMobGriefingEvent(level, entity)).canGrief();
    }
}
