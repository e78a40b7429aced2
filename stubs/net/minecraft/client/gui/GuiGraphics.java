// Stand-in for Minecraft's GuiGraphics (not the game): draws in GUI units onto a java.awt Graphics2D.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers;
    private final Deque<Shape> clips = new ArrayDeque<>();

    public GuiGraphics(Graphics2D g) {
        this.g = g;
        this.buffers = new MultiBufferSource.BufferSource(g);
    }

    /**
     * A colour with a zero alpha byte is drawn opaque here, while Minecraft draws it fully
     * transparent.
     */
    private static Color argb(int color) { return new Color(color, (color >>> 24) != 0); }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        g.setColor(argb(color));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
        m_280509_(x, y, x + width, y + 1, color);
        m_280509_(x, y + height - 1, x + width, y + height, color);
        m_280509_(x, y + 1, x + 1, y + height - 1, color);
        m_280509_(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        clips.push(g.getClip() == null ? new java.awt.Rectangle(-100000, -100000, 200000, 200000) : g.getClip());
        g.clipRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void m_280618_() { g.setClip(clips.pop()); }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        g.setFont(font.awt);
        if (shadow) {
            g.setColor(new Color((color & 0xFCFCFC) >> 2));
            g.drawString(text, x + 1, y + 8);
        }
        g.setColor(new Color(color & 0xFFFFFF));
        g.drawString(text, x, y + 7);
        return x + font.m_92895_(text);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) { return m_280056_(font, text, x, y, color, true); }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, text.color() >= 0 ? text.color() : color, shadow);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) { return m_280614_(font, text, x, y, color, true); }

    public void m_280137_(Font font, String text, int x, int y, int color) { m_280488_(font, text, x - font.m_92895_(text) / 2, y, color); }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280430_(font, text, x - font.m_92895_(text.getString()) / 2, y, color);
    }

    public PoseStack m_280168_() { return pose; }

    public MultiBufferSource.BufferSource m_280091_() { return buffers; }

    public void m_280262_() { buffers.m_109911_(); }
}
