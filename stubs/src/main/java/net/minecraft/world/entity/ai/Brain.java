// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.Brain: stand-in mobs are goal-driven (like vanilla
// goal mobs) and register no memory modules, so every memory is absent and writes are ignored. Plain.
package net.minecraft.world.entity.ai;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public class Brain<E extends LivingEntity> {
    public boolean checkMemory(MemoryModuleType<?> type, MemoryStatus status) { return false; }
    public boolean hasMemoryValue(MemoryModuleType<?> type) { return false; }
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) { return Optional.empty(); }
    public <U> void setMemory(MemoryModuleType<U> type, U value) {}
    public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long ticks) {}
    public <U> void eraseMemory(MemoryModuleType<U> type) {}
}
