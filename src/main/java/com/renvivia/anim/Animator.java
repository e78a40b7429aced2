/*
 * Computes a pose for every bone of a model from a Context that describes the movement state and
 * timing. pose takes the model's clip for the current state. Bones with keyframes in that clip are
 * sampled through CSBoneAnim.eval, and all other bones get procedural motion. Head bones then
 * receive the look offset. Every pose starts from the bone's rest rotation, and all later steps
 * add onto it in degrees.
 */
package com.renvivia.anim;

import com.renvivia.model.CSBone;
import com.renvivia.model.CSModel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.Mth;

import org.joml.Vector3f;

public final class Animator {

    /**
     * Per-call input set by the caller; pose and procedural only read it.
     */
    public static class Context {
        public AnimStateType state = AnimStateType.IDLE;
        public float timeSec;
        public float limbSwing;
        public float limbAmount;
        public float ageTicks;
        public float headYaw;
        public float headPitch;
    }

    /**
     * One bone's output: rest rotation plus offsets in degrees, a position offset from zero, and a
     * scale that starts at 1 and receives deltas.
     */
    public static class BonePose {
        public final Vector3f rot = new Vector3f();
        public final Vector3f pos = new Vector3f();
        public final Vector3f scale = new Vector3f(1, 1, 1);
    }

    /**
     * Returns a new map keyed by bone name; if two bones share a name, the later one overwrites
     * the earlier.
     */
    public static Map<String, BonePose> pose(CSModel model, Context ctx) {
        Map<String, BonePose> out = new HashMap<>();
        CSAnim anim = model.anims.get(ctx.state);
        for (CSBone b : model.bones) {
            BonePose p = new BonePose();
            p.rot.set(b.rotation);

            // A missing clip for this state, no track for the bone, or an empty track all fall
            // back to procedural motion.
            CSBoneAnim ba = anim != null ? anim.bones.get(b.name) : null;
            boolean keyed = ba != null && !ba.isEmpty();
            if (keyed) {
                float t;
                float weight = 1f;
                // Phase follows the distance walked rather than time: limbSwing 15 gives cycle
                // 1.59, fractional part 0.59, so t = 0.59 × length. The weight built from
                // limbAmount scales everything eval adds.
                if (anim.syncToSteps) {
                    // Sync to walk cycle: take the fractional phase of the scaled limb swing
                    float cycle = ctx.limbSwing * 0.106f;
                    t = (cycle - (float) Math.floor(cycle)) * anim.length;
                    weight = Mth.m_14036_(ctx.limbAmount * 3f, 0f, 1f);
                } else {
                    // Looping clips wrap, so 2.5 s in a 1 s clip gives 0.5. One-shot clips hold at
                    // their length.
                    t = anim.loop ? mod(ctx.timeSec, anim.length) : Math.min(ctx.timeSec, anim.length);
                }
                ba.eval(t, anim.length, anim.loop, anim.smooth, p.rot, p.pos, p.scale, weight);
            } else {
                procedural(b, ctx, p);
            }

            // head look overlay for head bones; dampened and tilted while swimming or flying
            switch (b.part) {
                // Outside SWIM and FLY, pitch and yaw are added directly. In those two states yaw
                // is halved, and pitch goes through m_14036_ with -45 and 45, is halved and is
                // shifted by -45.
                case HEAD -> {
                    if (ctx.state != AnimStateType.SWIM && ctx.state != AnimStateType.FLY) {
                        p.rot.x += ctx.headPitch;
                        p.rot.y += ctx.headYaw;
                    } else {
                        p.rot.x += Mth.m_14036_(ctx.headPitch, -45, 45) * 0.5f - 45f;
                        p.rot.y += ctx.headYaw * 0.5f;
                    }
                }
                default -> {
                }
            }
            out.put(b.name, p);
        }
        return out;
    }

