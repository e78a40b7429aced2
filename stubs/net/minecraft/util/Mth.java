// Stand-in for Minecraft's Mth (not the game): the math helpers the mod calls.
package net.minecraft.util;

public class Mth {
    public static float m_14036_(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    /**
     * Exact Math.cos here, unlike Minecraft, which reads cosine and sine from a lookup table.
     */
    public static float m_14089_(float value) { return (float) Math.cos(value); }

    public static float m_14031_(float value) { return (float) Math.sin(value); }

    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }

    public static float m_14177_(float degrees) {
        float f = degrees % 360f;
        if (f >= 180f) f -= 360f;
        if (f < -180f) f += 360f;
        return f;
    }

    public static float m_14189_(float delta, float start, float end) { return start + delta * m_14177_(end - start); }
}
