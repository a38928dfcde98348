/*
 * Holds the built-in hat messages in Chinese and English and hands them, with the file name
 * hat_text.json, to one shared JsonTexts instance. load and component only delegate to it, and the
 * success message takes one %s value.
 */
package com.dradavo.oxycarbide.hat;

import com.dradavo.oxycarbide.text.JsonTexts;

import java.util.Map;

import net.minecraft.network.chat.Component;

public final class HatTexts {
    private static final Map<String, String> DEFAULT_ZH = JsonTexts.defaults(
            "empty", "你手中没有物品",
            "success", "已将「%s」戴在头上");

    private static final Map<String, String> DEFAULT_EN = JsonTexts.defaults(
            "empty", "You are not holding any item.",
            "success", "Put \"%s\" on your head.");

    private static final JsonTexts TEXTS = new JsonTexts("hat_text.json", DEFAULT_ZH, DEFAULT_EN);

    private HatTexts() {
    }

    public static void load() {
        TEXTS.load();
    }

    public static Component component(final String key, final Object... args) {
        return TEXTS.component(key, args);
    }
}
