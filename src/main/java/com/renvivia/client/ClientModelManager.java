/*
 * Holds a concurrent UUID-to-CSModel map that is filled by network sync, by apply and by the world
 * join and leave hooks, and it also manages a folder of JSON model files. apply stores the model
 * in myModel and in the map under the UUID from f_91074_. It then autosaves the model as
 * current.json and passes it to upload, which sends it only when a connection and the remote
 * channel exist and the compressed payload fits MAX_SIZE. onJoinWorld reloads myModel from
 * current.json while it is still null, and onLeaveWorld empties the map but keeps the own entry.
 * Named saves pass through sanitize, so each name maps to one file inside dir().
 */
package com.renvivia.client;

import com.renvivia.model.CSModel;
import com.renvivia.model.ModelCodec;
import com.renvivia.net.NetworkHandler;
import com.renvivia.net.PacketUploadModel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Клиентское состояние моделей:
 *  - ACTIVE: uuid -> модель (своя из GUI + чужие, пришедшие по сети).
 *  - Файловый слот сохранений: config/renvivia/models/.
 */
public final class ClientModelManager {

    private ClientModelManager() {}

    /**
     * No null values are ever put here: an empty payload or a null model leads to removal instead,
     * and ConcurrentHashMap would reject a null anyway.
     */
    private static final Map<UUID, CSModel> ACTIVE = new ConcurrentHashMap<>();

    public static CSModel get(UUID player) { return ACTIVE.get(player); }

