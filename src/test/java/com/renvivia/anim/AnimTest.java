/*
 * Tests how keyframes are stored and interpolated and how the Animator builds a pose, using small
 * numbers that can be checked by hand.
 */
package com.renvivia.anim;

import com.renvivia.model.CSModel;

import java.util.Map;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AnimTest {
    static CSKeyframe key(float t, float rotX) {
        CSKeyframe k = new CSKeyframe(t);
        k.rot.x = rotX;
        return k;
    }

    /**
     * Evaluates the x rotation with an animation length of 2 s.
     */
    static float evalX(CSBoneAnim a, float t, boolean loop, boolean smooth, float weight) {
        Vector3f rot = new Vector3f(), pos = new Vector3f(), scale = new Vector3f(1, 1, 1);
        a.eval(t, 2f, loop, smooth, rot, pos, scale, weight);
        return rot.x;
    }

    @Test
    void keysStaySortedAndEvalInterpolatesWrapsAndHolds() {
        CSBoneAnim a = new CSBoneAnim();
        a.putKey(key(1.5f, 10));
        a.putKey(key(0.5f, 99));
        // A key at 0.51 replaces the key at 0.5 instead of adding a third, and the list stays
        // sorted.
        a.putKey(key(0.51f, 0));
        assertEquals(2, a.keys.size());
        assertEquals(0.51f, a.keys.get(0).t);
        // Moved back to 0.5 so the values below are round.
        a.keys.get(0).t = 0.5f;
        assertSame(a.keys.get(1), a.at(1.45f, 0.05f));
        // Half way from 0 at 0.5 to 10 at 1.5 gives 5.
        assertEquals(5f, evalX(a, 1f, true, false, 1f), 1e-4);
        // Looping wraps from 10 at 1.5 to 0 at 2.5, so 0.25 (that is, 2.25) is 0.75 of the way: 10
        // - 7.5 = 2.5. Smoothed, 0.75 eases to 0.84375, which gives 1.5625.
        assertEquals(2.5f, evalX(a, 0.25f, true, false, 1f), 1e-4);
        assertEquals(1.5625f, evalX(a, 0.25f, true, true, 1f), 1e-4);
        // Without looping, times before the first key hold that key, and times after the last key
        // hold the last.
        assertEquals(0f, evalX(a, 0.25f, false, false, 1f), 1e-4);
        assertEquals(10f, evalX(a, 1.9f, false, false, 1f), 1e-4);
        a.keys.remove(0);
        // A single key holds at every time, and weight 0.5 halves its 10 to 5.
        assertEquals(5f, evalX(a, 0f, true, true, 0.5f), 1e-4);
    }

    @Test
    void poseUsesKeysStepSyncProceduralMotionAndHeadLook() {
        CSModel m = CSModel.template();
        CSAnim idle = new CSAnim();
        idle.smooth = false;
        idle.getOrCreate("body").putKey(key(0, 0));
        idle.getOrCreate("body").putKey(key(0.5f, 10));
        m.anims.put(AnimStateType.IDLE, idle);
        CSAnim walk = new CSAnim();
        walk.syncToSteps = true;
        walk.getOrCreate("body").putKey(key(0, 20));
        m.anims.put(AnimStateType.WALK, walk);

        Animator.Context ctx = new Animator.Context();
        ctx.timeSec = 1.25f;
        ctx.headYaw = 30;
        ctx.headPitch = 10;
        Map<String, Animator.BonePose> p = Animator.pose(m, ctx);
        // The idle body sits half way between its two keys, and the head takes its pitch and yaw
        // from the context.
        assertEquals(5f, p.get("body").rot.x, 1e-4);
        assertEquals(10f, p.get("head").rot.x, 1e-4);
        assertEquals(30f, p.get("head").rot.y, 1e-4);
        assertEquals(1.7f * 2, p.get("arm_right").rot.z, 1e-4);

        ctx.state = AnimStateType.WALK;
        ctx.limbAmount = 0.1f;
        p = Animator.pose(m, ctx);
        // WALK with syncToSteps and limbAmount 0.1 gives the body 6 from a single key of 20, and
        // the right arm's x rotation is -0.1 rad expressed in degrees.
        assertEquals(6f, p.get("body").rot.x, 1e-4);
        assertEquals(-0.1f * 180f / (float) Math.PI, p.get("arm_right").rot.x, 1e-3);

        ctx.state = AnimStateType.SWIM;
        p = Animator.pose(m, ctx);
        // SWIM sets the head pitch to -40, and the head yaw of 30 comes out as 15.
        assertEquals(-40f, p.get("head").rot.x, 1e-4);
        assertEquals(15f, p.get("head").rot.y, 1e-4);
    }
}
