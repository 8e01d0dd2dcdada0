// Stand-in for Mojang's pose stack: only the 2D translation that GUI drawing uses.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float x, y;

    public void pushPose() { stack.push(new float[] {x, y}); }
    public void popPose() { float[] p = stack.pop(); x = p[0]; y = p[1]; }
    public void translate(float dx, float dy, float dz) { x += dx; y += dy; }
    public int x() { return Math.round(x); }
    public int y() { return Math.round(y); }
}
