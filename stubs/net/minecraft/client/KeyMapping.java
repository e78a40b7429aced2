// Stand-in for Minecraft's KeyMapping (not the game): counts the clicks of its key while its context is active.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    /** The registered mappings by key (see RegisterKeyMappingsEvent). */
    public static final Map<InputConstants.Key, KeyMapping> MAP = new ConcurrentHashMap<>();

    public final String name;
    public final String category;
    public final InputConstants.Key key;
    private final KeyConflictContext context;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.key = type.m_84895_(keyCode);
        this.category = category;
    }

    public static void m_90835_(InputConstants.Key key) {
        KeyMapping mapping = MAP.get(key);
        if (mapping != null && mapping.context.isActive()) mapping.clickCount++;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
