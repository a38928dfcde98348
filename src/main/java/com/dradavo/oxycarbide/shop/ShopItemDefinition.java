package com.dradavo.oxycarbide.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Gson shape of one shop slot. Missing fields keep the defaults below. */
public final class ShopItemDefinition {
    /** Row, starting at 1. */
    public int row = 1;

    /** Column, starting at 1. */
    public int column = 1;

    /** Displayed item id. */
    public String display = "";

    /** Whether the displayed item gets the enchantment glint. */
    public boolean enchanted;

    /** Custom name. */
    public String name = "";

    /** Lore lines. */
    public List<String> lore = new ArrayList<>();

    /** Behavior type, such as buy or sell. */
    public String type = "placeholder";

    /** Traded item id. */
    public String item = "";

    /** Items per trade. */
    public int amount = 1;

    /** Price per trade. */
    public long price;

    /** Currency key. */
    public String currency = "normal";

    /** Target of the slot's action. */
    public String target = "";

    /** The type in lower case, placeholder when unset. */
    public String typeLower() {
        // type can be null when the JSON sets it to null explicitly; Locale.ROOT keeps the
        // lower-casing independent of the server locale.
        return type == null ? "placeholder" : type.toLowerCase(Locale.ROOT);
    }

    /** The id to show, falling back to the traded item. */
    public String displayId() {
        // Falls back to item, which may itself be empty.
        if (display == null || display.isBlank()) {
            return item;
        }
        return display;
    }
}
