// Stand-in for Minecraft's InputConstants (not the game): keys by type and GLFW code.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        public Key m_84895_(int value) { return new Key(this, value); }
    }

    public record Key(Type type, int value) {}

    public static Key m_84827_(int keyCode, int scanCode) { return Type.KEYSYM.m_84895_(keyCode); }
}
