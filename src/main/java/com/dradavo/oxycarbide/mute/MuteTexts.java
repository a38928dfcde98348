package com.dradavo.oxycarbide.mute;

import com.dradavo.oxycarbide.text.JsonTexts;

import java.util.Map;

import net.minecraft.network.chat.Component;

/**
 * Player-facing message texts for the mute system, exposed as the editable
 * {@link JsonTexts} resource {@code mute_text.json}.
 *
 * <p>Keys: {@code muted}, {@code muted_permanent}, {@code unmuted},
 * {@code not_muted}, {@code received}, {@code received_permanent},
 * {@code lifted}, {@code blocked} and {@code blocked_permanent}. See
 * {@link JsonTexts}.
 */
public final class MuteTexts {

    /**
     * Chinese defaults. The %s placeholders are filled in order from component's arguments; for
     * example, muted takes the player name and then the seconds.
     */
    private static final Map<String, String> DEFAULT_ZH = JsonTexts.defaults(
            "muted", "已将 %s 禁言 %s 秒",
            "muted_permanent", "已将 %s 永久禁言",
            "unmuted", "已解除 %s 的禁言",
            "not_muted", "%s 当前没有被禁言",
            "received", "你已被禁言，剩余 %s 秒",
            "received_permanent", "你已被永久禁言",
            "lifted", "你的禁言已被解除",
            "blocked", "你已被禁言，剩余 %s 秒",
            "blocked_permanent", "你已被永久禁言，无法发送聊天消息"
    );
    /**
     * Uses the same keys and the same placeholder order as the Chinese map, because callers pass
     * one argument list whichever language is chosen.
     */
    private static final Map<String, String> DEFAULT_EN = JsonTexts.defaults(
            "muted", "Muted %s for %s second(s).",
            "muted_permanent", "Permanently muted %s.",
            "unmuted", "Unmuted %s.",
            "not_muted", "%s is not muted.",
            "received", "You have been muted for %s second(s).",
            "received_permanent", "You have been permanently muted.",
            "lifted", "Your mute has been lifted.",
            "blocked", "You are muted for another %s second(s).",
            "blocked_permanent", "You are permanently muted and cannot send chat messages."
    );

    /**
     * Both default maps go to JsonTexts, which decides which language applies.
     */
    private static final JsonTexts TEXTS =
            new JsonTexts("mute_text.json", DEFAULT_ZH, DEFAULT_EN);

    private MuteTexts() {
    }

    /** Loads the message file. */
    public static void load() {
        TEXTS.load();
    }

    /**
     * @param key  the message key
     * @param args values substituted into the format's {@code %s} placeholders
     *
     * @return the matching component
     */
    public static Component component(final String key, final Object... args) {
        // The arguments must match the key's placeholders; blocked, for example, expects the
        // remaining seconds.
        return TEXTS.component(key, args);
    }
}
