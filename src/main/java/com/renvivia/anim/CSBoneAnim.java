/*
 * Stores one bone's keyframes sorted by t and samples them into rotation, position and scale
 * offsets. putKey replaces any key whose t lies within 0.0125 and then re-sorts. eval relies on
 * that order to pick the first key, the last key and the bracketing pair. Sampling adds into the
 * caller's vectors rather than overwriting them, with scale added as a delta from 1.
 */
package com.renvivia.anim;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;

import org.joml.Vector3f;

public class CSBoneAnim {
    /**
     * The list is public, so code that appends keys directly must call sort before eval.
     */
    public List<CSKeyframe> keys = new ArrayList<>();

    public boolean isEmpty(){ return keys.isEmpty(); }

    public void sort(){ keys.sort((a,b) -> Float.compare(a.t, b.t)); }

    /**
     * Returns the first key within eps of t, or null. putKey uses it to find a duplicate.
     */
    public CSKeyframe at(float t, float eps){
        for (CSKeyframe k : keys) if (Math.abs(k.t - t) <= eps) return k;
        return null;
    }

    public void putKey(CSKeyframe key){
        normalize(key);
        CSKeyframe old = at(key.t, 0.0125f);
        if (old != null) keys.remove(old);
        keys.add(key);
        sort();
    }

    public void eval(float t, float length, boolean loop, boolean smooth,
                     Vector3f outRot, Vector3f outPos, Vector3f outScale, float weight){
        if (keys.isEmpty()) return;
        // Runs on every call and changes the stored keys: null vectors are filled and scale parts
        // below 0.05 are raised.
        for (CSKeyframe k : keys) normalize(k);
        if (keys.size() == 1){
            addInto(keys.get(0), outRot, outPos, outScale, weight);
            return;
        }
        CSKeyframe first = keys.get(0), last = keys.get(keys.size()-1);
        // Before the first key in a looping clip, the value blends across the wrap gap from the
        // last key. Example: length 2, keys at 0.5 and 1.5, t 0.25 gives span 1, local 0.75 and
        // factor 0.75.
        if (t <= first.t){
            if (loop && length > last.t){
                float span = (length - last.t) + first.t;
                float local = t + (length - last.t);
                lerpInto(last, first, span <= 0 ? 0 : local / span, smooth, outRot, outPos, outScale, weight);
                return;
            }
            // Without looping, or when the last key sits at or past length, the first key is held.
            lerpInto(first, first, 0, smooth, outRot, outPos, outScale, weight);
            return;
        }
        if (t >= last.t){
            // Looping blends toward the first key over the same wrap span. In the example above, t
            // 1.75 gives a factor of 0.25.
            if (loop){
                float span = (length - last.t) + first.t;
                float local = t - last.t;
                lerpInto(last, first, span <= 0 ? 0 : local / span, smooth, outRot, outPos, outScale, weight);
            } else {
                lerpInto(last, last, 0, smooth, outRot, outPos, outScale, weight);
            }
            return;
        }
        // Keys that share a t give span 0, which uses a's values.
        for (int i=0;i<keys.size()-1;i++){
            CSKeyframe a = keys.get(i), b = keys.get(i+1);
            if (t >= a.t && t <= b.t){
                float span = b.t - a.t;
                lerpInto(a, b, span <= 0 ? 0 : (t - a.t)/span, smooth, outRot, outPos, outScale, weight);
                return;
            }
        }
    }

    /**
     * Scale is added as (value − 1) × w, so a unit scale contributes nothing.
     */
    private static void addInto(CSKeyframe k, Vector3f outRot, Vector3f outPos, Vector3f outScale, float w){
        normalize(k);
        outRot.add(k.rot.x()*w, k.rot.y()*w, k.rot.z()*w);
        outPos.add(k.pos.x()*w, k.pos.y()*w, k.pos.z()*w);
        outScale.add((k.scale.x()-1f)*w, (k.scale.y()-1f)*w, (k.scale.z()-1f)*w);
    }

    private static void lerpInto(CSKeyframe a, CSKeyframe b, float f, boolean smooth,
                                 Vector3f outRot, Vector3f outPos, Vector3f outScale, float w){
        normalize(a); normalize(b);
        f = Mth.m_14036_(f, 0f, 1f);
        // The smoothstep curve eases the factor: 0.25 becomes 0.15625, and 0.5 stays 0.5.
        if (smooth){ f = f * f * (3f - 2f * f); }
        outRot.add(w * Mth.m_14179_(f, a.rot.x(), b.rot.x()),
                w * Mth.m_14179_(f, a.rot.y(), b.rot.y()),
                w * Mth.m_14179_(f, a.rot.z(), b.rot.z()));
        outPos.add(w * Mth.m_14179_(f, a.pos.x(), b.pos.x()),
                w * Mth.m_14179_(f, a.pos.y(), b.pos.y()),
                w * Mth.m_14179_(f, a.pos.z(), b.pos.z()));
        outScale.add(w * (Mth.m_14179_(f, a.scale.x(), b.scale.x())-1f),
                w * (Mth.m_14179_(f, a.scale.y(), b.scale.y())-1f),
                w * (Mth.m_14179_(f, a.scale.z(), b.scale.z())-1f));
    }

    /**
     * Fills missing vectors so the math never meets null, and floors each scale part at 0.05.
     */
    private static void normalize(CSKeyframe k){
        if (k.rot==null) k.rot = new Vector3f();
        if (k.pos==null) k.pos = new Vector3f();
        if (k.scale==null) k.scale = new Vector3f(1,1,1);
        // Protect against zero-scale collapse
        k.scale.x = Math.max(0.05f, k.scale.x);
        k.scale.y = Math.max(0.05f, k.scale.y);
        k.scale.z = Math.max(0.05f, k.scale.z);
    }

    public CSBoneAnim copy(){
        CSBoneAnim c = new CSBoneAnim();
        for (CSKeyframe k : keys) c.keys.add(k.copy());
        return c;
    }
}
