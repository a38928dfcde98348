/*
 * Supplies the shop's player messages by short key from shop_text.json through JsonTexts, with
 * built-in Chinese and English fallback strings.
 */
package com.dradavo.oxycarbide.shop;

import com.dradavo.oxycarbide.text.JsonTexts;

import java.util.Map;

import net.minecraft.network.chat.Component;

/**
 * 商店提示文本，对应 {@code shop_text.json}。
 */
public final class ShopTexts {
    /**
     * Each %s is filled in the order ShopService passes its arguments; for buy_success that is
     * amount, item label, price and currency label, so reordering placeholders changes which value
     * appears where.
     */
    private static final Map<String, String> DEFAULT_ZH = JsonTexts.defaults(
            "buy_success", "已购买 %s 个「%s」，花费 %s %s",
            "buy_insufficient", "余额不足，需要 %s %s",
            "inventory_full", "背包已满，物品已掉落在脚下",
            "sell_success", "已出售 %s 个「%s」，获得 %s %s",
            "sell_missing", "背包中没有足够的「%s」（需要 %s 个）"
    );
    private static final Map<String, String> DEFAULT_EN = JsonTexts.defaults(
            "buy_success", "Bought %s \"%s\" for %s %s.",
            "buy_insufficient", "Not enough money, you need %s %s.",
            "inventory_full", "Your inventory is full, the item was dropped at your feet.",
            "sell_success", "Sold %s \"%s\" for %s %s.",
            "sell_missing", "You don't have enough \"%s\" (need %s)."
    );
    /**
     * load and component both delegate to this one shared instance, so ShopTexts keeps no strings
     * of its own.
     */
    private static final JsonTexts TEXTS = new JsonTexts("shop_text.json", DEFAULT_ZH, DEFAULT_EN);

    private ShopTexts() {
    }

    public static void load() {
        TEXTS.load();
    }

    public static Component component(String key, Object... args) {
        return TEXTS.component(key, args);
    }
}
