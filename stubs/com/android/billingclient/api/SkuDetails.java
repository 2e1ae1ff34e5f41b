// Stand-in for Google Play Billing's SkuDetails: read from its JSON ("type": "inapp" or "subs"), as the library does.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String json;
    private final String type;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.json = jsonSkuDetails;
        this.type = new JSONObject(jsonSkuDetails).optString("type");
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + json;
    }
}
