// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.animal.Animal: fed adults fall in love and breed with one of their kind nearby, plain.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    private int inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

    public boolean isFood(ItemStack stack) { return false; }
    public boolean canFallInLove() { return inLove <= 0; }
    public boolean isInLove() { return inLove > 0; }
    public void setInLove(Player player) { inLove = 600; }

    /** In love: pairs with another adult of its kind in love within 8 blocks; the calf grows up in 24000 ticks. */
    @Override public void tick() {
        super.tick();
        if (inLove <= 0 || --inLove == 0 || level().isClientSide() || getAge() != 0) return;
        for (Animal mate : level().getEntitiesOfClass(Animal.class, getBoundingBox().inflate(8),
                a -> a != this && a.getType() == getType() && a.isInLove() && a.getAge() == 0)) {
            if (!(getType().create(level()) instanceof Animal baby)) return;
            baby.setAge(-24000);
            baby.moveTo(getX(), getY(), getZ(), 0, 0);
            level().addFreshEntity(baby);
            setAge(6000);
            mate.setAge(6000);
            inLove = mate.inLove = 0;
            return;
        }
    }
}
