/*
 * Drives the editor end to end: with a bot as second player, the G key opens EditorScreen,
 * labelled buttons add a bone, box, paint and keyframe, and the model is saved as knight and
 * applied; both the file and the bot's received copy must pass edited().
 */
package com.renvivia.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.renvivia.Harness;
import com.renvivia.anim.AnimStateType;
import com.renvivia.client.ClientModelManager;
import com.renvivia.model.CSModel;
import com.renvivia.model.ModelCodec;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class EditorScreenTest {

    private static void click(Minecraft mc, String text) {
        // Clicks two units inside the top-left of the first widget whose label matches exactly; no
        // match throws.
        AbstractWidget w = mc.f_91080_.m_6702_().stream().filter(b -> b.m_6035_().getString().equals(text)).findFirst().orElseThrow();
        mc.f_91080_.m_6375_(w.m_252754_() + 2, w.m_252907_() + 2, 0);
    }

    private static boolean edited(CSModel m) {
        return m != null && m.find("bone") != null && m.find("bone").boxes.get(0).getPixelColor(0, 0, 0) == 0xE04040
                && m.anims.get(AnimStateType.IDLE).bones.get("bone").keys.size() == 1;
    }

    @Test
    void editsSavesAndApplies() throws Exception {
        Minecraft mc = Harness.start();
        Harness.Bot bot = new Harness.Bot("Bob");
        Harness.until(() -> Harness.server.players().size() == 2);
        // The stub counts the press only while the mapping's context is active; the tick that
        // follows must open the screen.
        KeyMapping.m_90835_(InputConstants.m_84827_(GLFW.GLFW_KEY_G, 0));
        mc.tick();
        assertInstanceOf(EditorScreen.class, mc.f_91080_);
        EditorScreen screen = (EditorScreen) mc.f_91080_;
        click(mc, "Add bone");
        click(mc, "Boxes");
        click(mc, "Add box");
        click(mc, "Paint");
        screen.m_6375_(133, 67, 0);
        click(mc, "Animation");
        click(mc, "Add key");
        click(mc, "Files");
        EditBox name = (EditBox) screen.m_6702_().stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow();
        screen.m_6375_(name.m_252754_() + 2, name.m_252907_() + 2, 0);
        while (!name.m_94155_().isEmpty()) screen.m_7933_(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        for (char c : "knight".toCharArray()) screen.m_5534_(c, 0);
        click(mc, "Save");
        click(mc, "Apply");
        assertTrue(edited(ClientModelManager.load("knight")));
        // Passes only once the bot has a sync for this player whose decompressed data also passes
        // edited().
        Harness.until(() -> bot.synced.stream().anyMatch(p -> p.player.equals(mc.f_91074_.m_20148_()) && edited(ModelCodec.decompress(p.data))));
    }
}
