// Stand-in for Play Billing's Purchase (com.android.billingclient.api): one purchase, read from the store's purchase JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        originalJson = jsonPurchaseInfo;
        json = new JSONObject(jsonPurchaseInfo);
    }

    /** The purchase's state; the JSON keeps 0 for purchased and 4 for pending. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /** The product id, or null when the JSON has none. */
    public String getSku() {
        return json.has("productId") ? json.optString("productId") : null;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return json.optString("token", json.optString("purchaseToken"));
    }

    public int getPurchaseState() {
        switch (json.optInt("purchaseState", 1)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", true);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    /** The purchases a query found. */
    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
