// Stand-in for Minecraft's RemotePlayer (not the game): another player as a client sees it.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class RemotePlayer extends Player {
    public RemotePlayer(String name) { super(name); }
}
