// Stand-in for Forge's SimpleChannel (not Forge): encodes a message with its registered encoder after its id, sends
// it as a PAYLOAD frame; the receiving side decodes it and calls its handler. One log line per received message.
package net.minecraftforge.network.simple;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new ConcurrentHashMap<>();
    private final Map<Class<?>, Message<?>> byType = new ConcurrentHashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> m = new Message<>(index, encoder, decoder, handler);
        byId.put(index, m);
        byType.put(type, m);
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf frame(M msg) {
        Message<M> m = (Message<M>) byType.get(msg.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + msg.getClass());
        // Writes the channel name and then the index as a VarInt, unlike Forge, which puts the
        // index in one byte, keeping only its low eight bits.
        FriendlyByteBuf buf = Connection.frame(Connection.PAYLOAD).m_130070_(name.toString()).m_130130_(m.id);
        m.encoder.accept(msg, buf);
        return buf;
    }

    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        FriendlyByteBuf f = frame(msg);
        for (ServerPlayer p : target.players().get()) p.connection.send(f);
    }

    public <M> void sendToServer(M msg) { Minecraft.m_91087_().m_91403_().m_104910_().send(frame(msg)); }

    /**
     * The direction is ignored here, while Forge uses it to choose the client-bound or
     * server-bound payload packet.
     */
    public <M> void sendTo(M msg, Connection connection, NetworkDirection direction) { connection.send(frame(msg)); }

    public boolean isRemotePresent(Connection connection) { return connection.remoteChannels.contains(name.toString()); }

    @SuppressWarnings("unchecked")
    public void receive(FriendlyByteBuf payload, Connection connection) {
        try {
            Message<Object> m = (Message<Object>) byId.get(payload.m_130242_());
            Object msg = m.decoder.apply(payload);
            System.out.println("[" + name + "] " + (connection.player != null ? "server <- " : "client " + connection.name + " <- ")
                    + msg.getClass().getSimpleName() + (connection.player != null ? " from " + connection.name : ""));
            NetworkEvent.Context ctx = new NetworkEvent.Context(connection);
            m.handler.accept(msg, () -> ctx);
        } catch (RuntimeException e) {
            System.out.println("[" + name + "] dropped a message at " + connection.name + ": " + e);
        }
    }
}
