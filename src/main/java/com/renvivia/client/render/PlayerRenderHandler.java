/*
 * Draws players who have a custom model in place of the normal player model. onRenderPlayer
 * cancels the normal render and sets up body yaw and 1/16 scale. It then passes the pose from
 * Animator.pose, fed by context, to renderModel, which walks the bone tree from its roots. Each
 * bone applies its pivot, rotation, offset and scale on the shared PoseStack before drawing its
 * boxes and children, so children inherit the parent's transform. context also keeps a per-player
 * record of when the current state began, so each state's animation starts from time zero.
 */
package com.renvivia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.renvivia.anim.AnimStateType;
import com.renvivia.anim.Animator;
import com.renvivia.client.ClientModelManager;
import com.renvivia.model.CSBone;
import com.renvivia.model.CSBox;
import com.renvivia.model.CSModel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;

public class PlayerRenderHandler {

    /**
     * The state a player was last rendered in, and the time in seconds when it began.
     */
    private record Since(AnimStateType state, float start) {}

    /**
     * One entry per player UUID, read and replaced by context.
     */
    private static final Map<UUID, Since> SINCE = new HashMap<>();

    @SubscribeEvent
    public void onRenderPlayer(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        CSModel model = ClientModelManager.get(player.m_20148_());
        // Players without a model keep the normal renderer, since the event is not cancelled.
        if (model == null) return;
        event.setCanceled(true);
        float pt = event.getPartialTick();
        PoseStack ps = event.getPoseStack();
        ps.m_85836_();
        // 16 units a block; x mirrored: the nose (-z) to the front, arm_right on the right.
        ps.m_252781_(Axis.f_252436_.m_252977_(180f - Mth.m_14189_(pt, player.f_20884_, player.f_20883_)));
        ps.m_252781_(Axis.f_252436_.m_252977_(model.faceYaw));
        ps.m_85841_(-1f / 16f, 1f / 16f, 1f / 16f);
        renderModel(model, Animator.pose(model, context(player, pt)), ps, event.getMultiBufferSource(), event.getPackedLight());
        ps.m_85849_();
    }

    /**
     * Fills a context from the player's movement and look, interpolated by pt, and picks one
     * state.
     */
    public static Animator.Context context(Player player, float pt) {
        Animator.Context ctx = new Animator.Context();
        ctx.limbSwing = player.f_267362_.m_267590_(pt);
        ctx.limbAmount = player.f_267362_.m_267711_(pt);
        ctx.ageTicks = player.f_19797_ + pt;
        // Head yaw relative to the body, both interpolated, so a head turned with the body gives
        // 0.
        ctx.headYaw = Mth.m_14177_(Mth.m_14189_(pt, player.f_20886_, player.f_20885_)
                - Mth.m_14189_(pt, player.f_20884_, player.f_20883_));
        ctx.headPitch = player.m_5686_(pt);
        boolean air = !player.m_20096_();
        // The first match wins in the order written: riding beats flying, and flying beats
        // swimming. CLIMB, JUMP and FALL apply only off the ground, and an airborne player with
        // zero vertical speed counts as FALL. WALK needs limbAmount above 0.05.
        ctx.state = player.m_20159_() ? AnimStateType.RIDE
                : player.m_21255_() || player.m_150110_().f_35935_ ? AnimStateType.FLY
                : player.m_6069_() ? AnimStateType.SWIM
                : air && player.m_6147_() ? AnimStateType.CLIMB
                : air ? (player.m_20184_().f_82480_ > 0 ? AnimStateType.JUMP : AnimStateType.FALL)
                : player.m_6047_() ? AnimStateType.SNEAK
                : player.m_20142_() ? AnimStateType.SPRINT
                : ctx.limbAmount > 0.05f ? AnimStateType.WALK : AnimStateType.IDLE;
        // A new state or a tick count gone back restarts the clock.
        float now = ctx.ageTicks / 20f;
        Since s = SINCE.get(player.m_20148_());
        // If the state is entered at ageTicks 200, start is stored as 10 s; at 230 ticks, timeSec
        // is 1.5.
        if (s == null || s.state != ctx.state || now < s.start) SINCE.put(player.m_20148_(), s = new Since(ctx.state, now));
        ctx.timeSec = now - s.start;
        return ctx;
    }

    public static void renderModel(CSModel model, Map<String, Animator.BonePose> pose, PoseStack ps, MultiBufferSource buffers, int light) {
        // Every box of the model goes into one buffer of a single render type.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_269166_());
        // Roots are the bones whose parent is the empty name.
        for (CSBone b : model.childrenOf("")) renderBone(model, b, pose, ps, vc);
    }

