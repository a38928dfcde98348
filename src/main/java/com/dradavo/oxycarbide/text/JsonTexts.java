package com.dradavo.oxycarbide.text;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dradavo.oxycarbide.Oxycarbide;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;

/*
 * Texts stored as plain JSON files in the config dir, one per language:
 *
 *     config/oxycarbide/lang/<language>/<name>.json
 *
 * Built-in Chinese and English defaults are written for every generated language
 * that has no file yet, and merged under whatever the files contain.
 *
 * <p>Components are emitted as translatable contents whose key is
 * {@code PREFIX + id + "." + key}, carrying a fallback formatted in the server-default
 * language and the original arguments, so they can later be re-rendered in a
 * recipient's language via {@link #resolve(TranslatableContents, String)}.
 *
 * <p>English serves as the last fallback for every key; an unknown key is shown as-is.
 */
public final class JsonTexts {

    /**
     * Pretty printing keeps the generated files readable and editable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The anonymous subclass keeps the generic type, so Gson reads each file as one flat object of
     * string keys and string values.
     */
    private static final Type MAP_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();
    private static final String DIRECTORY = "oxycarbide/lang";
    /** Namespace prefix shared by every translatable key this mod emits. */
    public static final String PREFIX = "oxycarbide.i18n.";
    /** Registry by text id, used to re-localise placeholder keys. */
    private static final Map<String, JsonTexts> REGISTRY = new ConcurrentHashMap<>();

    private final String fileName;
    private final String id;
    /**
     * Holds only "zh" and "en". It is filled once in the constructor and only read afterwards.
     * Insertion order is kept so generated files list keys in declaration order.
     */
    private final Map<String, Map<String, String>> defaults = new LinkedHashMap<>();
    /**
     * Replaced as a whole by load(). Between clear() and putAll() a lookup can find it empty and
     * fall through to the built-in defaults.
     */
    private final Map<String, Map<String, String>> loaded = new ConcurrentHashMap<>();

    /**
     * Count of language files read by the most recent load() of any instance.
     */
    private static volatile int files;
    /**
     * Running total of files read since beginBatch(), summed over every instance loaded in the
     * batch.
     */
    private static volatile int batchFiles;

    public JsonTexts(String fileName, Map<String, String> defaultChinese, Map<String, String> defaultEnglish) {
        this.fileName = fileName;
        // "tpa_text.json" becomes "tpa_text". The id must contain no '.', because resolve() takes
        // everything before the first dot of the key remainder as the id.
        this.id = fileName.toLowerCase(Locale.ROOT).replace(".json", "");
        this.defaults.put("zh", new LinkedHashMap<>(defaultChinese));
        this.defaults.put("en", new LinkedHashMap<>(defaultEnglish));
        // A later instance with the same id replaces this one in the registry.
        REGISTRY.put(this.id, this);
    }

