package com.dradavo.oxycarbide.market;

import com.google.gson.JsonElement;

/** An item that is waiting to be returned to an offline seller. */
public final class PendingReturn {
    public String owner = "";
    public String itemName = "";
    /**
     * The encoded stack; when null, nothing is delivered.
     */
    public JsonElement item;
}
