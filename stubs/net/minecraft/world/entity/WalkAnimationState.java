// Stand-in for Minecraft's WalkAnimationState (not the game): limb swing position and speed.
package net.minecraft.world.entity;

public class WalkAnimationState {
    public float speedOld;
    public float speed;
    public float position;

    public float m_267590_(float partialTick) { return position - speed * (1f - partialTick); }

    public float m_267711_(float partialTick) { return speedOld + (speed - speedOld) * partialTick; }
}
