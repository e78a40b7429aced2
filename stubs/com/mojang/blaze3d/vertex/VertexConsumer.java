// Stand-in for Minecraft's VertexConsumer (not the game): takes position and colour.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);

    VertexConsumer m_6122_(int r, int g, int b, int a);

    void m_5752_();

    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1f));
        return m_5483_(v.x, v.y, v.z);
    }

    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return m_6122_((int) (r * 255f), (int) (g * 255f), (int) (b * 255f), (int) (a * 255f));
    }
}
