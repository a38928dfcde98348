/*
 * Supplies the sweep broadcasts by key from sweep_text.json through JsonTexts, with built-in
 * Chinese and English fallbacks; text returns a plain string and component returns a chat
 * component.
 */
package com.dradavo.oxycarbide.sweep;

import com.dradavo.oxycarbide.text.JsonTexts;

import java.util.Map;

import net.minecraft.network.chat.Component;

/**
 * 清扫提示文本，对应 {@code sweep_text.json}。
 */
public final class SweepTexts {
    /**
     * clear_entity takes the dropped-item count and then the monster count, the order announce
     * passes them in; countdown gets the remaining seconds, and smart gets the number of items
     * cleared.
     */
    private static final Map<String, String> DEFAULT_ZH = JsonTexts.defaults(
            "clear", "已清除 %s 个掉落物！",
            "clear_entity", "已清除 %s 个掉落物（和 %s 个怪物，清除怪物模式）！",
            "countdown", "将在 %s 秒后清扫掉落物",
            "smart", "服务器掉落物过多，已自动清扫 %s 个掉落物！"
    );
    private static final Map<String, String> DEFAULT_EN = JsonTexts.defaults(
            "clear", "Cleared %s dropped item(s)!",
            "clear_entity", "Cleared %s dropped item(s) (and %s monster(s), monster mode)!",
            "countdown", "Dropped items will be cleared in %s second(s)",
            "smart", "Too many dropped items; cleared %s automatically!"
    );
    /**
     * load, text and component all share this instance, so every caller reads the same loaded
     * strings.
     */
    private static final JsonTexts TEXTS = new JsonTexts("sweep_text.json", DEFAULT_ZH, DEFAULT_EN);

    private SweepTexts() {
    }

    public static void load() {
        TEXTS.load();
    }

    public static String text(String key, Object... args) {
        return TEXTS.text(key, args);
    }

    public static Component component(String key, Object... args) {
        return TEXTS.component(key, args);
    }
}
