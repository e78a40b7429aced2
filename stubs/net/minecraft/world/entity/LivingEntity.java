// Stand-in for Minecraft's LivingEntity (not the game).
package net.minecraft.world.entity;

import java.util.UUID;

public class LivingEntity extends Entity {
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public boolean climbable;
    public boolean fallFlying;

    public LivingEntity(UUID uuid, String name) { super(uuid, name); }

    /**
     * Reads a plain flag, unlike Minecraft, which checks the block.
     */
    public boolean m_6147_() { return climbable; }

    public boolean m_21255_() { return fallFlying; }
}
