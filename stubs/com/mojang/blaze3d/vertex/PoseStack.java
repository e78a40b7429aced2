// Stand-in for Minecraft's PoseStack (not the game): a stack of position and normal matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    public record Pose(Matrix4f m_252922_, Matrix3f m_252943_) {}

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85836_() {
        Pose p = stack.peek();
        stack.push(new Pose(new Matrix4f(p.m_252922_()), new Matrix3f(p.m_252943_())));
    }

    public void m_85849_() { stack.pop(); }

    public Pose m_85850_() { return stack.peek(); }

    public void m_252880_(float x, float y, float z) { stack.peek().m_252922_().translate(x, y, z); }

    /**
     * Unequal scales put plain reciprocals in the normal matrix; Minecraft also multiplies them by
     * an inverse cube-root factor.
     */
    public void m_85841_(float x, float y, float z) {
        Pose p = stack.peek();
        p.m_252922_().scale(x, y, z);
        if (x != y || y != z) p.m_252943_().scale(1f / x, 1f / y, 1f / z);
        else if (x < 0) p.m_252943_().scale(-1f);
    }

    public void m_252781_(Quaternionf rotation) {
        Pose p = stack.peek();
        p.m_252922_().rotate(rotation);
        p.m_252943_().rotate(rotation);
    }
}
