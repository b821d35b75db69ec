// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.AgeableMob: age below 0 is a baby growing up, above 0 a breeding cooldown, plain.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public boolean isBaby() { return age < 0; }

    @Override public void tick() {
        super.tick();
        // Ages on both sides on every tick; Minecraft does this only on the server, in aiStep.
        if (age != 0) age -= Integer.signum(age);
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putInt("Age", age); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); age = tag.getInt("Age"); }
}