    // =============== сеть ===============
    public static void handleSync(UUID player, byte[] data) {
        Minecraft mc = Minecraft.m_91087_();
        // Sync data for the UUID equal to f_91074_.m_20148_() is ignored, so the entry set by
        // apply or onJoinWorld is never replaced by a copy from the network.
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(player)) return; // своё локальное выигрывает
        // A zero-length payload removes the entry, which matches the empty array that upload sends
        // for a null model.
        if (data.length == 0) ACTIVE.remove(player);
        else {
            CSModel m = ModelCodec.decompress(data);
            // If decompress returns null, the previous entry stays in place rather than being
            // removed.
            if (m != null) ACTIVE.put(player, m);
        }
    }

    /** Применяет свою модель локально и отправляет на сервер. */
    public static void apply(CSModel model) {
        Minecraft mc = Minecraft.m_91087_();
        // myModel is set even when f_91074_ is null, so onJoinWorld and onLeaveWorld can still put
        // it into the map later.
        myModel = model;
        if (mc.f_91074_ != null) {
            if (model == null) ACTIVE.remove(mc.f_91074_.m_20148_());
            else ACTIVE.put(mc.f_91074_.m_20148_(), model);
        }
        // автосейв в текущий слот
        try {
            Path cur = dir().resolve("current.json");
            // A null model deletes current.json, so the next onJoinWorld finds nothing to restore;
            // file errors are swallowed and never stop the upload below.
            if (model == null) Files.deleteIfExists(cur);
            else Files.writeString(cur, ModelCodec.toJson(model, true), StandardCharsets.UTF_8);
        } catch (IOException ignored) {}
        upload(model);
    }

    public static void upload(CSModel model) {
        Minecraft mc = Minecraft.m_91087_();
        // With no connection, or a remote side without the channel, nothing is sent and the model
        // stays local only.
        if (mc.m_91403_() == null) return;
        if (!NetworkHandler.CHANNEL.isRemotePresent(mc.m_91403_().m_104910_())) return;
        // A null model becomes a zero-length payload, the same form that handleSync treats as
        // removal.
        byte[] data = model == null ? new byte[0] : ModelCodec.compress(model);
        // Payloads over MAX_SIZE bytes are dropped whole. The red message appears only if a player
        // exists.
        if (data.length > PacketUploadModel.MAX_SIZE) {
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5661_(Component.m_237115_("renvivia.msg.too_big")
                        .m_130940_(ChatFormatting.RED), false);
            }
            return;
        }
        NetworkHandler.CHANNEL.sendToServer(new PacketUploadModel(data));
    }

    /** Вызывается при входе в мир: грузим current.json и заливаем. */
    public static void onJoinWorld() {
        // current.json is read only while myModel is null, so a model already applied wins over
        // the file; any read or parse failure leaves myModel null.
        if (myModel == null) {
            try {
                Path cur = dir().resolve("current.json");
                if (Files.exists(cur)) myModel = ModelCodec.fromJson(Files.readString(cur, StandardCharsets.UTF_8));
            } catch (Exception ignored) {}
        }
        Minecraft mc = Minecraft.m_91087_();
        // Both a model and f_91074_ are needed; otherwise nothing is stored or uploaded.
        if (myModel != null && mc.f_91074_ != null) {
            ACTIVE.put(mc.f_91074_.m_20148_(), myModel);
            upload(myModel);
        }
    }

    /**
     * Clears every synced entry, then puts the own model back under the UUID from f_91074_ when
     * both exist, so get still returns it afterwards.
     */
    public static void onLeaveWorld() { ACTIVE.clear(); Minecraft mc = Minecraft.m_91087_(); if (myModel != null && mc.f_91074_ != null) ACTIVE.put(mc.f_91074_.m_20148_(), myModel); }

    /**
     * Set by apply, or by onJoinWorld while still null; onLeaveWorld never clears it.
     */
    private static CSModel myModel;

    public static CSModel getMyModel() { return myModel; }

    // =============== файловый слот ===============
    public static Path dir() {
        // The folders are created on every call so callers can write without checking; if creation
        // fails, the path is still returned and the later file call reports the error.
        Path p = FMLPaths.CONFIGDIR.get().resolve("renvivia").resolve("models");
        try { Files.createDirectories(p); } catch (IOException ignored) {}
        return p;
    }

    public static List<String> listFiles() {
        List<String> out = new ArrayList<>();
        try (Stream<Path> s = Files.list(dir())) {
            // Only .json files are listed and the current.json autosave is skipped; each name
            // loses its five-character extension, so My_Hat.json gives My_Hat.
            s.filter(f -> f.getFileName().toString().endsWith(".json"))
             .filter(f -> !f.getFileName().toString().equals("current.json"))
             .forEach(f -> {
                 String n = f.getFileName().toString();
                 out.add(n.substring(0, n.length() - 5));
             });
        } catch (IOException ignored) {}
        // Sorted without regard to case; a folder that cannot be listed yields an empty list.
        out.sort(String::compareToIgnoreCase);
        return out;
    }

    public static boolean save(String name, CSModel model) {
        try {
            // Overwrites any file with the same sanitized name, so "My Hat" and "My Hat!" both
            // write My_Hat.json; returns false only on an IOException.
            Files.writeString(dir().resolve(sanitize(name) + ".json"),
                    ModelCodec.toJson(model, true), StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) { return false; }
    }

    public static CSModel load(String name) {
        try {
            // Any exception, such as a missing file or bad JSON, yields null.
            return ModelCodec.fromJson(Files.readString(dir().resolve(sanitize(name) + ".json"), StandardCharsets.UTF_8));
        } catch (Exception e) { return null; }
    }

    public static void delete(String name) {
        try { Files.deleteIfExists(dir().resolve(sanitize(name) + ".json")); } catch (IOException ignored) {}
    }

    public static String sanitize(String name) {
        // Keeps Latin and Cyrillic letters, digits, underscore, hyphen and space, then turns
        // spaces into underscores: " a/b c " trims to "a/b c", strips to "ab c" and becomes
        // "ab_c".
        String s = name.trim().replaceAll("[^A-Za-z0-9а-яА-ЯёЁ_\\- ]", "").replace(' ', '_');
        // Names that strip to nothing all map to model.json; "current" becomes "current_", away from the autosave.
        return s.isEmpty() ? "model" : s.equalsIgnoreCase("current") ? s + "_" : s;
    }
}
