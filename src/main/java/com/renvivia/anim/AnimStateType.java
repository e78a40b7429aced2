/*
 * Lists the animation states, each with a lowercase string id, and byId maps an id back to its
 * constant.
 */
package com.renvivia.anim;

public enum AnimStateType {
    IDLE("idle"), WALK("walk"), SPRINT("sprint"), SNEAK("sneak"),
    SWIM("swim"), CLIMB("climb"), JUMP("jump"), FALL("fall"),
    FLY("fly"), RIDE("ride");

    public final String id;

    AnimStateType(String id) {
        this.id = id;
    }

    public static AnimStateType byId(String s) {
        // Unknown or null ids fall through the loop and return IDLE.
        for (AnimStateType t : AnimStateType.values()) if (t.id.equals(s)) return t;
        return IDLE;
    }
}
