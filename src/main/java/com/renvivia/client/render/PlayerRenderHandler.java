package com.renvivia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renvivia.anim.Animator;
import com.renvivia.model.CSModel;

import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;

public class PlayerRenderHandler {

    public static void renderModel(CSModel model, Map<String, Animator.BonePose> pose, PoseStack ps, MultiBufferSource buffers, int light) {
    }
}
