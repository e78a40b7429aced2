/*
 * Holds one keyframe: its t value, a rotation in degrees, a position and a scale. copy builds an
 * independent instance and treats a null scale as unit scale.
 */
package com.renvivia.anim;

import org.joml.Vector3f;

public class CSKeyframe {
    public float t;
    public Vector3f rot = new Vector3f(); // degrees, Euler X/Y/Z
    public Vector3f pos = new Vector3f();
    public Vector3f scale = new Vector3f(1, 1, 1);

    public CSKeyframe() {}
    public CSKeyframe(float t) { this.t = t; }

    public CSKeyframe copy(){
        CSKeyframe k = new CSKeyframe(t);
        k.rot.set(rot); k.pos.set(pos);
        if (scale == null) k.scale.set(1,1,1); else k.scale.set(scale);
        return k;
    }
}
