package com.renvivia.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class EditorScreen extends Screen {
    public EditorScreen() { super(Component.m_237115_("renvivia.editor.title")); }
}
