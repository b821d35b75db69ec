// Stand-in for NeoForge 21.1 net.neoforged.neoforge.event.tick.LevelTickEvent: posted before and after each level tick.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.level.LevelEvent;

import java.util.function.BooleanSupplier;

public abstract class LevelTickEvent extends LevelEvent {
    private final Level level;

    protected LevelTickEvent(BooleanSupplier haveTime, Level level) { super(level); this.level = level; }

    @Override public Level getLevel() { return level; }

    public static class Pre extends LevelTickEvent {
        public Pre(BooleanSupplier haveTime, Level level) { super(haveTime, level); }
    }

    public static class Post extends LevelTickEvent {
        public Post(BooleanSupplier haveTime, Level level) { super(haveTime, level); }
    }
}