    /** Builds a defaults map from alternating key/value arguments. */
    public static Map<String, String> defaults(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        // A trailing key with no value is dropped. A repeated key keeps its first position but
        // takes the last value.
        for (int i = 0; i + 1 < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    public static int loadedFiles() {
        return files;
    }

    public static void beginBatch() {
        batchFiles = 0;
    }

    public static int batchFiles() {
        return batchFiles;
    }

    /** Materialises one JSON per generated language and reloads every language folder. */
    public void load() {
        Path root = FabricLoader.getInstance().getConfigDir().resolve(DIRECTORY);
        int count = 0;
        try {
            Files.createDirectories(root);
            // Every supported language keeps a materialised file so it can be translated.
            for (String language : Languages.GENERATED) {
                Path path = root.resolve(language).resolve(fileName);
                // Existing files are never overwritten, so translators' edits survive. Keys added
                // to the defaults later still apply through the merge in loadFile().
                if (!Files.exists(path)) write(path, defaultsFor(language));
            }

            Map<String, Map<String, String>> next = new LinkedHashMap<>();
            try (Stream<Path> languages = Files.list(root)) {
                // Sorted for a stable order. Any subfolder counts, including languages outside
                // GENERATED, and folder names are lower-cased so "ZH" is stored as "zh".
                for (Path directory : languages.filter(p -> Files.isDirectory(p)).sorted().toList()) {
                    String language = directory.getFileName().toString().toLowerCase(Locale.ROOT);
                    Path file = directory.resolve(fileName);
                    if (!Files.exists(file)) continue;
                    // Languages other than zh and en are merged over the English defaults.
                    next.put(language, loadFile(file, defaultsFor(language)));
                    count++;
                }
            }
            // The swap happens only after every folder was read, so an IOException part-way keeps
            // the previous texts.
            this.loaded.clear();
            this.loaded.putAll(next);
        } catch (IOException e) {
            Oxycarbide.LOGGER.warn("Failed to read the text folder {}", root, e);
        }
        files = count;
        batchFiles += count;
    }

    /** Formats a plain string in the server-default language. */
    public String text(String key, Object... args) {
        return formatText(template(Languages.defaultLanguage(), key), args);
    }

    /** Builds a translatable component with a fallback in the default (server) language. */
    public Component component(String key, Object... args) {
        // The key can be re-rendered per recipient later; the fallback uses the
        // server-default language.
        String defaultLanguage = Languages.defaultLanguage();
        // The fallback is flattened to plain text, while the raw arguments travel along so
        // resolve() can rebuild them with their styles.
        String fallback = formatText(template(defaultLanguage, key), args);
        // For example "oxycarbide.i18n.tpa_text.countdown".
        return MutableComponent.create(new TranslatableContents(PREFIX + id + "." + key, fallback, args));
    }

    /** Builds the message for a single known language right away. */
    public Component componentFor(String language, String key, Object... args) {
        return format(template(language, key), args);
    }

    /** Renders one of this mod's translatable placeholders in the given language, or null if it is not one. */
    static Component resolve(TranslatableContents contents, String language) {
        String key = contents.getKey();
        // Keys from other mods or vanilla are left to the caller.
        if (!key.startsWith(PREFIX)) return null;
        String rest = key.substring(PREFIX.length());
        int dot = rest.indexOf('.');
        if (dot < 0) return null;
        // Splits at the first dot: "tpa_text.countdown" gives id "tpa_text" and key "countdown".
        JsonTexts texts = REGISTRY.get(rest.substring(0, dot));
        if (texts == null) return null;
        return texts.componentFor(language, rest.substring(dot + 1), contents.getArgs());
    }

    private String template(String language, String key) {
        // Loaded files are tried first. Because each file is already merged with defaults, the
        // second pass matters only for languages that have no file.
        for (String candidate : Languages.candidates(language)) {
            Map<String, String> loadedFile = this.loaded.get(candidate);
            if (loadedFile == null) continue;
            String value = loadedFile.get(key);
            if (value != null) return value;
        }
        for (String candidate : Languages.candidates(language)) {
            Map<String, String> defaultsFile = this.defaults.get(candidate);
            if (defaultsFile == null) continue;
            String value = defaultsFile.get(key);
            if (value != null) return value;
        }
        // "en" is always present in defaults, so this never finds a null map. A missing key
        // renders as the key itself.
        return this.defaults.get(Languages.FALLBACK).getOrDefault(key, key);
    }

    private Map<String, String> defaultsFor(String language) {
        Map<String, String> map = this.defaults.get(language);
        return map != null ? map : this.defaults.get(Languages.FALLBACK);
    }

    /** Substitutes %s arguments; a component argument contributes its plain text. */
    private static String formatText(String template, Object[] args) {
        // The extra 16 leaves room for arguments longer than their "%s".
        StringBuilder result = new StringBuilder(template.length() + 16);
        int argument = 0;
        for (int i = 0; i < template.length(); i++) {
            char current = template.charAt(i);
            // "%%" becomes "%". Any other "%x" and a lone trailing '%' are copied as written. For
            // example "%s%%" with 50 gives "50%".
            if (current == '%' && i + 1 < template.length()) {
                char next = template.charAt(i + 1);
                if (next == 's') {
                    // A "%s" past the last argument produces nothing. Unused extra arguments are
                    // ignored.
                    if (argument < args.length) {
                        Object value = args[argument++];
                        result.append(value instanceof Component component ? component.getString() : value);
                    }
                    i++;
                    continue;
                }
                if (next == '%') {
                    result.append('%');
                    i++;
                    continue;
                }
            }
            result.append(current);
        }
        return result.toString();
    }

    /** Builds a component for a chosen language, keeping nested components styled. */
    private static Component format(String template, Object[] args) {
        MutableComponent result = Component.empty();
        StringBuilder literal = new StringBuilder();
        int argument = 0;
        for (int i = 0; i < template.length(); i++) {
            char current = template.charAt(i);
            if (current == '%' && i + 1 < template.length()) {
                char next = template.charAt(i + 1);
                if (next == 's') {
                    // Literal text gathered so far is emitted first so pieces stay in template
                    // order.
                    flush(result, literal);
                    if (argument < args.length) {
                        Object value = args[argument++];
                        // Components are appended as-is so their colour, click and hover survive.
                        result.append(value instanceof Component component
                                ? component
                                : Component.literal(String.valueOf(value)));
                    }
                    i++;
                    continue;
                }
                if (next == '%') {
                    literal.append('%');
                    i++;
                    continue;
                }
            }
            literal.append(current);
        }
        flush(result, literal);
        return result;
    }

    private static void flush(MutableComponent result, StringBuilder literal) {
        if (literal.length() > 0) {
            result.append(Component.literal(literal.toString()));
            literal.setLength(0);
        }
    }

    /**
     * A missing file is created from the defaults. A malformed file is logged, left untouched and
     * replaced in memory by the defaults.
     */
    private static Map<String, String> loadFile(Path path, Map<String, String> defaults) {
        if (!Files.exists(path)) {
            write(path, defaults);
            return new LinkedHashMap<>(defaults);
        }
        try {
            Map<String, String> loaded = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), MAP_TYPE);
            Map<String, String> merged = new LinkedHashMap<>(defaults);
            // File values override defaults. Keys not in the defaults are kept too. A file holding
            // only "null" yields just the defaults.
            if (loaded != null) merged.putAll(loaded);
            return merged;
        } catch (IOException | JsonSyntaxException e) {
            Oxycarbide.LOGGER.warn("Failed to read the text file {}", path, e);
            return new LinkedHashMap<>(defaults);
        }
    }

    private static void write(Path path, Map<String, String> defaults) {
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(defaults), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Oxycarbide.LOGGER.warn("Failed to write the text file {}", path, e);
        }
    }
}
