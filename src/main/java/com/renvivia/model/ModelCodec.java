/*
 * Converts a CSModel to and from a JSON tree built field by field with short keys, and wraps that
 * JSON in gzip for byte storage. toJson and fromJson use the same keys. fromJson fills in a
 * default for each missing key, so partial files still load. compress and decompress add UTF-8
 * gzip on top of these two methods and report failure as an empty array or null instead of
 * throwing.
 */
package com.renvivia.model;

import com.renvivia.anim.AnimStateType;
import com.renvivia.anim.CSAnim;
import com.renvivia.anim.CSBoneAnim;
import com.renvivia.anim.CSKeyframe;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.joml.Vector3f;

/** GSON-based JSON serializer with optional gzip compression. */
public final class ModelCodec {
    /**
     * These shared instances convert the paint arrays to and from JSON trees and print the final
     * string; they are not used to map the model reflectively.
     */
    private static final Gson GSON = new GsonBuilder().create();
    private static final Gson GSON_PRETTY = new GsonBuilder().setPrettyPrinting().create();

    private ModelCodec() {
    }

    public static String toJson(CSModel m, boolean pretty) {
        JsonObject root = new JsonObject();
        root.addProperty("name", m.name);
        root.addProperty("faceYaw", m.faceYaw);

        JsonArray bones = new JsonArray();
        for (CSBone b : m.bones) {
            JsonObject jb = new JsonObject();
            jb.addProperty("name", b.name);
            jb.addProperty("parent", b.parent);
            // The part is stored by its string id, which fromJson maps back through PartType.byId.
            jb.addProperty("part", b.part.id);
            jb.add("pivot", vec(b.pivot));
            jb.add("rot", vec(b.rotation));
            JsonArray boxes = new JsonArray();
            for (CSBox box : b.boxes) {
                JsonObject jx = new JsonObject();
                jx.add("off", vec(box.offset));
                jx.add("size", vec(box.size));
                jx.addProperty("color", box.color);
                jx.addProperty("inflate", box.inflate);
                // Paint data and the per-face sizes are written only when present, so unpainted
                // boxes carry no paint keys and load back with null arrays.
                if (box.paint != null) {
                    jx.add("paint", GSON.toJsonTree(box.paint));
                }
                if (box.paintW != null) {
                    jx.add("paintW", GSON.toJsonTree(box.paintW));
                }
                if (box.paintH != null) {
                    jx.add("paintH", GSON.toJsonTree(box.paintH));
                }
                boxes.add(jx);
            }
            jb.add("boxes", boxes);
            bones.add(jb);
        }
        root.add("bones", bones);

        JsonObject anims = new JsonObject();
        for (Map.Entry<AnimStateType, CSAnim> e : m.anims.entrySet()) {
            CSAnim a = e.getValue();
            JsonObject ja = new JsonObject();
            ja.addProperty("length", a.length);
            ja.addProperty("loop", a.loop);
            ja.addProperty("smooth", a.smooth);
            ja.addProperty("syncToSteps", a.syncToSteps);
            JsonObject jbones = new JsonObject();
            for (Map.Entry<String, CSBoneAnim> be : a.bones.entrySet()) {
                // Tracks with no keyframes are left out, so after a reload they are absent rather
                // than empty.
                if (be.getValue().isEmpty()) {
                    continue;
                }
                JsonArray keys = new JsonArray();
                for (CSKeyframe k : be.getValue().keys) {
                    JsonObject jk = new JsonObject();
                    jk.addProperty("t", k.t);
                    jk.add("rot", vec(k.rot));
                    jk.add("pos", vec(k.pos));
                    if (k.scale != null) {
                        jk.add("scale", vec(k.scale));
                    }
                    keys.add(jk);
                }
                jbones.add(be.getKey(), keys);
            }
            ja.add("bones", jbones);
            // Each animation is keyed by its state id, so the object holds one entry per state.
            anims.add(e.getKey().id, ja);
        }
        root.add("anims", anims);

        return (pretty ? GSON_PRETTY : GSON).toJson(root);
    }

