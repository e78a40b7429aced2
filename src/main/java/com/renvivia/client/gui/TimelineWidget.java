/*
 * Horizontal timeline that reads its length, current time and keyframe list from suppliers on each
 * use and writes time back only through timeSetter. timeToX and xToTime map between seconds and x
 * inside a 4-pixel inset on each side. Rendering draws quarter-second ticks, a marker per
 * CSKeyframe and a red playhead with a time label. A press sets the time and snaps it to a nearby
 * key, dragging sets it without snapping, and releasing the button ends the drag.
 */
package com.renvivia.client.gui;

import com.renvivia.anim.CSKeyframe;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Таймлайн: ползунок текущего времени + маркеры ключей. */
public class TimelineWidget extends AbstractWidget {

    private final Supplier<Float> lengthGetter;
    private final Supplier<Float> timeGetter;
    private final Consumer<Float> timeSetter;
    private final Supplier<List<CSKeyframe>> keysGetter;
    /**
     * Set on press and cleared on release; drag updates apply only while it is set.
     */
    private boolean dragging = false;

    public TimelineWidget(int x, int y, int w, int h,
                          Supplier<Float> lengthGetter, Supplier<Float> timeGetter, Consumer<Float> timeSetter,
                          Supplier<List<CSKeyframe>> keysGetter) {
        super(x, y, w, h, Component.m_237119_());
        this.lengthGetter = lengthGetter;
        this.timeGetter = timeGetter;
        this.timeSetter = timeSetter;
        this.keysGetter = keysGetter;
    }

    /**
     * Sets a floor of 0.1 seconds on the length, so timeToX and xToTime never divide by zero or by
     * a negative length.
     */
    private float len() { return Math.max(0.1f, lengthGetter.get()); }

    private int timeToX(float t) {
        // With x 10, width 208, length 4 s and t 1: 10 + 4 + 200 * 0.25 = 64; times beyond the
        // length are not clamped and land past the right edge.
        return m_252754_() + 4 + (int) ((f_93618_ - 8) * (t / len()));
    }

    private float xToTime(double mx) {
        // Clamped to 0..1 before scaling, so positions in the inset or outside the widget map to 0
        // or to the full length.
        float f = Mth.m_14036_((float) (mx - m_252754_() - 4) / (f_93618_ - 8), 0f, 1f);
        return f * len();
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xC0101018);
        g.m_280637_(m_252754_(), m_252907_(), f_93618_, f_93619_, 0xFF3A3A48);

        float len = len();
        // риски секунд
        for (float t = 0; t <= len + 0.001f; t += 0.25f) {
            int x = timeToX(t);
            // Whole seconds get taller, brighter ticks; quarter-second ticks start at mid-height.
            boolean major = Math.abs(t - Math.round(t)) < 0.01f;
            g.m_280509_(x, m_252907_() + (major ? 2 : f_93619_ / 2), x + 1, m_252907_() + f_93619_ - 2, major ? 0xFF6A6A7A : 0xFF3A3A48);
        }
        // ключи
        List<CSKeyframe> keys = keysGetter.get();
        if (keys != null) {
            for (CSKeyframe k : keys) {
                int x = timeToX(k.t);
                // A key within 0.02 s of the current time is drawn red instead of yellow.
                boolean near = Math.abs(k.t - timeGetter.get()) < 0.02f;
                int c = near ? 0xFFFF4444 : 0xFFFFC800;
                g.m_280509_(x - 2, m_252907_() + f_93619_ / 2 - 3, x + 3, m_252907_() + f_93619_ / 2 + 3, c);
            }
        }
        // ползунок
        int px = timeToX(timeGetter.get());
        g.m_280509_(px, m_252907_() + 1, px + 1, m_252907_() + f_93619_ - 1, 0xFFFF5555);
        String label = String.format("%.2fs / %.2fs", timeGetter.get(), len);
        // Placed 9 pixels above the widget, at a fixed 62 pixels from its right edge.
        g.m_280056_(font, label, m_252754_() + f_93618_ - 62, m_252907_() - 9, 0xA0A0B0, false);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        dragging = true;
        applyClick(mouseX);
    }

    @Override
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
        // Unlike the first press, dragging does not snap to keys.
        if (dragging) timeSetter.accept(xToTime(mouseX));
    }

    @Override
    public void m_7691_(double mouseX, double mouseY) { dragging = false; }

    private void applyClick(double mouseX) {
        float t = xToTime(mouseX);
        // притягиваем к ключу в радиусе ~6 px
        List<CSKeyframe> keys = keysGetter.get();
        if (keys != null) {
            // Converts 6 pixels into seconds: with width 208 and length 4, snap = 6 * 4 / 200 =
            // 0.12 s.
            float snap = 6f * len() / Math.max(1, f_93618_ - 8);
            CSKeyframe best = null; float bestD = snap;
            for (CSKeyframe k : keys) {
                float d = Math.abs(k.t - t);
                // Because the test is <=, a key exactly at the threshold still snaps, and among
                // equally close keys the last one in the list wins.
                if (d <= bestD) { bestD = d; best = k; }
            }
            if (best != null) t = best.t;
        }
        timeSetter.accept(t);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) { this.m_168802_(output); }
}
