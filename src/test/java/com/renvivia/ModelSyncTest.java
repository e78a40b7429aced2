/*
 * Tests model sync between the client, logged in as Alice, and bots on raw connections. All tests
 * share one server and one client, started once, so state such as Alice's model carries over from
 * one test to the next. The tests cover applying and removing Alice's model, the server's handling
 * of uploads, the size check before sending, and the editor key.
 */
package com.renvivia;

import com.renvivia.client.ClientModelManager;
import com.renvivia.client.gui.EditorScreen;
import com.renvivia.model.CSBox;
import com.renvivia.model.CSModel;
import com.renvivia.model.ModelCodec;
import com.renvivia.net.NetworkHandler;
import com.renvivia.net.PacketUploadModel;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkDirection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import static com.renvivia.Harness.until;
import static org.junit.jupiter.api.Assertions.*;

class ModelSyncTest {
    static Minecraft mc;
    static UUID alice = Player.uuidOf("Alice");

    @BeforeAll
    static void start() throws Exception { mc = Harness.start(); }

    /**
     * Waits until the server lists the bot by name, then pauses 100 ms before returning.
     */
    static Harness.Bot bot(String name) throws Exception {
        Harness.Bot bot = new Harness.Bot(name);
        until(() -> Harness.server.players().stream().anyMatch(p -> p.connection.name.equals(name)));
        Thread.sleep(100);
        return bot;
    }

    /**
     * Sends the bytes unchanged as an upload from the bot, so data the client would refuse can
     * still reach the server.
     */
    static void upload(Harness.Bot bot, byte[] data) {
        NetworkHandler.CHANNEL.sendTo(new PacketUploadModel(data), bot.connection, NetworkDirection.PLAY_TO_SERVER);
    }

    @Test
    void applyIsShownSavedAndSentToEveryPlayerButNeverReplacedBySync() throws Exception {
        Harness.Bot bob = bot("Bob");
        CSModel model = CSModel.template();
        // apply takes effect at once on the same instance and writes current.json with the
        // template's name.
        ClientModelManager.apply(model);
        assertSame(model, ClientModelManager.get(alice));
        assertEquals("player", ModelCodec.fromJson(Files.readString(Harness.modelsDir().resolve("current.json"))).name);
        until(() -> bob.of(alice).size() == 1);
        // Compressing for sync and decompressing on Bob's side keep the JSON equal.
        assertEquals(ModelCodec.toJson(model, false), ModelCodec.toJson(ModelCodec.decompress(bob.of(alice).get(0)), false));
        Thread.sleep(100);
        // A tick after the sync has had time to echo must leave the same instance in place.
        mc.tick();
        assertSame(model, ClientModelManager.get(alice));

        Harness.Bot carol = bot("Carol");
        // Carol joins after the apply and still receives Alice's model.
        until(() -> carol.of(alice).size() == 1);

        ClientModelManager.apply(null);
        assertNull(ClientModelManager.get(alice));
        assertFalse(Files.exists(Harness.modelsDir().resolve("current.json")));
        // Removal reaches Bob as a second sync with an empty payload.
        until(() -> bob.of(alice).size() == 2 && bob.of(alice).get(1).length == 0);
    }

    @Test
    void serverDropsOversizedUploadsAndClientTakesAndRemovesOthersModels() throws Exception {
        Harness.Bot dave = bot("Dave");
        UUID id = Player.uuidOf("Dave");
        // One byte over MAX_SIZE is dropped: Dave then sees exactly one sync of his own, the valid
        // upload, byte for byte.
        upload(dave, new byte[PacketUploadModel.MAX_SIZE + 1]);
        byte[] data = ModelCodec.compress(CSModel.template());
        upload(dave, data);
        until(() -> ClientModelManager.get(id) != null);
        assertEquals(1, dave.of(id).size());
        assertArrayEquals(data, dave.of(id).get(0));

        // An empty upload removes the model, and Erin, joining afterwards, receives nothing for
        // Dave.
        upload(dave, new byte[0]);
        until(() -> ClientModelManager.get(id) == null);
        assertEquals(0, bot("Erin").of(id).size());
    }

    @Test
    void tooBigModelShowsRedLineAndSendsNothing() throws Exception {
        Harness.Bot frank = bot("Frank");
        CSModel big = CSModel.template();
        CSBox box = big.bones.get(0).boxes.get(0);
        // Six 64 by 64 faces of seeded random colours make the model too big to send.
        box.paintW = new int[]{64, 64, 64, 64, 64, 64};
        box.paintH = box.paintW.clone();
        Random random = new Random(1);
        for (int face = 0; face < CSBox.FACE_COUNT; face++) {
            for (int i = 0; i < 64 * 64; i++) box.setPixel(face, i % 64, i / 64, random.nextInt());
        }
        // Counts syncs already received, since earlier tests may have sent Alice's model.
        int before = frank.of(alice).size();
        ClientModelManager.apply(big);
        // The refusal shows as a red chat line with translated text, not the raw key.
        Component line = mc.chat.get(mc.chat.size() - 1).message();
        assertEquals(0xFF5555, line.color());
        assertNotEquals("renvivia.msg.too_big", line.getString());
        CSModel small = CSModel.template();
        small.name = "small";
        ClientModelManager.apply(small);
        // Applying a small model afterwards adds exactly one sync, the small one, so the big model
        // was never sent.
        until(() -> frank.of(alice).size() > before);
        assertEquals(before + 1, frank.of(alice).size());
        assertEquals("small", ModelCodec.decompress(frank.of(alice).get(before)).name);
    }

    @Test
    void keyGOpensTheEditorOnlyWhenNoScreenIsOpen() {
        // One press of G with no screen open opens the editor; with another screen open, the same
        // press leaves that screen in place.
        InputConstants.Key g = InputConstants.m_84827_(GLFW.GLFW_KEY_G, 0);
        KeyMapping.m_90835_(g);
        mc.tick();
        assertInstanceOf(EditorScreen.class, mc.f_91080_);
        mc.m_91152_(null);
        KeyMapping.m_90835_(g);
        Screen other = new Screen(Component.m_237119_()) {};
        mc.m_91152_(other);
        mc.tick();
        assertSame(other, mc.f_91080_);
        mc.m_91152_(null);
    }
}
