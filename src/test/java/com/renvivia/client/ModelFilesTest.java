/*
 * Exercises ClientModelManager's named model files in a temporary game directory: saving under
 * sanitized names, listing, loading, deleting, and a model saved as current outliving apply(null).
 */
package com.renvivia.client;

import com.renvivia.model.CSModel;

import java.nio.file.Files;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ModelFilesTest {
    @Test
    void namedFilesSaveListLoadAndDelete() throws Exception {
        FMLPaths.gameDir = Files.createTempDirectory("renvivia");
        CSModel m = CSModel.template();
        m.name = "knight";
        assertTrue(ClientModelManager.save(" My Model! ", m));
        assertTrue(ClientModelManager.save("apple", CSModel.template()));
        assertTrue(ClientModelManager.save("Рыцарь", CSModel.template()));
        // These two files are written by hand, not saved; the listing below must leave out both.
        Files.writeString(ClientModelManager.dir().resolve("current.json"), "{}");
        Files.writeString(ClientModelManager.dir().resolve("notes.txt"), "");
        assertTrue(Files.exists(FMLPaths.gameDir.resolve("config/renvivia/models/My_Model.json")));
        // Plain String order would put My_Model before apple, so the expected order ignores case;
        // Cyrillic letters must survive sanitizing.
        assertEquals(List.of("apple", "My_Model", "Рыцарь"), ClientModelManager.listFiles());
        // Loading with the space, not the underscore, must still reach My_Model.json.
        assertEquals("knight", ClientModelManager.load("My Model").name);
        assertNull(ClientModelManager.load("missing"));
        ClientModelManager.delete("My_Model");
        assertEquals(List.of("apple", "Рыцарь"), ClientModelManager.listFiles());
        // A name of only spaces and symbols falls back to model.
        assertEquals("model", ClientModelManager.sanitize(" ?! "));
        assertTrue(ClientModelManager.save("current", m));
        ClientModelManager.apply(null);
        assertEquals("knight", ClientModelManager.load("current").name);
        assertTrue(ClientModelManager.listFiles().contains(ClientModelManager.sanitize("current")));
    }
}
