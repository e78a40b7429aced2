// Stand-in for Minecraft's client (not the game): the player, the open screen, the connection to a server, the
// players online, the chat lines, and the main-thread task queue that tick() drains before posting ClientTickEvent.
package net.minecraft.client;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.NetworkRegistry;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;

    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    private ClientPacketListener connection;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** Everyone online as the server last told, this player first. */
    public final List<Player> players = new CopyOnWriteArrayList<>();
    public record ChatLine(Component message, long time) {}
    public final List<ChatLine> chat = new CopyOnWriteArrayList<>();

    public static Minecraft m_91087_() { return INSTANCE; }

    public ClientPacketListener m_91403_() { return connection; }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public void execute(Runnable task) { tasks.add(task); }

    /** One client tick: runs the queued main-thread work, then posts ClientTickEvent START and END. */
    public void tick() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        for (Player p : players) p.f_19797_++;
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void addChat(Component message) {
        chat.add(new ChatLine(message, System.currentTimeMillis()));
        System.out.println("[CHAT] " + message.getString());
    }

    /** Connects and logs in as the given player, then posts LoggingIn. */
    public void connect(String host, int port, String username) throws IOException {
        Connection c = new Connection(new Socket(host, port), this::execute);
        c.name = username;
        c.sendHello(username, NetworkRegistry.channelNames());
        c.readHello();
        ClientPacketListener listener = new ClientPacketListener(c);
        connection = listener;
        f_91074_ = new LocalPlayer(username);
        players.add(f_91074_);
        new Thread(() -> {
            c.readLoop(listener::handle);
            execute(() -> {
                if (connection == listener) disconnect();
            });
        }, "Client connection").start();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /** Posts LoggingOut while the player is still there, then closes the connection. */
    public void disconnect() {
        if (connection == null) return;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        connection.m_104910_().close();
        connection = null;
        f_91074_ = null;
        players.clear();
    }

    public void setPlayers(List<String> names) {
        List<Player> next = new ArrayList<>();
        if (f_91074_ != null) next.add(f_91074_);
        for (String n : names) {
            if (f_91074_ != null && n.equals(f_91074_.m_7755_().getString())) continue;
            next.add(players.stream().filter(p -> p.m_7755_().getString().equals(n)).findFirst().orElseGet(() -> new RemotePlayer(n)));
        }
        players.clear();
        players.addAll(next);
    }
}
