// Stand-in for Minecraft 1.21.1 net.minecraft.world.DifficultyInstance: local difficulty from base difficulty,
// world age and moon, plain.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, levelTime, chunkInhabitedTime, moonBrightness);
    }

    public Difficulty getDifficulty() { return base; }
    public float getEffectiveDifficulty() { return effectiveDifficulty; }
    public boolean isHarderThan(float value) { return effectiveDifficulty > value; }

    private static float calculate(Difficulty d, long levelTime, long inhabited, float moon) {
        if (d == Difficulty.PEACEFUL) return 0f;
        boolean hard = d == Difficulty.HARD;
        float f = 0.75f;
        float time = Math.max(0f, Math.min(1f, (levelTime - 72000f) / 1440000f)) * 0.25f;
        f += time;
        float local = Math.max(0f, Math.min(1f, inhabited / 3600000f)) * (hard ? 1f : 0.75f);
        local += Math.max(0f, Math.min(time, moon * 0.25f));
        if (d == Difficulty.EASY) local *= 0.5f;
        return d.getId() * (f + local);
    }
}