    private static void renderBone(CSModel model, CSBone bone, Map<String, Animator.BonePose> pose, PoseStack ps, VertexConsumer vc) {
        ps.m_85836_();
        // The pose must hold an entry for every bone that is drawn.
        Animator.BonePose p = pose.get(bone.name);
        // Rotation and scale happen about the pivot. The steps are: move to the pivot, rotate
        // about z, then y, then x, shift by the animated position, scale, and move back.
        ps.m_252880_(bone.pivot.x, bone.pivot.y, bone.pivot.z);
        // Angles as in Minecraft's y-down model parts: x and z turn the other way in y-up.
        ps.m_252781_(Axis.f_252403_.m_252977_(-p.rot.z));
        ps.m_252781_(Axis.f_252436_.m_252977_(p.rot.y));
        ps.m_252781_(Axis.f_252529_.m_252977_(-p.rot.x));
        ps.m_252880_(p.pos.x, p.pos.y, p.pos.z);
        ps.m_85841_(p.scale.x, p.scale.y, p.scale.z);
        ps.m_252880_(-bone.pivot.x, -bone.pivot.y, -bone.pivot.z);
        // Taken before the children push their own transforms, so the boxes use this bone's matrix
        // only.
        Matrix4f m = ps.m_85850_().m_252922_();
        for (CSBox box : bone.boxes) renderBox(box, m, vc);
        for (CSBone c : model.childrenOf(bone.name)) renderBone(model, c, pose, ps, vc);
        ps.m_85849_();
    }

    // Per face: texel (0,0)'s corner, then the picture's right and down edges, as seen from outside.
    private static void renderBox(CSBox box, Matrix4f m, VertexConsumer vc) {
        // inflate grows every side outward; offset 0, size 4 and inflate 0.5 span -0.5 to 4.5.
        float g = box.inflate;
        float x0 = box.offset.x - g, y0 = box.offset.y - g, z0 = box.offset.z - g;
        float dx = box.size.x + 2 * g, dy = box.size.y + 2 * g, dz = box.size.z + 2 * g;
        float x1 = x0 + dx, y1 = y0 + dy, z1 = z0 + dz;
        // One row per face in paint-face order: a corner, then the u edge vector, then the v edge
        // vector.
        float[][] faces = {
                {x0, y1, z0, dx, 0, 0, 0, -dy, 0},
                {x1, y1, z1, -dx, 0, 0, 0, -dy, 0},
                {x1, y1, z0, 0, 0, dz, 0, -dy, 0},
                {x0, y1, z1, 0, 0, -dz, 0, -dy, 0},
                {x0, y1, z1, dx, 0, 0, 0, 0, -dz},
                {x0, y0, z0, dx, 0, 0, 0, 0, dz}};
        for (int f = 0; f < CSBox.FACE_COUNT; f++) {
            float[] q = faces[f];
            boolean painted = box.hasPaint(f);
            // An unpainted face is a single quad coloured by getPixelColor(f, 0, 0).
            int w = painted ? box.getPaintWidth(f) : 1, h = painted ? box.getPaintHeight(f) : 1;
            for (int ty = 0; ty < h; ty++) {
                for (int tx = 0; tx < w; tx++) {
                    int rgb = box.getPixelColor(f, tx, ty);
                    // Texel tx of w covers u from tx / w to (tx + 1) / w; tx 1 of 4 spans 0.25 to
                    // 0.5.
                    float u = (float) tx / w, v = (float) ty / h, du = 1f / w, dv = 1f / h;
                    // Corners go down the left edge, across the bottom, then up the right edge,
                    // one quad per texel.
                    vertex(vc, m, q, u, v, rgb);
                    vertex(vc, m, q, u, v + dv, rgb);
                    vertex(vc, m, q, u + du, v + dv, rgb);
                    vertex(vc, m, q, u + du, v, rgb);
                }
            }
        }
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, float[] q, float u, float v, int rgb) {
        // Position is corner + u times the u edge + v times the v edge; the colour unpacks
        // 0xRRGGBB and sets full alpha.
        vc.m_252986_(m, q[0] + q[3] * u + q[6] * v, q[1] + q[4] * u + q[7] * v, q[2] + q[5] * u + q[8] * v)
                .m_6122_(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, 255).m_5752_();
    }
}
