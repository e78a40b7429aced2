/*
 * Holds one animation clip: its length, playback flags and a keyframe track per bone name.
 * getOrCreate adds an empty track on first use. copy builds new tracks and keyframes, so editing
 * the copy leaves the source untouched.
 */
package com.renvivia.anim;

import java.util.HashMap;
import java.util.Map;

public class CSAnim {
    public float length = 1f;
    public boolean loop = true;
    public boolean smooth = true;
    /** Sync animation phase to walking distance, weighted by walking speed. */
    public boolean syncToSteps = false;
    public Map<String, CSBoneAnim> bones = new HashMap<>();

    public CSBoneAnim getOrCreate(String bone){
        return bones.computeIfAbsent(bone, k -> new CSBoneAnim());
    }

    public CSAnim copy(){
        CSAnim a = new CSAnim();
        a.length = length; a.loop = loop; a.smooth = smooth; a.syncToSteps = syncToSteps;
        for (Map.Entry<String, CSBoneAnim> e : bones.entrySet()) a.bones.put(e.getKey(), e.getValue().copy());
        return a;
    }
}
