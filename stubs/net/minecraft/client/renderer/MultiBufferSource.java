// Stand-in for Minecraft's MultiBufferSource (not the game), the whole renderer: quads of four vertices, already
// transformed by the caller's matrix, filled flat in their first vertex's colour, far ones (low z) first.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource, VertexConsumer {
        /** A finished quad: x, y, z of four vertices and its ARGB colour. */
        public record Quad(float[] xyz, int argb) {
            public float depth() { return (xyz[2] + xyz[5] + xyz[8] + xyz[11]) / 4f; }
        }

        private final Graphics2D g;
        public final List<Quad> quads = new ArrayList<>();
        private final float[] xyz = new float[12];
        private int vertex;
        private int argb;

        public BufferSource(Graphics2D g) { this.g = g; }

        @Override
        public VertexConsumer m_6299_(RenderType type) { return this; }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            xyz[vertex * 3] = (float) x;
            xyz[vertex * 3 + 1] = (float) y;
            xyz[vertex * 3 + 2] = (float) z;
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int r, int gr, int b, int a) {
            if (vertex == 0) argb = (a & 255) << 24 | (r & 255) << 16 | (gr & 255) << 8 | (b & 255);
            return this;
        }

        @Override
        public void m_5752_() {
            if (++vertex < 4) return;
            quads.add(new Quad(xyz.clone(), argb));
            vertex = 0;
        }

        public void m_109911_() {
            quads.sort(Comparator.comparingDouble(Quad::depth));
            for (Quad q : quads) {
                Path2D.Float path = new Path2D.Float();
                path.moveTo(q.xyz[0], q.xyz[1]);
                for (int i = 1; i < 4; i++) path.lineTo(q.xyz[i * 3], q.xyz[i * 3 + 1]);
                path.closePath();
                g.setColor(new Color(q.argb, true));
                g.fill(path);
            }
            quads.clear();
        }
    }
}
