// Stand-in for Minecraft's dedicated server launcher (not the game): loads the mods on the server side and runs
// the server on loopback until "stop" is typed, standard input ends or the process is told to quit.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

public class Main {
    public static void main(String[] args) throws Exception {
        List<String> a = List.of(args);
        int port = a.contains("--port") ? Integer.parseInt(a.get(a.indexOf("--port") + 1)) : 25565;
        ModLoader.loadMods(Dist.DEDICATED_SERVER);
        MinecraftServer server = new MinecraftServer(port);
        Thread stopper = new Thread(server::stop);
        Runtime.getRuntime().addShutdownHook(stopper);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {}
        if (line == null) Thread.currentThread().join();
        Runtime.getRuntime().removeShutdownHook(stopper);
        server.stop();
    }
}
