// Stand-in for Minecraft's MutableComponent (not the game).
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraftforge.fml.ModLoader;

public class MutableComponent implements Component {
    private static Map<String, String> language;
    private final String text;
    private final String key;
    private final Object[] args;
    private int color = -1;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            for (String id : ModLoader.modIds()) {
                try (InputStream in = MutableComponent.class.getClassLoader().getResourceAsStream("assets/" + id + "/lang/en_us.json")) {
                    if (in != null) language.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() {}.getType()));
                } catch (Exception ignored) {}
            }
        }
        return language;
    }

    @Override
    public String getString() {
        if (key == null) return text;
        Object[] strings = new Object[args.length];
        for (int i = 0; i < args.length; i++) strings[i] = args[i] instanceof Component c ? c.getString() : args[i];
        // Minecraft accepts only %s forms and shows the raw pattern on a bad format; String.format
        // here takes any spec and throws instead.
        return String.format(language().getOrDefault(key, key), strings);
    }

    @Override
    public int color() { return color; }

    public MutableComponent m_130940_(ChatFormatting format) {
        // Formats without a colour, such as bold, are ignored here.
        if (format.color != null) color = format.color;
        return this;
    }

    @Override
    public String toString() { return getString(); }
}
