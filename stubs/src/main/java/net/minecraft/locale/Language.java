// Stand-in for Minecraft's Language, written from the mod's calls; not the real game.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * The English language: the few vanilla keys the mod uses, then every
 * {@code assets/<namespace>/lang/en_us.json} on the class path (later files win). Built on first use.
 */
public final class Language {
	private static volatile Language instance;
	private final Map<String, String> storage;

	private Language(Map<String, String> storage) {
		this.storage = storage;
	}

	public static Language getInstance() {
		Language language = instance;
		if (language == null) {
			synchronized (Language.class) {
				if (instance == null) instance = new Language(load());
				language = instance;
			}
		}
		return language;
	}

	public String getOrDefault(String key, String fallback) {
		return storage.getOrDefault(key, fallback);
	}

	public String getOrDefault(String key) {
		return getOrDefault(key, key);
	}

	public boolean has(String key) {
		return storage.containsKey(key);
	}

	private static Map<String, String> load() {
		Map<String, String> map = new HashMap<>();
		// Only these two vanilla keys exist here, while the game's default language loads the
		// whole vanilla English file.
		map.put("chat.coordinates", "%s, %s, %s");
		map.put("chat.square_brackets", "[%s]");
		ClassLoader loader = Language.class.getClassLoader();
		try {
			for (URL url : Collections.list(loader.getResources("assets"))) {
				if ("file".equals(url.getProtocol())) {
					try (Stream<Path> namespaces = Files.list(Path.of(url.toURI()))) {
						for (Path file : namespaces.map(p -> p.resolve("lang/en_us.json")).sorted().toList()) {
							if (Files.isRegularFile(file)) {
								try (InputStream in = Files.newInputStream(file)) {
									read(in, map);
								}
							}
						}
					}
				} else if (url.openConnection() instanceof JarURLConnection connection) {
					try (JarFile jar = new JarFile(Path.of(connection.getJarFileURL().toURI()).toFile())) {
						for (JarEntry entry : Collections.list(jar.entries())) {
							if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
								try (InputStream in = jar.getInputStream(entry)) {
									read(in, map);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// An unreadable file stops all loading here, while the game logs the error and goes
			// on.
			throw new IllegalStateException("Cannot read the language files", e);
		}
		return map;
	}

	private static void read(InputStream in, Map<String, String> map) throws IOException {
		JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
			// Values are kept as written, while the game turns %d and %f formats into %s.
			map.put(entry.getKey(), entry.getValue().getAsString());
		}
	}
}
