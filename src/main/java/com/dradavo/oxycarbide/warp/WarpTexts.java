/*
 * Supplies the warp feature's player-facing messages by key. Built-in Chinese and English defaults
 * are handed to a JsonTexts tied to warp_text.json. load delegates reloading to that object, and
 * component asks it for a key's text with the given format arguments.
 */
package com.dradavo.oxycarbide.warp;

import com.dradavo.oxycarbide.text.JsonTexts;

import java.util.Map;

import net.minecraft.network.chat.Component;

public final class WarpTexts {
    /**
     * Entries are listed as key, text pairs. Each %s is a slot for an argument passed to
     * component, filled in order.
     */
    private static final Map<String, String> DEFAULT_ZH = JsonTexts.defaults(
            "set", "已设置地标「%s」于 %s",
            "exists", "已存在名为「%s」的地标",
            "limit", "你最多只能设置 %s 个地标",
            "not_found", "不存在名为「%s」的地标",
            "deleted", "已删除地标「%s」",
            "teleport", "已传送到地标「%s」",
            "dimension_missing", "地标「%s」所在的维度「%s」不存在",
            "renamed", "已将地标「%s」重命名为「%s」",
            "rename_exists", "已存在名为「%s」的地标",
            "name_too_long", "地标名称过长（最多 %s 个字符）",
            "not_owner", "你不是地标「%s」的创建者",
            "create_no_permission", "只有管理员可以创建地标",
            "edit_no_permission", "只有管理员可以重命名地标",
            "delete_no_permission", "只有管理员可以删除地标"
    );

    /**
     * The English table has the same fourteen keys as the Chinese one, with the same number of
     * slots in each message. dimension_missing and renamed each take two arguments, the warp name
     * first.
     */
    private static final Map<String, String> DEFAULT_EN = JsonTexts.defaults(
            "set", "Warp \"%s\" has been set at %s.",
            "exists", "A warp named \"%s\" already exists.",
            "limit", "You can only set up to %s warps.",
            "not_found", "There is no warp named \"%s\".",
            "deleted", "Warp \"%s\" has been deleted.",
            "teleport", "Teleported to warp \"%s\".",
            "dimension_missing", "Warp \"%s\" is in dimension \"%s\", which does not exist.",
            "renamed", "Warp \"%s\" has been renamed to \"%s\".",
            "rename_exists", "A warp named \"%s\" already exists.",
            "name_too_long", "The warp name is too long (max %s characters).",
            "not_owner", "You are not the creator of warp \"%s\".",
            "create_no_permission", "Only operators can create warps.",
            "edit_no_permission", "Only operators can rename warps.",
            "delete_no_permission", "Only operators can delete warps."
    );

    /**
     * Static fields initialise in textual order, so both default tables already exist when this
     * line runs.
     */
    private static final JsonTexts TEXTS = new JsonTexts("warp_text.json", DEFAULT_ZH, DEFAULT_EN);

    private WarpTexts() {
    }

    public static void load() {
        TEXTS.load();
    }

    public static Component component(String key, Object... args) {
        // The varargs array is passed through as is, so callers must supply the arguments in the
        // slot order of the chosen message.
        return TEXTS.component(key, args);
    }
}
