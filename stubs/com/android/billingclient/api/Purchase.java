// Stand-in for Google Play Billing's Purchase: read from its purchase JSON, as the library does.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * JSON keys read: "orderId", "packageName", "productId", "purchaseToken", "developerPayload",
 * "purchaseState" (4 means PENDING, anything else PURCHASED) and "acknowledged" (default true).
 */
public class Purchase {
    private final String json;
    private final String signature;
    private final JSONObject parsed;

    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.json = jsonPurchaseInfo;
        this.signature = signature;
        this.parsed = new JSONObject(jsonPurchaseInfo);
    }

    public int getPurchaseState() {
        return parsed.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public String getOrderId() {
        return parsed.optString("orderId");
    }

    public String getOriginalJson() {
        return json;
    }

    public String getPurchaseToken() {
        return parsed.optString("purchaseToken");
    }

    public String getSignature() {
        return signature;
    }

    public String getPackageName() {
        return parsed.optString("packageName");
    }

    public String getDeveloperPayload() {
        return parsed.optString("developerPayload");
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        if (parsed.has("productId")) {
            skus.add(parsed.optString("productId"));
        }
        return skus;
    }

    public boolean isAcknowledged() {
        return parsed.optBoolean("acknowledged", true);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + json;
    }
}
