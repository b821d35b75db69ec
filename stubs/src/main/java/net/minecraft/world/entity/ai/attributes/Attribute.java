// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.attributes.Attribute (ranged), plain.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue, min, max;

    public Attribute(double defaultValue, double min, double max) {
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public double getDefaultValue() { return defaultValue; }
    /**
     * NaN passes through, while vanilla RangedAttribute clamps NaN to min.
     */
    public double sanitizeValue(double value) { return Math.max(min, Math.min(max, value)); }
}
