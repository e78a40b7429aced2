// Stand-in for Forge's KeyConflictContext (not Forge): where a key mapping is active.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext {
    IN_GAME;

    public boolean isActive() { return Minecraft.m_91087_().f_91080_ == null; }
}
