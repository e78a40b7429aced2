// Stand-in for Forge's NetworkEvent (not Forge): the context a message handler gets.
package net.minecraftforge.network;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final Connection connection;

        public Context(Connection connection) { this.connection = connection; }

        /** The sending player on the server; null on the client. */
        public ServerPlayer getSender() { return connection.player; }

        public void enqueueWork(Runnable work) { connection.mainThread.execute(work); }

        public void setPacketHandled(boolean handled) {}
    }
}
