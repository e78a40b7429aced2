// Stand-in for Minecraft's Connection (not the game): length-prefixed frames over a loopback socket. A frame starts
// with its kind: HELLO (name, channels), PLAYERS (names online) or PAYLOAD (channel, message).
package net.minecraft.network;

import io.netty.buffer.Unpooled;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

public class Connection {
    public static final int HELLO = 0;
    public static final int PLAYERS = 1;
    public static final int PAYLOAD = 2;

    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    /** The thread that handles this side's work: the server thread, or the client's main thread. */
    public final Executor mainThread;
    public final Set<String> remoteChannels = ConcurrentHashMap.newKeySet();
    /** This connection's player name; on the server, its logged-in player. */
    public String name;
    public ServerPlayer player;

    public Connection(Socket socket, Executor mainThread) throws IOException {
        this.socket = socket;
        this.in = new DataInputStream(socket.getInputStream());
        this.out = new DataOutputStream(socket.getOutputStream());
        this.mainThread = mainThread;
    }

    public static FriendlyByteBuf frame(int kind) { return new FriendlyByteBuf(Unpooled.buffer()).m_130130_(kind); }

    public synchronized void send(FriendlyByteBuf frame) {
        try {
            byte[] bytes = new byte[frame.source.readableBytes()];
            frame.source.getBytes(frame.source.readerIndex(), bytes);
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    public FriendlyByteBuf read() throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
    }

    /** Sends this side's name and channels. */
    public void sendHello(String name, Set<String> channels) {
        FriendlyByteBuf f = frame(HELLO).m_130070_(name).m_130130_(channels.size());
        for (String c : channels) f.m_130070_(c);
        send(f);
    }

    /** Reads the other side's HELLO and returns its name. */
    public String readHello() throws IOException {
        FriendlyByteBuf f = read();
        if (f.m_130242_() != HELLO) throw new IOException("Expected HELLO");
        String remote = f.m_130277_();
        for (int n = f.m_130242_(); n > 0; n--) remoteChannels.add(f.m_130277_());
        return remote;
    }

    /** Hands every frame to the handler until the connection closes. */
    public void readLoop(Consumer<FriendlyByteBuf> handler) {
        try {
            while (true) handler.accept(read());
        } catch (EOFException | java.net.SocketException e) {
            // closed
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {}
    }
}
