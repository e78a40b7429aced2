/*
 * Checks the model life cycle around login against a real loopback server. At login the saved
 * current.json is used and sent to others. Logout drops other players' models but keeps the
 * player's own. A restarted server has no models to send.
 */
package com.renvivia;

import com.renvivia.client.ClientModelManager;
import com.renvivia.model.CSModel;
import com.renvivia.model.ModelCodec;
import com.renvivia.net.NetworkHandler;
import com.renvivia.net.PacketUploadModel;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkDirection;
import org.junit.jupiter.api.Test;

import static com.renvivia.Harness.until;
import static org.junit.jupiter.api.Assertions.*;

class LoginTest {
    @Test
    void loginUploadsCurrentJsonLogoutKeepsOwnModelAndServerForgetsOnStop() throws Exception {
        Minecraft mc = Harness.start();
        Harness.Bot bot = new Harness.Bot("Bob");
        // Bob uploads the template over his raw connection, so Alice's client holds another
        // player's model.
        NetworkHandler.CHANNEL.sendTo(new PacketUploadModel(ModelCodec.compress(CSModel.template())), bot.connection, NetworkDirection.PLAY_TO_SERVER);
        until(() -> ClientModelManager.get(Player.uuidOf("Bob")) != null);
        CSModel saved = CSModel.template();
        saved.name = "saved";
        // Written while still logged in, so only the next login can pick it up.
        Files.writeString(Harness.modelsDir().resolve("current.json"), ModelCodec.toJson(saved, true));
        mc.disconnect();
        mc.connect(Harness.HOST, Harness.server.port(), "Alice");
        // Checked right after connect, with no tick in between.
        assertEquals("saved", ClientModelManager.get(Player.uuidOf("Alice")).name);
        // The model loaded at login reaches Bob, and Bob's model comes back to the new session.
        until(() -> bot.synced.stream().anyMatch(s -> s.player.equals(Player.uuidOf("Alice"))));
        until(() -> ClientModelManager.get(Player.uuidOf("Bob")) != null);

        mc.disconnect();
        // Logging out drops Bob's model but keeps Alice's own.
        assertNull(ClientModelManager.get(Player.uuidOf("Bob")));
        assertEquals("saved", ClientModelManager.get(Player.uuidOf("Alice")).name);

        // A fresh server on a new free port. Carol joins it alone, and the pause gives any sync
        // time to arrive before the check that none did.
        Harness.server.stop();
        Harness.server = new net.minecraft.server.MinecraftServer(0);
        Harness.Bot carol = new Harness.Bot("Carol");
        until(() -> Harness.server.players().size() == 1);
        Thread.sleep(200);
        assertTrue(carol.synced.isEmpty());
    }
}
