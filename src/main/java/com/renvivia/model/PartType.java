/*
 * Lists the body parts a bone may be tied to, each with the string id used in saved JSON; byId
 * maps an unknown id to NONE.
 */
package com.renvivia.model;

/** Which body part a bone is tied to (NONE = no part). */
public enum PartType {
    NONE("none"),
    HEAD("head"),
    BODY("body"),
    ARM_LEFT("arm_left"),
    ARM_RIGHT("arm_right"),
    LEG_LEFT("leg_left"),
    LEG_RIGHT("leg_right");

    public final String id;

    PartType(String id) {
        this.id = id;
    }

    public static PartType byId(String s) {
        for (PartType t : values()) {
            if (t.id.equals(s)) {
                return t;
            }
        }
        return NONE;
    }

    public PartType next() {
        PartType[] v = values();
        // LEG_RIGHT wraps back to NONE.
        return v[(ordinal() + 1) % v.length];
    }
}
