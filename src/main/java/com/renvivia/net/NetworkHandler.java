/*
 * Builds the mod's single Forge channel and binds both model packets to it; init must run before
 * any send, since registration assigns each type its id.
 */
package com.renvivia.net;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {

    private NetworkHandler() {}

    private static final String VERSION = "1";

    /**
     * Both predicates accept every version string, so mismatched peers still connect.
     */
    public static final SimpleChannel CHANNEL =
            NetworkRegistry.newSimpleChannel(
                    new ResourceLocation("renvivia", "main"),
                    () -> VERSION,
                    v -> true,
                    v -> true
            );

    public static void init() {
        int id = 0;

        // id++ hands out ids in call order: upload gets 0, sync gets 1.
        CHANNEL.registerMessage(
                id++,
                PacketUploadModel.class,
                PacketUploadModel::encode,
                PacketUploadModel::decode,
                PacketUploadModel::handle
        );

        CHANNEL.registerMessage(
                id++,
                PacketSyncModel.class,
                PacketSyncModel::encode,
                PacketSyncModel::decode,
                PacketSyncModel::handle
        );
    }
}
