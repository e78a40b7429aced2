/*
 * Keeps the latest model bytes for each player on the server, keyed by UUID, and shares them with
 * clients. setModel stores the bytes, or removes the entry when they are empty, then broadcasts
 * them to all players. onLogin replays every stored entry to the player who joined.
 * onServerStopped empties the shared concurrent map so no entries survive into the next server
 * run.
 */
package com.renvivia;

import com.renvivia.net.NetworkHandler;
import com.renvivia.net.PacketSyncModel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

public class ServerModelStore {
    private static final Map<UUID, byte[]> MODELS = new ConcurrentHashMap<>();

    public static void setModel(ServerPlayer player, byte[] data){
        // An empty array deletes the entry, but the same empty payload is still broadcast below.
        if (data.length == 0) MODELS.remove(player.m_20148_());
        else MODELS.put(player.m_20148_(), data);
        NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(), new PacketSyncModel(player.m_20148_(), data));
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event){
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // The loop walks a HashMap snapshot, so setModel calls made during it do not change what
        // this login is sent.
        for (Map.Entry<UUID, byte[]> e : new HashMap<>(MODELS).entrySet()){
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                    new PacketSyncModel(e.getKey(), e.getValue()));
        }
    }

    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event){
        MODELS.clear();
    }
}
