/*
 * Checks that a synced model replaces vanilla player rendering, drawing faces on the expected
 * sides, that a player without one is left to vanilla, and that PlayerRenderHandler.context picks
 * the animation state by priority and turns tick count into seconds.
 */
package com.renvivia.client.render;

import static com.renvivia.anim.AnimStateType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renvivia.anim.AnimStateType;
import com.renvivia.client.ClientModelManager;
import com.renvivia.model.CSModel;
import com.renvivia.model.ModelCodec;

import java.awt.image.BufferedImage;
import java.nio.file.Files;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlayerRenderHandlerTest {
    static BufferSource buffers;

    @BeforeAll
    static void load() throws Exception {
        FMLPaths.gameDir = Files.createTempDirectory("renvivia");
        // Loads the mods for the client side before any test posts an event.
        ModLoader.loadMods(Dist.CLIENT);
    }

    static boolean render(Player p) {
        // A fresh buffer for every render keeps quads from earlier calls out of the counts; post
        // returns true when a listener cancels the event.
        buffers = new BufferSource(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB).createGraphics());
        return MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(p, 0f, new PoseStack(), buffers, LightTexture.f_173040_));
    }

    @Test
    void modelReplacesVanillaFacingFront() {
        CSModel m = CSModel.template();
        m.find("arm_right").boxes.get(0).color = 0x123456;
        Player bob = new RemotePlayer("Bob");
        ClientModelManager.handleSync(bob.m_20148_(), ModelCodec.compress(m));
        assertTrue(render(bob));
        int arm = 0, nose = 0;
        for (BufferSource.Quad q : buffers.quads) {
            // xyz holds four vertices of three floats, so stepping by three visits every vertex;
            // the counts are of vertices, not quads.
            for (int i = 0; i < 12; i += 3) {
                if (q.argb() == 0xFF123456 && q.xyz()[i] < 0) arm++;
                if (q.argb() == 0xFFA5745B && q.xyz()[i + 2] >= 0.25f) nose++;
            }
        }
        // 24 vertices means six four-vertex quads in the arm colour, every vertex at negative x.
        assertEquals(24, arm, "arm_right on the right");
        assertEquals(24, nose, "nose to the front");
    }

    @Test
    void playerWithoutModelStaysVanilla() {
        assertFalse(render(new RemotePlayer("Carol")));
        assertTrue(buffers.quads.isEmpty());
    }

    static AnimStateType state(Player p) { return PlayerRenderHandler.context(p, 1).state; }

    @Test
    void stateFollowsPriority() {
        // Flags are added and never cleared unless stated, so each expected state must outrank all
        // earlier ones: crouching stays set, so SNEAK holds only while on the ground, and CLIMB
        // later wins with crouching still on.
        Player p = new RemotePlayer("Dan");
        assertEquals(IDLE, state(p));
        p.f_267362_.speed = 0.5f;
        assertEquals(WALK, state(p));
        p.m_6858_(true);
        assertEquals(SPRINT, state(p));
        p.crouching = p.climbable = true;
        assertEquals(SNEAK, state(p));
        p.onGround = p.climbable = false;
        assertEquals(FALL, state(p));
        p.deltaMovement = new Vec3(0, 0.4, 0);
        assertEquals(JUMP, state(p));
        p.climbable = true;
        assertEquals(CLIMB, state(p));
        p.swimming = true;
        assertEquals(SWIM, state(p));
        p.fallFlying = true;
        assertEquals(FLY, state(p));
        p.fallFlying = false;
        p.m_150110_().f_35935_ = true;
        assertEquals(FLY, state(p));
        p.m_20329_(new RemotePlayer("Horse"));
        assertEquals(RIDE, state(p));
        // Twenty ticks must read as one second, within 1e-4.
        p.f_19797_ = 20;
        assertEquals(1f, PlayerRenderHandler.context(p, 1).timeSec, 1e-4);
    }
}
