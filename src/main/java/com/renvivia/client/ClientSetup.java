/*
 * Registers the editor key mapping on the mod event bus and two handler objects on the Forge event
 * bus when init is called. At the end phase of each client tick, queued presses of OPEN_EDITOR
 * open an EditorScreen, but only while f_91080_ is null. Login and logout events go to
 * ClientModelManager.onJoinWorld and onLeaveWorld, which restore and upload the own model, or drop
 * synced models and keep the own one.
 */
package com.renvivia.client;

import com.renvivia.client.gui.EditorScreen;
import com.renvivia.client.render.PlayerRenderHandler;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.lwjgl.glfw.GLFW;

/** Клиентские регистрации: горячая клавиша редактора, рендер-хуки, тики. */
public final class ClientSetup {

    private ClientSetup() {}

    /**
     * Defaults to the G key and conflicts only with other in-game bindings.
     */
    public static final KeyMapping OPEN_EDITOR = new KeyMapping(
            "key.renvivia.open_editor",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            "key.categories.renvivia");

    public static void init() {
        // Key mappings are registered through RegisterKeyMappingsEvent on the mod bus, so only a
        // listener is added here; the tick and network handlers go on the Forge bus.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ClientSetup::onRegisterKeys);
        MinecraftForge.EVENT_BUS.register(new PlayerRenderHandler());
        MinecraftForge.EVENT_BUS.register(new GameEvents());
    }

    private static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_EDITOR);
    }

    public static class GameEvents {

        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent event) {
            // Handling only the END phase stops presses from being processed twice per tick.
            if (event.phase != TickEvent.Phase.END) return;
            // The loop consumes every queued press, so presses do not carry over into later ticks.
            while (OPEN_EDITOR.m_90859_()) {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91080_ == null) mc.m_91152_(new EditorScreen());
            }
        }

        @SubscribeEvent
        public void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
            ClientModelManager.onJoinWorld();
        }

        @SubscribeEvent
        public void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            ClientModelManager.onLeaveWorld();
        }
    }
}
