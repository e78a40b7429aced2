// Stand-in for Forge's NetworkRegistry (not Forge): the channels by name, and the dispatch of a PAYLOAD frame.
package net.minecraftforge.network;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Map<String, SimpleChannel> CHANNELS = new ConcurrentHashMap<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        // The three version arguments are ignored here, while Forge compares them in the login
        // handshake and rejects a mismatched side.
        SimpleChannel channel = new SimpleChannel(name);
        CHANNELS.put(name.toString(), channel);
        return channel;
    }

    public static Set<String> channelNames() { return CHANNELS.keySet(); }

    public static void receive(FriendlyByteBuf payload, Connection connection) {
        String name = payload.m_130277_();
        SimpleChannel channel = CHANNELS.get(name);
        if (channel != null) channel.receive(payload, connection);
    }
}
