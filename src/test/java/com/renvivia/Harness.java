package com.renvivia;

import com.renvivia.net.PacketSyncModel;

import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;

/** Loads the mod as the client does, starts a server on a free loopback port and logs the client in as Alice. */
public final class Harness {
    public static MinecraftServer server;
    public static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

    public static Minecraft start() throws Exception {
        FMLPaths.gameDir = Files.createTempDirectory("renvivia");
        ModLoader.loadMods(Dist.CLIENT);
        server = new MinecraftServer(0);
        Minecraft mc = Minecraft.m_91087_();
        mc.connect(HOST, server.port(), "Alice");
        until(() -> server.players().size() == 1);
        return mc;
    }

    /** Ticks the client until the condition holds; fails after five seconds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Minecraft.m_91087_().tick();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    public static Path modelsDir() { return FMLPaths.CONFIGDIR.get().resolve("renvivia").resolve("models"); }

    /** A second player on a raw connection that keeps every model sync it gets. */
    public static class Bot {
        public final Connection connection;
        public final List<PacketSyncModel> synced = new CopyOnWriteArrayList<>();

        public Bot(String name) throws Exception {
            connection = new Connection(new Socket(HOST, server.port()), Runnable::run);
            connection.name = name;
            connection.sendHello(name, NetworkRegistry.channelNames());
            connection.readHello();
            new Thread(() -> connection.readLoop(f -> {
                if (f.m_130242_() == Connection.PAYLOAD && f.m_130277_().equals("renvivia:main") && f.m_130242_() == 1)
                    synced.add(PacketSyncModel.decode(f));
            })).start();
        }

        /** The models synced for one player, in order of arrival. */
        public List<byte[]> of(UUID player) { return synced.stream().filter(s -> s.player.equals(player)).map(s -> s.data).toList(); }
    }
}
