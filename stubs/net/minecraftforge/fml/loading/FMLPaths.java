// Stand-in for Forge's FMLPaths (not Forge): folders below the game folder, which the launcher sets.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    public static Path gameDir = Path.of("").toAbsolutePath();
    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() { return gameDir.resolve(relative); }
}
