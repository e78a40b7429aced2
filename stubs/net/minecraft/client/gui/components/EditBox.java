// Stand-in for Minecraft's EditBox (not the game): a one-line text field; typing goes to its end while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private final int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public String m_94155_() { return value; }

    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // Characters always go to the end and a full box refuses them; Minecraft inserts at the
        // cursor.
        if (!m_93696_() || c < ' ' || c == 127 || value.length() >= maxLength) return false;
        m_94144_(value + c);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only Backspace is handled, taking the last character; Minecraft also handles arrows,
        // Delete, Home, End and clipboard keys.
        if (!m_93696_() || keyCode != GLFW.GLFW_KEY_BACKSPACE) return false;
        if (!value.isEmpty()) m_94144_(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(m_252754_() - 1, m_252907_() - 1, m_252754_() + f_93618_ + 1, m_252907_() + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF000000);
        g.m_280588_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_);
        int end = g.m_280056_(font, value, m_252754_() + 4, m_252907_() + (f_93619_ - 8) / 2, 0xE0E0E0, true);
        if (m_93696_()) g.m_280509_(end, m_252907_() + 2, end + 1, m_252907_() + f_93619_ - 2, 0xFFD0D0D0);
        g.m_280618_();
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) { output.add(Component.m_237113_(value)); }
}
