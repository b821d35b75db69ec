// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.GameRules (only what the mod calls: mobGriefing, default on).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> RULE_MOBGRIEFING = new Key<>();
    private final Map<Key<BooleanValue>, BooleanValue> rules = new HashMap<>();

    public boolean getBoolean(Key<BooleanValue> key) { return rules.computeIfAbsent(key, k -> new BooleanValue()).value; }

    public static final class Key<T extends Value<T>> {
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        /**
         * Always true in this stub; in Minecraft each rule has its own default and can be changed.
         */
        boolean value = true;
    }
}
