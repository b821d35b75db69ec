// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.GameRules (only what the mod calls), plain but working.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> RULE_MOBGRIEFING = new Key<>("mobGriefing", true);
    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> new BooleanValue(((Key<?>) k).defaultBool));
    }

    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final boolean defaultBool;

        Key(String id, boolean defaultBool) { this.id = id; this.defaultBool = defaultBool; }

        @Override public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        public boolean get() { return value; }
        public void set(boolean value) { this.value = value; }
    }
}
