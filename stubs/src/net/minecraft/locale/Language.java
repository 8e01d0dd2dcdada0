// Stand-in for Minecraft's language table: every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class Language {
    private static Map<String, String> table;

    private Language() {}

    public static synchronized String getOrDefault(String key) {
        if (table == null) table = load();
        return table.getOrDefault(key, key);
    }

    /**
     * Only en_us files are read here, whatever language is set; the game's client loads the chosen
     * language over English.
     */
    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        try {
            for (URL root : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                if (root.getProtocol().equals("jar")) {
                    var jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (var e : Collections.list(jar.entries()))
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) read(map, new URL("jar:" + root.getPath().replaceFirst("!.*", "") + "!/" + e.getName()));
                } else {
                    try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                        for (Path d : dirs.toList()) {
                            Path f = d.resolve("lang/en_us.json");
                            if (Files.exists(f)) read(map, f.toUri().toURL());
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot read language files", e);
        }
        return map;
    }

    private static void read(Map<String, String> map, URL url) throws IOException {
        try (var r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            map.putAll(new Gson().<Map<String, String>>fromJson(r, new TypeToken<Map<String, String>>() {}.getType()));
        }
    }
}
