// Stand-in for Minecraft 1.21.1 net.minecraft.world.food.FoodProperties, plain.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, float eatSeconds) {
    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;
        private float eatSeconds = 1.6f;

        public Builder nutrition(int nutrition) { this.nutrition = nutrition; return this; }
        public Builder saturationModifier(float modifier) { this.saturationModifier = modifier; return this; }
        public Builder alwaysEdible() { canAlwaysEat = true; return this; }
        public Builder fast() { eatSeconds = 0.8f; return this; }
        public FoodProperties build() { return new FoodProperties(nutrition, nutrition * saturationModifier * 2f, canAlwaysEat, eatSeconds); }
    }
}
