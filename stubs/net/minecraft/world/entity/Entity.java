// Stand-in for Minecraft's Entity (not the game): the state the mod reads, as plain fields.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid;
    private final String name;
    public int f_19797_;
    public float f_19860_;
    public float xRot;
    public Vec3 deltaMovement = Vec3.f_82478_;
    public boolean onGround = true;
    public boolean swimming;
    public boolean crouching;
    public Entity vehicle;
    private boolean sprinting;

    public Entity(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID m_20148_() { return uuid; }

    public Component m_7755_() { return Component.m_237113_(name); }

    public boolean m_20159_() { return vehicle != null; }

    /**
     * Always sets the vehicle and returns true, without Minecraft's riding checks or adding this
     * entity to the vehicle's passengers.
     */
    public boolean m_20329_(Entity entity) {
        vehicle = entity;
        return true;
    }

    public boolean m_20096_() { return onGround; }

    public Vec3 m_20184_() { return deltaMovement; }

    public boolean m_6069_() { return swimming; }

    public boolean m_6047_() { return crouching; }

    public boolean m_20142_() { return sprinting; }

    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }

    public float m_5686_(float partialTick) { return f_19860_ + (xRot - f_19860_) * partialTick; }
}
