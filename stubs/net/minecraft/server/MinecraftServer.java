// Stand-in for Minecraft's server (not the game): accepts players on loopback, logs them in and out, tells every
// client who is online, hands channel messages to the channels and posts ServerStoppedEvent when it stops. All
// game work runs on one server thread.
package net.minecraft.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.network.NetworkRegistry;

public class MinecraftServer {
    public static MinecraftServer instance;

    private final ServerSocket socket;
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> new Thread(r, "Server thread"));
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public MinecraftServer(int port) throws IOException {
        // Binds to loopback only, where Minecraft's server binds to its configured address or to
        // all interfaces.
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        instance = this;
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    new Thread(() -> serve(s), "Connection").start();
                } catch (IOException ignored) {}
            }
        }, "Server accept");
        accept.setDaemon(true);
        accept.start();
        System.out.println("Server listening on " + socket.getLocalSocketAddress());
    }

    public int port() { return socket.getLocalPort(); }

    public List<ServerPlayer> players() { return players; }

    public void execute(Runnable task) {
        if (!thread.isShutdown()) thread.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    private void serve(Socket s) {
        try {
            Connection c = new Connection(s, this::execute);
            c.name = c.readHello();
            c.sendHello("server", NetworkRegistry.channelNames());
            // A second login under a name already online is let in, unlike Minecraft, which drops
            // the earlier player.
            ServerPlayer player = new ServerPlayer(c.name, c);
            c.player = player;
            execute(() -> {
                players.add(player);
                System.out.println(c.name + " joined the game");
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
                sendPlayerList();
            });
            c.readLoop(f -> {
                if (f.m_130242_() == Connection.PAYLOAD) NetworkRegistry.receive(f, c);
            });
            execute(() -> {
                // No logout event is posted here, unlike Forge, which posts PlayerLoggedOutEvent
                // when a player leaves.
                if (players.remove(player)) {
                    System.out.println(c.name + " left the game");
                    sendPlayerList();
                }
            });
        } catch (IOException e) {
            System.out.println("Login failed: " + e);
        }
    }

    private void sendPlayerList() {
        FriendlyByteBuf f = Connection.frame(Connection.PLAYERS).m_130130_(players.size());
        for (ServerPlayer p : players) f.m_130070_(p.connection.name);
        for (ServerPlayer p : players) p.connection.send(f);
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {}
        for (ServerPlayer p : players) p.connection.close();
        players.clear();
        execute(() -> {
            MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
            System.out.println("Server stopped");
        });
        thread.shutdown();
        try {
            thread.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {}
    }
}
