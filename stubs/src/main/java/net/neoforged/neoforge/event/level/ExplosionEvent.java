// Stand-in for NeoForge 21.1 net.neoforged.neoforge.event.level.ExplosionEvent, posted on the host's explosion path
// (Level.explode): Start before anything happens (cancellable: no explosion), Detonate once the blocks it blows are
// known, before they are blown or set on fire. Plain.
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    protected ExplosionEvent(Level level, Explosion explosion) { this.level = level; this.explosion = explosion; }

    public Level getLevel() { return level; }
    public Explosion getExplosion() { return explosion; }

    public static class Start extends ExplosionEvent implements ICancellableEvent {
        public Start(Level level, Explosion explosion) { super(level, explosion); }
    }

    public static class Detonate extends ExplosionEvent {
        public Detonate(Level level, Explosion explosion) { super(level, explosion); }

        /** The blocks the explosion blows or may set on fire; a listener may take some out. */
        public List<BlockPos> getAffectedBlocks() { return getExplosion().getToBlow(); }
    }
}