    /**
     * Adds motion by state and body part onto the rest rotation, plus a position drop for the head
     * when sneaking. Parts a case does not list are left unchanged. R2D multiplies the walking
     * swing terms by 180/π.
     */
    private static void procedural(CSBone b, Context ctx, BonePose p) {
        final float R2D = 180f / (float) Math.PI;
        float swing = ctx.limbSwing * 0.6662f;
        float amt = ctx.limbAmount;
        float age = ctx.ageTicks;
        switch (ctx.state) {
            case WALK, SPRINT, SNEAK -> {
                switch (b.part) {
                    // The right arm and left leg take the swing plus π, and the left arm and right
                    // leg take the plain swing, so diagonal limbs share an argument.
                    case ARM_RIGHT -> p.rot.x += Mth.m_14089_(swing + (float) Math.PI) * amt * R2D;
                    case ARM_LEFT -> p.rot.x += Mth.m_14089_(swing) * amt * R2D;
                    // Legs use 1.4 × 0.6 = 0.84 of the arm factor.
                    case LEG_RIGHT -> p.rot.x += Mth.m_14089_(swing) * 1.4f * amt * R2D * 0.6f;
                    case LEG_LEFT -> p.rot.x += Mth.m_14089_(swing + (float) Math.PI) * 1.4f * amt * R2D * 0.6f;
                    case BODY -> {
                        // Sneaking always leans the body 25 degrees. Sprinting leans 10 × min(1,
                        // amt), so the lean never exceeds 10.
                        if (ctx.state == AnimStateType.SNEAK) p.rot.x += 25f;
                        else if (ctx.state == AnimStateType.SPRINT) p.rot.x += 10f * Math.min(1f, amt);
                    }
                }
                // Sneaking adds these offsets on top of the walking swing above.
                if (ctx.state == AnimStateType.SNEAK) {
                    switch (b.part) {
                        case HEAD -> p.pos.y -= 1.5f;
                        case ARM_RIGHT, ARM_LEFT -> p.rot.x += 15f;
                    }
                }
            }
            case CLIMB -> {
                // Climbing phase comes from limbSwing, while swim, fly and idle use ageTicks.
                float c = ctx.limbSwing * 1.2f;
                switch (b.part) {
                    case ARM_RIGHT -> p.rot.x += -150f + Mth.m_14089_(c) * 25f;
                    case ARM_LEFT -> p.rot.x += -150f + Mth.m_14089_(c + (float) Math.PI) * 25f;
                    case LEG_RIGHT -> p.rot.x += -20f + Mth.m_14089_(c + (float) Math.PI) * 25f;
                    case LEG_LEFT -> p.rot.x += -20f + Mth.m_14089_(c) * 25f;
                }
            }
            case SWIM -> {
                float s = age * 0.35f;
                switch (b.part) {
                    case ARM_RIGHT -> {
                        p.rot.x += -90f - Mth.m_14089_(s) * 50f;
                        p.rot.z += 10f;
                    }
                    case ARM_LEFT -> {
                        p.rot.x += -90f - Mth.m_14089_(s + (float) Math.PI) * 50f;
                        p.rot.z += -10f;
                    }
                    // Legs run at twice the arm argument rate (s * 2).
                    case LEG_RIGHT -> p.rot.x += Mth.m_14089_(s * 2f) * 20f;
                    case LEG_LEFT -> p.rot.x += Mth.m_14089_(s * 2f + (float) Math.PI) * 20f;
                }
            }
            case JUMP -> {
                switch (b.part) {
                    case ARM_RIGHT -> p.rot.x += -35f;
                    case ARM_LEFT -> p.rot.x += -35f;
                    case LEG_RIGHT -> p.rot.x += -18f;
                    case LEG_LEFT -> p.rot.x += 18f;
                    case BODY -> p.rot.x += -8f;
                }
            }
            case FALL -> {
                switch (b.part) {
                    case ARM_RIGHT -> {
                        p.rot.x += 25f;
                        p.rot.z += 18f;
                    }
                    case ARM_LEFT -> {
                        p.rot.x += 25f;
                        p.rot.z -= 18f;
                    }
                    case LEG_RIGHT -> p.rot.x += 10f;
                    case LEG_LEFT -> p.rot.x += -10f;
                    case BODY -> p.rot.x += 8f;
                }
            }
            case FLY -> {
                float s = age * 0.25f;
                switch (b.part) {
                    case ARM_RIGHT -> {
                        p.rot.x += -115f + Mth.m_14089_(s) * 10f;
                        p.rot.z += 10f;
                    }
                    case ARM_LEFT -> {
                        p.rot.x += -115f + Mth.m_14089_(s + (float) Math.PI) * 10f;
                        p.rot.z -= 10f;
                    }
                    case LEG_RIGHT -> p.rot.x += 15f + Mth.m_14089_(s) * 5f;
                    case LEG_LEFT -> p.rot.x += 15f + Mth.m_14089_(s + (float) Math.PI) * 5f;
                    case BODY -> p.rot.x += -35f;
                }
            }
            case RIDE -> {
                switch (b.part) {
                    case ARM_RIGHT, ARM_LEFT -> p.rot.x += -20f;
                    case LEG_RIGHT -> {
                        p.rot.x += -75f;
                        p.rot.y += 18f;
                    }
                    case LEG_LEFT -> {
                        p.rot.x += -75f;
                        p.rot.y -= 18f;
                    }
                }
            }
            case IDLE -> {
                switch (b.part) {
                    case ARM_RIGHT -> p.rot.z += Mth.m_14089_(age * 0.09f) * 1.7f + 1.7f;
                    // The left arm gets the exact negative of the right arm's z offset.
                    case ARM_LEFT -> p.rot.z += -(Mth.m_14089_(age * 0.09f) * 1.7f + 1.7f);
                    case BODY -> p.rot.x += Mth.m_14031_(age * 0.06f) * 0.8f;
                }
            }
        }
    }

    /**
     * Maps a float remainder into [0, b), so -0.3 mod 1 gives 0.7. A length of zero or less
     * returns 0 instead of a NaN from % by zero.
     */
    private static float mod(float a, float b) {
        if (b <= 0) return 0;
        float r = a % b;
        return r < 0 ? r + b : r;
    }
}
