/*
 * Hands a player UUID and model bytes to ClientModelManager.handleSync, deferring the call to the
 * main thread and running it only on the client.
 */
package com.renvivia.net;

import com.renvivia.client.ClientModelManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class PacketSyncModel {

    public final UUID player;
    public final byte[] data;

    public PacketSyncModel(UUID player, byte[] data) {
        this.player = player;
        this.data = data;
    }

    public static void encode(PacketSyncModel msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.player);
        buf.m_130087_(msg.data);
    }

    /**
     * Fields are read in the order encode writes them, UUID then bytes; the array read is given
     * 1024 * 1024, i.e. 1,048,576.
     */
    public static PacketSyncModel decode(FriendlyByteBuf buf) {
        return new PacketSyncModel(
                buf.m_130259_(),
                buf.m_130101_(1024 * 1024)
        );
    }

    public static void handle(
            PacketSyncModel msg,
            Supplier<NetworkEvent.Context> ctx
    ) {
        // The DistExecutor wrapper keeps the client-only manager from being touched on a dedicated
        // server.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                        () -> ClientModelManager.handleSync(
                                msg.player,
                                msg.data
                        )
                )
        );
        ctx.get().setPacketHandled(true);
    }
}
