// Stand-in for Minecraft's Language: English texts from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class Language {
    private static Language instance;
    private final Map<String, String> texts = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = load();
        return instance;
    }

    public String getOrDefault(String key) {
        return texts.getOrDefault(key, key);
    }

    private static Language load() {
        Language lang = new Language();
        try {
            var roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                FileSystem zip = "jar".equals(uri.getScheme()) ? FileSystems.newFileSystem(uri, Map.of()) : null;
                try (Stream<Path> files = Files.walk(Path.of(uri))) {
                    for (Path file : files.filter(p -> p.toString().endsWith("lang/en_us.json")).toList()) {
                        try (var reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                                // Values are kept as written; Minecraft's Language rewrites %d and
                                // %f style placeholders to %s while loading.
                                lang.texts.put(e.getKey(), e.getValue().getAsString());
                            }
                        }
                    }
                } finally {
                    if (zip != null) zip.close();
                }
            }
        } catch (Exception e) {
            // Any failure stops loading here; Minecraft's Language logs an unreadable file and
            // keeps going.
            throw new IllegalStateException("Could not read the language files", e);
        }
        return lang;
    }
}
