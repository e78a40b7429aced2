// Stand-in for Forge's mod loader (not Forge): finds each mod by its META-INF/mods.toml, scans that classpath entry
// for the @Mod class of each modId and constructs it; on the client it then posts RegisterKeyMappingsEvent.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");

    private static List<URL> modFiles() throws IOException {
        return Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/mods.toml"));
    }

    public static List<String> modIds() {
        List<String> ids = new ArrayList<>();
        try {
            for (URL url : modFiles()) {
                try (var in = url.openStream()) {
                    Matcher m = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return ids;
    }

    /**
     * Only constructs the mods and posts one event, unlike Forge, which also posts lifecycle
     * events such as FMLCommonSetupEvent and FMLClientSetupEvent on the mod bus.
     */
    public static List<Object> loadMods(Dist dist) {
        FMLEnvironment.dist = dist;
        List<String> ids = modIds();
        List<Object> mods = new ArrayList<>();
        try {
            for (URL url : modFiles()) {
                Path toml = url.getProtocol().equals("jar") ? jarFileSystem(url).getPath("/META-INF/mods.toml") : Path.of(url.toURI());
                Path root = toml.getParent().getParent();
                List<Path> classes;
                try (Stream<Path> s = Files.walk(root)) {
                    classes = s.filter(p -> p.toString().endsWith(".class")).toList();
                }
                for (Path p : classes) {
                    String name = root.relativize(p).toString().replace(p.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                    Class<?> c = Class.forName(name, false, ModLoader.class.getClassLoader());
                    Mod mod = c.getAnnotation(Mod.class);
                    if (mod != null && ids.contains(mod.value())) mods.add(c.getConstructor().newInstance());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Mod loading failed", e);
        }
        // All mods share this one bus here, while in Forge each mod gets its own mod event bus.
        if (dist == Dist.CLIENT) FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterKeyMappingsEvent());
        return mods;
    }

    private static FileSystem jarFileSystem(URL url) throws Exception {
        try {
            return FileSystems.newFileSystem(url.toURI(), Collections.emptyMap());
        } catch (java.nio.file.FileSystemAlreadyExistsException e) {
            return FileSystems.getFileSystem(url.toURI());
        }
    }
}
