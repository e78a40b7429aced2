// Stand-in for Minecraft's Screen (not the game): holds widgets, draws them, and routes mouse and keys to them; the
// clicked widget takes the focus, Esc closes the screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) { this.f_96539_ = title; }

    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_232761_();
    }

    protected void m_7856_() {}

    protected void m_232761_() {
        m_169413_();
        m_7522_(null);
        m_7856_();
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) { return m_7787_(widget); }

    protected <T extends AbstractWidget> T m_7787_(T widget) {
        children.add(widget);
        return widget;
    }

    protected void m_169413_() { children.clear(); }

    public List<AbstractWidget> m_6702_() { return children; }

    /**
     * Every child is drawn here, including ones added through m_7787_, unlike Minecraft's Screen,
     * which draws only widgets registered as renderable.
     */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : new ArrayList<>(children)) w.m_88315_(g, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics g) { g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }

    public void m_7379_() { f_96541_.m_91152_(null); }

    public void m_86600_() {}

    public void m_7522_(AbstractWidget widget) {
        if (focused != null) focused.m_93692_(false);
        focused = widget;
        if (widget != null) widget.m_93692_(true);
    }

    /**
     * Esc always closes this stub's screen, and Tab and the arrow keys reach only the focused
     * widget; Minecraft's Screen can refuse Esc and uses those keys to move focus.
     */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean m_5534_(char c, int modifiers) { return focused != null && focused.m_5534_(c, modifiers); }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : new ArrayList<>(children)) {
            if (w.m_6375_(mouseX, mouseY, button)) {
                m_7522_(w);
                dragging = button == 0;
                return true;
            }
        }
        m_7522_(null);
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        dragging = false;
        return focused != null && focused.m_6348_(mouseX, mouseY, button);
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return dragging && focused != null && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (AbstractWidget w : children) if (w.m_6050_(mouseX, mouseY, delta)) return true;
        return false;
    }
}