    public static CSModel fromJson(String json) {
        // Throws if the text is not a JSON object; like type mismatches in the opt helpers, this
        // reaches the caller, and decompress turns it into null.
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        CSModel m = new CSModel();
        // The fallback name here is "model", not the CSModel field default.
        m.name = optString(root, "name", "model");
        m.faceYaw = optFloat(root, "faceYaw", 0f);

        if (root.has("bones")) {
            for (JsonElement el : root.getAsJsonArray("bones")) {
                JsonObject jb = el.getAsJsonObject();
                CSBone b = new CSBone();
                b.name = optString(jb, "name", "bone");
                b.parent = optString(jb, "parent", "");
                // A missing part reads as "none", and an unrecognised id also yields NONE.
                b.part = PartType.byId(optString(jb, "part", "none"));
                readVec(jb, "pivot", b.pivot);
                readVec(jb, "rot", b.rotation);
                if (jb.has("boxes")) {
                    for (JsonElement bel : jb.getAsJsonArray("boxes")) {
                        JsonObject jx = bel.getAsJsonObject();
                        CSBox box = new CSBox();
                        readVec(jx, "off", box.offset);
                        readVec(jx, "size", box.size);
                        // The color passes through float, and any 24-bit RGB up to 0xFFFFFF is
                        // below 2^24, so it survives exactly; for example, 0xC58C6D stays
                        // 12946541.
                        box.color = (int) optFloat(jx, "color", 0xFFFFFF);
                        box.inflate = optFloat(jx, "inflate", 0f);
                        if (jx.has("paint")) {
                            // The paint arrays are taken as stored, and no face count or length is
                            // checked here against paintW and paintH.
                            box.paint = GSON.fromJson(jx.get("paint"), int[][].class);
                        }
                        if (jx.has("paintW")) {
                            box.paintW = GSON.fromJson(jx.get("paintW"), int[].class);
                        }
                        if (jx.has("paintH")) {
                            box.paintH = GSON.fromJson(jx.get("paintH"), int[].class);
                        }
                        b.boxes.add(box);
                    }
                }
                m.bones.add(b);
            }
        }

        if (root.has("anims")) {
            JsonObject anims = root.getAsJsonObject("anims");
            for (Map.Entry<String, JsonElement> e : anims.entrySet()) {
                // If two keys map to the same state, the later entry replaces the earlier one.
                AnimStateType st = AnimStateType.byId(e.getKey());
                JsonObject ja = e.getValue().getAsJsonObject();
                CSAnim a = new CSAnim();
                // Length is floored at 0.1, so a stored 0 or negative length loads as 0.1.
                a.length = Math.max(0.1f, optFloat(ja, "length", 1f));
                a.loop = optBool(ja, "loop", true);
                a.smooth = optBool(ja, "smooth", true);
                a.syncToSteps = optBool(ja, "syncToSteps", false);
                if (ja.has("bones")) {
                    for (Map.Entry<String, JsonElement> be : ja.getAsJsonObject("bones").entrySet()) {
                        CSBoneAnim ba = new CSBoneAnim();
                        for (JsonElement kel : be.getValue().getAsJsonArray()) {
                            JsonObject jk = kel.getAsJsonObject();
                            CSKeyframe k = new CSKeyframe(optFloat(jk, "t", 0f));
                            readVec(jk, "rot", k.rot);
                            readVec(jk, "pos", k.pos);
                            if (jk.has("scale")) {
                                readVec(jk, "scale", k.scale);
                            }
                            // One bad component resets all three; for example, (2, 0, 1) becomes
                            // (1, 1, 1).
                            if (k.scale.x <= 0 || k.scale.y <= 0 || k.scale.z <= 0) {
                                k.scale.set(1, 1, 1); // non-positive scale falls back to identity
                            }
                            ba.keys.add(k);
                        }
                        ba.sort();
                        a.bones.put(be.getKey(), ba);
                    }
                }
                m.anims.put(st, a);
            }
        }
        return m;
    }

    public static byte[] compress(CSModel m) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Closing the writer at the end of this block finishes the gzip stream. bos is read
            // only afterwards, because reading it earlier would miss the gzip trailer.
            try (OutputStreamWriter w = new OutputStreamWriter(new GZIPOutputStream(bos), StandardCharsets.UTF_8)) {
                w.write(toJson(m, false));
            }
            return bos.toByteArray();
        } catch (Exception ex) {
            return new byte[0];
        }
    }

    public static CSModel decompress(byte[] data) {
        try {
            try (InputStreamReader r = new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(data)),
                    StandardCharsets.UTF_8)) {
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[4096];
                int n;
                // Reads 4096-char chunks until read returns -1 at end of stream.
                while ((n = r.read(buf)) > 0) {
                    sb.append(buf, 0, n);
                }
                return fromJson(sb.toString());
            }
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Vectors are stored as [x, y, z] arrays, the layout readVec expects.
     */
    private static JsonArray vec(Vector3f v) {
        JsonArray a = new JsonArray();
        a.add(v.x);
        a.add(v.y);
        a.add(v.z);
        return a;
    }

    private static void readVec(JsonObject o, String key, Vector3f out) {
        if (!o.has(key)) {
            return;
        }
        JsonArray a = o.getAsJsonArray(key);
        // An array shorter than three leaves the target vector at its prior value, as a missing
        // key does.
        if (a.size() >= 3) {
            out.set(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
        }
    }

    private static String optString(JsonObject o, String k, String def) {
        // A key that is present but holds a value of the wrong type throws rather than falling
        // back to the default.
        return o.has(k) ? o.get(k).getAsString() : def;
    }

    private static float optFloat(JsonObject o, String k, float def) {
        return o.has(k) ? o.get(k).getAsFloat() : def;
    }

    private static boolean optBool(JsonObject o, String k, boolean def) {
        return o.has(k) ? o.get(k).getAsBoolean() : def;
    }
}
