/*
 * Holds the nickname feature's message templates. Two built-in default tables share the same five
 * message keys and feed one JsonTexts instance bound to nickname_text.json; load and component
 * only forward to it.
 */
package com.dradavo.oxycarbide.nickname;

import com.dradavo.oxycarbide.text.JsonTexts;

import java.util.Map;

import net.minecraft.network.chat.Component;

/** Loader for {@code nickname_text.json}. */
public final class NicknameTexts {
    /**
     * Each template uses the same %s placeholders in the same order as its counterpart in the
     * other table, so one argument list formats either language; set_other takes the player name
     * first and then the nickname.
     */
    private static final Map<String, String> DEFAULT_ZH = JsonTexts.defaults(
            "set", "已将聊天昵称设置为「%s」",
            "set_other", "已将 %s 的昵称设置为「%s」",
            "received", "你的昵称已被设置为「%s」",
            "invalid", "昵称长度必须在 1 到 %s 个字符之间",
            "target_not_found", "找不到玩家 %s");

    private static final Map<String, String> DEFAULT_EN = JsonTexts.defaults(
            "set", "Your chat nickname is now \"%s\".",
            "set_other", "Set the nickname of %s to \"%s\".",
            "received", "Your nickname has been set to \"%s\".",
            "invalid", "The nickname must be between 1 and %s characters.",
            "target_not_found", "Player %s could not be found.");

    private static final JsonTexts TEXTS = new JsonTexts("nickname_text.json", DEFAULT_ZH, DEFAULT_EN);

    private NicknameTexts() {
    }

    public static void load() {
        TEXTS.load();
    }

    public static Component component(String key, Object... args) {
        return TEXTS.component(key, args);
    }
}
