/*
 * Plain JSON-serialised record of one market offer; an expiresAt of zero or less never expires, as
 * MarketManager.isExpired only counts positive timestamps.
 */
package com.dradavo.oxycarbide.market;

import com.google.gson.JsonElement;

public final class MarketListing {
    public String id = "";
    public String seller = "";
    public String sellerName = "";
    public String itemName = "";
    public JsonElement item;
    public String currency = "normal";
    public long price;
    public long createdAt;
    public long expiresAt;
}
