/*
 * Carries a model byte array to the server, which stores it for the sending player via
 * ServerModelStore.setModel unless the sender is null or the array is over MAX_SIZE.
 */
package com.renvivia.net;

import com.renvivia.ServerModelStore;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketUploadModel {

    public static final int MAX_SIZE = 30000;

    public final byte[] data;

    public PacketUploadModel(byte[] data) {
        this.data = data;
    }

    public static void encode(PacketUploadModel msg, FriendlyByteBuf buf) {
        buf.m_130087_(msg.data);
    }

    public static PacketUploadModel decode(FriendlyByteBuf buf) {
        return new PacketUploadModel(buf.m_130101_(MAX_SIZE + 1));
    }

    public static void handle(
            PacketUploadModel msg,
            Supplier<NetworkEvent.Context> ctx
    ) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sender player there is no one to store the model for, so the packet is
            // dropped.
            if (player == null) return;

            // 30001 bytes is dropped; exactly 30000 is kept.
            if (msg.data.length > MAX_SIZE) {
                return;
            }

            ServerModelStore.setModel(player, msg.data);
        });
        ctx.get().setPacketHandled(true);
    }
}
