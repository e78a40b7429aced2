// Stand-in for Forge's FMLEnvironment (not Forge): which side this process is; set by the loader.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;
}
