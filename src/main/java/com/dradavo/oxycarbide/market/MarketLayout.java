/*
 * Plain data holder for the market screen's layout, read from and written to JSON by
 * MarketManager; its field initialisers are the fallback values.
 */
package com.dradavo.oxycarbide.market;

import com.dradavo.oxycarbide.shop.ShopItemDefinition;

import java.util.ArrayList;
import java.util.List;

public final class MarketLayout {
    public String title = "世界市场";
    public int rows = 6;
    public ShopItemDefinition previous = new ShopItemDefinition();
    public ShopItemDefinition next = new ShopItemDefinition();
    public List<ShopItemDefinition> frame = new ArrayList<>();
}
