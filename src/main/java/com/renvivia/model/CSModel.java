/*
 * Holds a character as a flat list of bones linked by parent name, plus at most one animation per
 * state in an enum-keyed map. Because parent links and animation tracks refer to bones by name,
 * renameBone and removeBone rewrite names, parent fields and track keys together. copy duplicates
 * bones and animations into a separate model, and template builds a default six-bone figure.
 */
package com.renvivia.model;

import com.renvivia.anim.AnimStateType;
import com.renvivia.anim.CSAnim;
import com.renvivia.anim.CSBoneAnim;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** The whole character: a bone list + per-state animations. */
public class CSModel {
    public String name = "my_model";
    /** which way the character faces */
    public float faceYaw = 0f;
    public List<CSBone> bones = new ArrayList<>();
    public Map<AnimStateType, CSAnim> anims = new EnumMap<>(AnimStateType.class);

    /**
     * Linear scan that returns the first bone with that name, or null. renameBone refuses names
     * already in use and uniqueBoneName picks unused ones, which keeps names unique.
     */
    public CSBone find(String name) {
        for (CSBone b : bones) {
            if (b.name.equals(name)) {
                return b;
            }
        }
        return null;
    }

    /**
     * Matches on the parent field, so childrenOf("") returns the root bones; in the template those
     * are body and both legs.
     */
    public List<CSBone> childrenOf(String parentName) {
        List<CSBone> out = new ArrayList<>();
        for (CSBone b : bones) {
            if (b.parent.equals(parentName)) {
                out.add(b);
            }
        }
        return out;
    }

    public String uniqueBoneName(String base) {
        if (find(base) == null) {
            return base;
        }
        // Numbering starts at 2: if "arm" and "arm2" exist, the result is "arm3".
        int i = 2;
        while (find(base + i) != null) {
            i++;
        }
        return base + i;
    }

    public CSModel copy() {
        CSModel m = new CSModel();
        m.name = name;
        m.faceYaw = faceYaw;
        for (CSBone b : bones) {
            m.bones.add(b.copy());
        }
        for (Map.Entry<AnimStateType, CSAnim> e : anims.entrySet()) {
            m.anims.put(e.getKey(), e.getValue().copy());
        }
        return m;
    }

    /** removes a bone; children re-parent to the removed bone's parent and its animation tracks are dropped */
    public void removeBone(CSBone bone) {
        // Children are re-pointed before the bone leaves the list, so they move up one level;
        // removing body from the template would make head and both arms roots.
        for (CSBone b : bones) {
            if (b.parent.equals(bone.name)) {
                b.parent = bone.parent;
            }
        }
        for (CSAnim a : anims.values()) {
            a.bones.remove(bone.name);
        }
        bones.remove(bone);
    }

    /** renames a bone and rewrites all parent references plus animation tracks */
    public void renameBone(CSBone bone, String newName) {
        // Empty, unchanged or already used names are ignored silently, which keeps names unique.
        if (newName.isEmpty() || newName.equals(bone.name) || find(newName) != null) {
            return;
        }
        String old = bone.name;
        bone.name = newName;
        for (CSBone b : bones) {
            if (b.parent.equals(old)) {
                b.parent = newName;
            }
        }
        for (CSAnim a : anims.values()) {
            // The track moves to the new key; states with no track for this bone are left
            // unchanged.
            CSBoneAnim t = a.bones.remove(old);
            if (t != null) {
                a.bones.put(newName, t);
            }
        }
    }

    /** Player-shaped template */
    public static CSModel template() {
        CSModel m = new CSModel();
        m.name = "player";
        CSBone body = new CSBone("body", "", PartType.BODY, 0, 12, 0);
        body.boxes.add(new CSBox(-4, 12, -2, 8, 12, 4, 0x00A8A8));
        m.bones.add(body);

        CSBone head = new CSBone("head", "body", PartType.HEAD, 0, 24, 0);
        head.boxes.add(new CSBox(-4, 24, -4, 8, 8, 8, 0xC58C6D));
        // A 2x2x1 block whose z range -5..-4 sits just outside the head box's z=-4 side.
        head.boxes.add(new CSBox(-1, 26, -5, 2, 2, 1, 0xA5745B));
        m.bones.add(head);

        CSBone armR = new CSBone("arm_right", "body", PartType.ARM_RIGHT, -5, 22, 0);
        armR.boxes.add(new CSBox(-8, 12, -2, 4, 12, 4, 0x00A8A8));
        m.bones.add(armR);

        CSBone armL = new CSBone("arm_left", "body", PartType.ARM_LEFT, 5, 22, 0);
        armL.boxes.add(new CSBox(4, 12, -2, 4, 12, 4, 0x00A8A8));
        m.bones.add(armL);

        // The legs are roots rather than children of body, so rotating body does not carry them.
        CSBone legR = new CSBone("leg_right", "", PartType.LEG_RIGHT, -1.9f, 12, 0);
        legR.boxes.add(new CSBox(-3.9f, 0, -2, 4, 12, 4, 0x3F51B5));
        m.bones.add(legR);

        CSBone legL = new CSBone("leg_left", "", PartType.LEG_LEFT, 1.9f, 12, 0);
        legL.boxes.add(new CSBox(-0.1f, 0, -2, 4, 12, 4, 0x3F51B5));
        m.bones.add(legL);

        return m;
    }
}
