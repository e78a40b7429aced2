// Stand-in for Forge's RenderPlayerEvent (not Forge): posted for each player drawn; canceling Pre skips the plain figure.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * No renderer getter or Post subclass here, unlike Forge, whose events also carry the
 * PlayerRenderer.
 */
public class RenderPlayerEvent extends PlayerEvent {
    private final float partialTick;
    private final PoseStack poseStack;
    private final MultiBufferSource buffers;
    private final int packedLight;

    public RenderPlayerEvent(Player player, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        super(player);
        this.partialTick = partialTick;
        this.poseStack = poseStack;
        this.buffers = buffers;
        this.packedLight = packedLight;
    }

    public float getPartialTick() { return partialTick; }

    public PoseStack getPoseStack() { return poseStack; }

    public MultiBufferSource getMultiBufferSource() { return buffers; }

    public int getPackedLight() { return packedLight; }

    public static class Pre extends RenderPlayerEvent {
        public Pre(Player player, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
            super(player, partialTick, poseStack, buffers, packedLight);
        }

        @Override
        public boolean isCancelable() { return true; }
    }
}
