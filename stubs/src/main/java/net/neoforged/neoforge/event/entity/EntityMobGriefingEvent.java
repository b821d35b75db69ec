// Stand-in for NeoForge 21.1 net.neoforged.neoforge.event.entity.EntityMobGriefingEvent (posted by
// EventHooks.canEntityGrief; starts from the mobGriefing rule), plain.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public class EntityMobGriefingEvent extends EntityEvent {
    private final Level level;
    private boolean canGrief;

    public EntityMobGriefingEvent(Level level, Entity entity) {
        super(entity);
        this.level = level;
        this.canGrief = level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);
    }

    public Level getLevel() { return level; }
    public boolean canGrief() { return canGrief; }
    public void setCanGrief(boolean canGrief) { this.canGrief = canGrief; }
}
