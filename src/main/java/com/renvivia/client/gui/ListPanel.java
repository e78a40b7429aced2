/*
 * Scrollable single-selection list. setItems replaces the strings and the selection, then adjusts
 * scroll. Rendering draws rows starting at scroll, highlighting the selected row and the hovered
 * row. A click maps its y position to an index and reports it through onSelect, and each wheel
 * event moves the list by one row. scroll is the index of the first row shown and is kept between
 * 0 and items.size() minus the number of whole visible rows.
 */
package com.renvivia.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** Простой скроллируемый список строк с однокликовым выбором. */
public class ListPanel extends AbstractWidget {

    public static final int ITEM_H = 11;
    private final List<String> items = new ArrayList<>();
    /**
     * -1 means nothing is selected; setItems may set any value, and clicks set only valid indices.
     */
    private int selected = -1;
    private int scroll = 0;
    private final IntConsumer onSelect;

    public ListPanel(int x, int y, int w, int h, Component title, IntConsumer onSelect) {
        super(x, y, w, h, title);
        this.onSelect = onSelect;
    }

    public void setItems(List<String> newItems, int newSelected) {
        items.clear();
        items.addAll(newItems);
        selected = newSelected;
        // With height 60, five whole rows fit; with 8 items, scroll is capped at 3, a selection of
        // 7 then gives scroll 3, and a selection of 1 gives scroll 1.
        int visible = f_93619_ / ITEM_H;
        if (scroll > Math.max(0, items.size() - visible)) scroll = Math.max(0, items.size() - visible);
        if (selected >= 0) {
            if (selected < scroll) scroll = selected;
            if (selected >= scroll + visible) scroll = selected - visible + 1;
        }
    }

    public int getSelected() { return selected; }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xC0101018);
        g.m_280637_(m_252754_(), m_252907_(), f_93618_, f_93619_, 0xFF3A3A48);
        g.m_280588_(m_252754_() + 1, m_252907_() + 1, m_252754_() + f_93618_ - 1, m_252907_() + f_93619_ - 1);
        Font font = Minecraft.m_91087_().f_91062_;
        int visible = f_93619_ / ITEM_H;
        // Draws one row past the whole visible count so that a partial row fills the bottom gap;
        // rows start 2 pixels below the top.
        for (int i = scroll; i < Math.min(items.size(), scroll + visible + 1); i++) {
            int iy = m_252907_() + 2 + (i - scroll) * ITEM_H;
            // The hover band spans iy - 1 to iy + ITEM_H - 1, the same rows the highlight fill
            // covers.
            boolean hov = mouseX >= m_252754_() && mouseX < m_252754_() + f_93618_ && mouseY >= iy - 1 && mouseY < iy + ITEM_H - 1;
            if (i == selected) g.m_280509_(m_252754_() + 1, iy - 1, m_252754_() + f_93618_ - 1, iy + ITEM_H - 2, 0xFF2E4A6B);
            else if (hov) g.m_280509_(m_252754_() + 1, iy - 1, m_252754_() + f_93618_ - 1, iy + ITEM_H - 2, 0x40FFFFFF);
            g.m_280056_(font, items.get(i), m_252754_() + 4, iy, i == selected ? 0xFFFFFF : 0xC8C8C8, false);
        }
        g.m_280618_();
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // Reverses the row layout: with scroll 3, a click 25 pixels below the top gives (25 - 2) /
        // 11 = 2, so index 5; clicks past the last item change nothing and do not call onSelect.
        int idx = scroll + (int) ((mouseY - m_252907_() - 2) / ITEM_H);
        if (idx >= 0 && idx < items.size()) {
            selected = idx;
            if (onSelect != null) onSelect.accept(idx);
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Wheel events outside the widget's bounds are not consumed.
        if (!m_5953_(mouseX, mouseY)) return false;
        int visible = f_93619_ / ITEM_H;
        // Each event moves exactly one row whatever the size of delta; a positive delta scrolls
        // toward the top.
        scroll -= (int) Math.signum(delta);
        scroll = Math.max(0, Math.min(scroll, Math.max(0, items.size() - visible)));
        return true;
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) { this.m_168802_(output); }
}
