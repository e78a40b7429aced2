// Stand-in for Minecraft's Font (not the game): an AWT font sized to the GUI's 9-unit lines.
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Font {
    public final int f_92710_ = 9;
    public final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private final Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    public int m_92895_(String text) { return (int) Math.ceil(measure.getFontMetrics(awt).getStringBounds(text, measure).getWidth()); }
}
