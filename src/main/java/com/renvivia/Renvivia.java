/*
 * Sets up the mod when Forge constructs it. Networking is initialised first, then a
 * ServerModelStore is registered on the Forge event bus, and ClientSetup.init runs only on the
 * client side.
 */
package com.renvivia;

import com.renvivia.client.ClientSetup;
import com.renvivia.net.NetworkHandler;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;

@Mod("renvivia")
public class Renvivia {

    public Renvivia() {
        NetworkHandler.init();
        MinecraftForge.EVENT_BUS.register(new ServerModelStore());
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientSetup::init);
    }
}
