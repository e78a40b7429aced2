// Stand-in for Minecraft's LocalPlayer (not the game): this client's player; its messages go to the chat.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(String name) { super(name); }

    @Override
    public void m_5661_(Component message, boolean actionBar) { Minecraft.m_91087_().addChat(message); }
}
