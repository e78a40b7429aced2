// Stand-in for Forge's PacketDistributor (not Forge): which logged-in players a message goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Offers only ALL and PLAYER, unlike Forge's, which also has targets such as SERVER, DIMENSION and
 * TRACKING_ENTITY.
 */
public class PacketDistributor<T> {
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(s -> MinecraftServer.instance.players());
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(s -> List.of(s.get()));

    private final Function<Supplier<T>, List<ServerPlayer>> players;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> players) { this.players = players; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(() -> players.apply(input)); }

    public PacketTarget noArg() { return with(() -> null); }

    public record PacketTarget(Supplier<List<ServerPlayer>> players) {}
}
