// Stand-in for Minecraft's NarrationElementOutput (not the game): takes what a widget narrates.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(Component text);
}
