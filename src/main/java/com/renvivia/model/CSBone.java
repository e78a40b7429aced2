package com.renvivia.model;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

/**
 * A group of boxes with its own pivot and rotation.
 * part tells which body part this bone belongs to.
 */
public class CSBone {
    /**
     * Bones refer to their parent by name; an empty parent marks a root bone.
     */
    public String name = "bone";
    public String parent = "";
    public PartType part = PartType.NONE;
    public Vector3f pivot = new Vector3f(0, 0, 0);
    public Vector3f rotation = new Vector3f(0, 0, 0);
    public List<CSBox> boxes = new ArrayList<>();

    public CSBone() {
    }

    public CSBone(String name, String parent, PartType part, float px, float py, float pz) {
        this.name = name;
        this.parent = parent;
        this.part = part;
        this.pivot.set(px, py, pz);
    }

    /**
     * Pivot, rotation and every box are copied, so editing the copy never changes this bone.
     */
    public CSBone copy() {
        CSBone b = new CSBone();
        b.name = name;
        b.parent = parent;
        b.part = part;
        b.pivot.set(pivot);
        b.rotation.set(rotation);
        for (CSBox box : boxes) {
            b.boxes.add(box.copy());
        }
        return b;
    }
}
