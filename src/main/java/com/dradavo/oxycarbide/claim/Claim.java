/*
 * Mutable data for one claimed chunk, stored by Gson; owner and the whitelist keys are UUID
 * strings.
 */
package com.dradavo.oxycarbide.claim;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Claim {

    public String owner = "";
    public String ownerName = "";
    public Map<String, String> whitelist = new LinkedHashMap<>();
    public boolean grounded;
    public boolean openToTeam;
    public boolean publicOpen;
    public boolean forceLoaded;
}
