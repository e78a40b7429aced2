// Stand-in for Minecraft's ClientPacketListener (not the game): handles the frames a client gets.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkRegistry;

public class ClientPacketListener {
    private final Connection connection;

    public ClientPacketListener(Connection connection) { this.connection = connection; }

    public Connection m_104910_() { return connection; }

    public void handle(FriendlyByteBuf frame) {
        int kind = frame.m_130242_();
        if (kind == Connection.PAYLOAD) NetworkRegistry.receive(frame, connection);
        else if (kind == Connection.PLAYERS) {
            // Each frame replaces the whole online list, unlike Minecraft, whose player-info
            // packets add or remove single entries.
            List<String> names = new ArrayList<>();
            for (int n = frame.m_130242_(); n > 0; n--) names.add(frame.m_130277_());
            Minecraft.m_91087_().execute(() -> Minecraft.m_91087_().setPlayers(names));
        }
    }
}
