// Stand-in for Minecraft's ResourceManager: lists the JSON resources in the classpath's directories.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

/**
 * listJson is not a member of the real ResourceManager, whose resources come from loaded packs
 * through an instance.
 */
public interface ResourceManager {
    // Every <root>/<namespace>/<folder>/<name>.json keyed namespace:name (name may hold slashes; the first one wins).
    // Only directories on the classpath are read, not jars.
    static Map<ResourceLocation, JsonObject> listJson(String root, String folder) {
        Map<ResourceLocation, JsonObject> found = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources(root))) {
                if (url.getProtocol().equals("file")) {
                    Path base = Path.of(url.toURI());
                    List<Path> files;
                    try (Stream<Path> walk = Files.walk(base)) {
                        files = walk.filter(Files::isRegularFile).sorted().toList();
                    }
                    for (Path file : files) {
                        String[] parts = base.relativize(file).toString().replace('\\', '/').split("/", 2);
                        if (parts.length == 2 && parts[1].startsWith(folder + "/") && parts[1].endsWith(".json")) {
                            String name = parts[1].substring(folder.length() + 1, parts[1].length() - 5);
                            try (Reader reader = Files.newBufferedReader(file)) {
                                found.putIfAbsent(ResourceLocation.fromNamespaceAndPath(parts[0], name),
                                        JsonParser.parseReader(reader).getAsJsonObject());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list " + root + "/*/" + folder, e);
        }
        return found;
    }
}
