// Stand-in for Minecraft 1.21.1 net.minecraft.util.RandomSource (only what the mod and the stand-in call): a seeded
// java.util.Random underneath, so runs are reproducible.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return create(System.nanoTime()); }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public void setSeed(long s) { r.setSeed(s); }
            @Override public int nextInt() { return r.nextInt(); }
            @Override public int nextInt(int bound) { return r.nextInt(bound); }
            @Override public long nextLong() { return r.nextLong(); }
            @Override public boolean nextBoolean() { return r.nextBoolean(); }
            @Override public float nextFloat() { return r.nextFloat(); }
            @Override public double nextDouble() { return r.nextDouble(); }
            @Override public double nextGaussian() { return r.nextGaussian(); }
            @Override public RandomSource fork() { return create(r.nextLong()); }
        };
    }

    void setSeed(long seed);
    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();
    RandomSource fork();

    default int nextIntBetweenInclusive(int min, int max) { return nextInt(max - min + 1) + min; }
    default int nextInt(int min, int max) { return min >= max ? min : nextInt(max - min) + min; }
    default double triangle(double center, double spread) { return center + spread * (nextDouble() - nextDouble()); }
}
