// Stand-in for NeoForge 21.1 net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent (posted by
// EventHooks.finalizeMobSpawn; cancel = skip Mob.finalizeSpawn), plain.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.ICancellableEvent;

public class FinalizeSpawnEvent extends MobSpawnEvent implements ICancellableEvent {
    /**
     * These fields are final with no setters here, unlike NeoForge, where a listener may replace
     * the difficulty and spawn data.
     */
    private final DifficultyInstance difficulty;
    private final MobSpawnType spawnType;
    private final SpawnGroupData spawnData;

    public FinalizeSpawnEvent(Mob mob, ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData spawnData) {
        super(mob, level);
        this.difficulty = difficulty;
        this.spawnType = spawnType;
        this.spawnData = spawnData;
    }

    public DifficultyInstance getDifficulty() { return difficulty; }
    public MobSpawnType getSpawnType() { return spawnType; }
    public SpawnGroupData getSpawnData() { return spawnData; }
}
