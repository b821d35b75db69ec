// Stand-in for Minecraft 1.21.1 net.minecraft.util.RandomSource: a seeded java.util.Random, so runs are reproducible.
package net.minecraft.util;

import java.util.Random;

/**
 * Unlike Minecraft's interface, this one has no setSeed, fork or unbounded nextInt(); only these
 * six draws exist here.
 */
public interface RandomSource {
    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public int nextInt(int bound) { return r.nextInt(bound); }
            @Override public long nextLong() { return r.nextLong(); }
            @Override public boolean nextBoolean() { return r.nextBoolean(); }
            @Override public float nextFloat() { return r.nextFloat(); }
            @Override public double nextDouble() { return r.nextDouble(); }
            @Override public double nextGaussian() { return r.nextGaussian(); }
        };
    }

    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();
}
