// Stand-in for Minecraft's Button (not the game): a labelled box that calls its OnPress when clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Enter and Space do nothing here, unlike Minecraft's Button, which presses on them when active.
 */
public class Button extends AbstractWidget {
    public interface OnPress {
        void m_93750_(Button button);
    }

    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    @Override
    public void m_5716_(double mouseX, double mouseY) { onPress.m_93750_(this); }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        boolean hover = m_5953_(mouseX, mouseY);
        // Flat filled rectangles replace the button texture Minecraft draws.
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, !f_93623_ ? 0xFF2A2A2A : hover ? 0xFF5A6A8A : 0xFF404040);
        g.m_280637_(m_252754_(), m_252907_(), f_93618_, f_93619_, hover ? 0xFFFFFFFF : 0xFF101010);
        g.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2,
                f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) { m_168802_(output); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252794_(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder m_253046_(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder m_252987_(int x, int y, int width, int height) { return m_252794_(x, y).m_253046_(width, height); }

        public Button m_253136_() { return new Button(x, y, width, height, message, onPress); }
    }
}
