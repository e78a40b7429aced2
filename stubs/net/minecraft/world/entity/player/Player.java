// Stand-in for Minecraft's Player (not the game).
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();

    public Player(String name) { super(uuidOf(name), name); }

    /** The offline-mode UUID of a player name. */
    public static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Abilities m_150110_() { return abilities; }

    public void m_5661_(Component message, boolean actionBar) {}
}
