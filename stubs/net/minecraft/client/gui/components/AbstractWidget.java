// Stand-in for Minecraft's AbstractWidget (not the game): a rectangle that draws itself and takes mouse and keys.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private int x;
    private int y;
    protected int f_93618_;
    protected int f_93619_;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private Component message;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() { return x; }

    public int m_252907_() { return y; }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (f_93624_) m_87963_(g, mouseX, mouseY, partialTick);
    }

    protected abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    public void m_5716_(double mouseX, double mouseY) {}

    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {}

    public void m_7691_(double mouseX, double mouseY) {}

    /**
     * Unlike Minecraft, no button click sound is played before the click is handled.
     */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93623_ || !f_93624_ || button != 0 || !m_93680_(mouseX, mouseY)) return false;
        m_5716_(mouseX, mouseY);
        return true;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button != 0) return false;
        m_7691_(mouseX, mouseY);
        return true;
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button != 0) return false;
        m_7212_(mouseX, mouseY, dragX, dragY);
        return true;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }

    public boolean m_5534_(char c, int modifiers) { return false; }

    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    protected boolean m_93680_(double mouseX, double mouseY) { return m_5953_(mouseX, mouseY); }

    public void m_93666_(Component message) { this.message = message; }

    public Component m_6035_() { return message; }

    public void m_93692_(boolean focused) { this.focused = focused; }

    public boolean m_93696_() { return focused; }

    protected abstract void m_168797_(NarrationElementOutput output);

    protected void m_168802_(NarrationElementOutput output) { output.add(message); }
}
