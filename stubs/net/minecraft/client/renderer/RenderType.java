// Stand-in for Minecraft's RenderType (not the game): only named; every type is drawn flat in vertex colour.
package net.minecraft.client.renderer;

public record RenderType(String name) {
    public static RenderType m_269166_() { return new RenderType("debug_quads"); }
}
