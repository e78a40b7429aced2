// Stand-in for Minecraft's RenderType (not the game): only named; every type is drawn flat in vertex colour.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name) {
    public static RenderType m_110446_(ResourceLocation texture) { return new RenderType("entity_solid"); }

    public static RenderType m_110458_(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull"); }

    public static RenderType m_110473_(ResourceLocation texture) { return new RenderType("entity_translucent"); }

    public static RenderType m_269166_() { return new RenderType("debug_quads"); }
}
