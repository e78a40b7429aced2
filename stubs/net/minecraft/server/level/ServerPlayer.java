// Stand-in for Minecraft's ServerPlayer (not the game): a logged-in player on the server with its connection.
package net.minecraft.server.level;

import net.minecraft.network.Connection;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final Connection connection;

    public ServerPlayer(String name, Connection connection) {
        super(name);
        this.connection = connection;
    }
}
