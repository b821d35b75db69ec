// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.Brain: memories of the modules a mob registered
// (stand-in mobs are goal-driven and register none, as vanilla goal mobs), plain.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Optional<?>> memories = new HashMap<>();

    public boolean checkMemory(MemoryModuleType<?> type, MemoryStatus status) {
        Optional<?> m = memories.get(type);
        if (m == null) return false;
        return status == MemoryStatus.REGISTERED || (status == MemoryStatus.VALUE_PRESENT) == m.isPresent();
    }
    public boolean hasMemoryValue(MemoryModuleType<?> type) { return checkMemory(type, MemoryStatus.VALUE_PRESENT); }
    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        Optional<?> m = memories.get(type);
        if (m == null) throw new IllegalStateException("Unregistered memory fetched: " + type);
        return (Optional<U>) m;
    }
    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        if (memories.containsKey(type)) memories.put(type, Optional.ofNullable(value));
    }
    public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long ticks) { setMemory(type, value); }
    public <U> void eraseMemory(MemoryModuleType<U> type) { setMemory(type, null); }
}
