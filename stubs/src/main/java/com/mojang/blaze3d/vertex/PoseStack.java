// Stand-in for Minecraft 1.21.1 com.mojang.blaze3d.vertex.PoseStack (only what the mod calls), plain but working.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of 2D scale + translation poses (z is ignored by the stand-in painter). */
public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    /** Current pose: scale x, scale y, scale z, translate x, translate y. */
    private float[] pose = {1, 1, 1, 0, 0};

    public void pushPose() {
        stack.push(pose.clone());
    }

    public void popPose() {
        pose = stack.pop();
    }

    public void scale(float x, float y, float z) {
        pose[0] *= x;
        pose[1] *= y;
        pose[2] *= z;
    }

    public void translate(float x, float y, float z) {
        pose[3] += pose[0] * x;
        pose[4] += pose[1] * y;
    }

    /** Stand-in helper: the current pose as {sx, sy, sz, tx, ty}. */
    public float[] current() {
        return pose;
    }
}
