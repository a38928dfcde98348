package com.dradavo.oxycarbide.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

/**
 * The client-language tags Oxycarbide generates translations for.
 *
 * <p>A player's tag is the vanilla client {@code language} normalized to lower case
 * with {@code _} separators (for example {@code en_us}, {@code zh_cn}); lookups then
 * also try the bare language ({@code en}, {@code zh}). {@code jp} is used as the
 * Japanese file code (the game code is {@code ja}); see {@link #candidates(String)}
 * for how a requested tag still finds it.
 *
 * <p>Languages without a matching file fall back to English.
 */
public final class Languages {

    public static final String FALLBACK = "en";

    /**
     * Maps a base or full code to the file code. Values must be file folder names.
     */
    private static final Map<String, String> ALIASES = Map.of(
            "ja", "jp",  // the vanilla Japanese code is ja_jp, the files use jp
            "jp", "jp",
            "in", "id",  // legacy Indonesian
            "no", "nb"  // legacy Norwegian
    );

    /** The languages Oxycarbide generates translation files for. */
    public static final List<String> GENERATED = List.of("en", "zh", "jp", "ru", "fr", "es", "it");

    private Languages() {
    }

    /** The recipient's client language; the server-default language if there is no player or it cannot be read. */
    public static String of(ServerPlayer player) {
        if (player == null) return defaultLanguage();
        try {
            return normalize(player.clientInformation().language());
        } catch (RuntimeException e) {
            return defaultLanguage();
        }
    }

    /** The server-default language: Chinese if the JVM locale is Chinese, English otherwise. */
    public static String defaultLanguage() {
        // Only the JVM locale decides the server language.
        String language = Locale.getDefault().getLanguage();
        return language != null && language.toLowerCase(Locale.ROOT).startsWith("zh") ? "zh" : FALLBACK;
    }

    /** Normalizes a vanilla client language code (`zh_cn`, `en-US`) to a lower-case file tag (`zh_cn`, `en_us`). */
    public static String normalize(String code) {
        // Null or blank codes count as English.
        if (code == null || code.isBlank()) return FALLBACK;
        // "en-US" becomes "en_us".
        return code.toLowerCase(Locale.ROOT).replace('-', '_');
    }

    /**
     * Lookup order for a requested language: the full tag, then its base language and
     * the base's alias, then the full tag's alias ({@code jp} for Japanese), and finally
     * English as the guaranteed fallback.
     */
    public static List<String> candidates(String language) {
        // At most five entries: the tag, its base, the base's alias, the tag's alias and English.
        // "ja_jp" gives ja_jp, ja, jp, en. "no" gives no, nb, en.
        List<String> result = new ArrayList<>(5);
        String code = normalize(language);
        if (!code.isBlank()) {
            add(result, code);
            int underscore = code.indexOf('_');
            // Requiring the underscore after the first character avoids an empty base for a tag
            // like "_x".
            if (underscore > 0) {
                String base = code.substring(0, underscore);
                add(result, base);
                add(result, ALIASES.get(base));
            }
            add(result, ALIASES.get(code));
        }
        add(result, FALLBACK);
        return result;
    }

    private static void add(List<String> list, String value) {
        // Duplicates are skipped so the first position wins.
        if (value != null && !value.isBlank() && !list.contains(value)) list.add(value);
    }
}
