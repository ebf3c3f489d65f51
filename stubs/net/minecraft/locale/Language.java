// Stand-in for the host's class (Minecraft 1.21.1): texts of the lang files (en_us) on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Language {

    private static final Language INSTANCE = new Language();

    private final Map<String, String> texts = new HashMap<>();
    private final Set<String> loaded = new HashSet<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    /** A key reads {@code kind.namespace.rest}; the namespace's lang file is read on first use. */
    public synchronized String getOrDefault(String key) {
        // Only the second dot-separated part of the key picks a lang file, and only en_us is read;
        // the game loads the chosen language for every namespace up front.
        String[] parts = key.split("\\.");
        if (parts.length > 1 && loaded.add(parts[1])) {
            load(parts[1]);
        }
        return texts.getOrDefault(key, key);
    }

    private void load(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    texts.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
