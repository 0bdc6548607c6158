// Stand-in for Minecraft's Language: the en_us translations of every namespace on the classpath.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.packs.resources.ResourceManager;

public class Language {
    private static Language instance;

    private final Map<String, String> translations = new HashMap<>();

    private Language() {
        ResourceManager.listJson("assets", "lang").forEach((id, json) -> {
            if (id.getPath().equals("en_us")) {
                // With putIfAbsent the first file listed wins, while the game's loader lets later
                // packs override.
                json.entrySet().forEach(e -> translations.putIfAbsent(e.getKey(), e.getValue().getAsString()));
            }
        });
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
