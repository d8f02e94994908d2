// Stand-in for Play Billing's SkuDetails (com.android.billingclient.api): one product's title and prices, read from the store's SKU JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }

    public String getSubscriptionPeriod() {
        return json.optString("subscriptionPeriod");
    }

    public String getFreeTrialPeriod() {
        return json.optString("freeTrialPeriod");
    }

    public String getIntroductoryPrice() {
        return json.optString("introductoryPrice");
    }

    public String getIntroductoryPricePeriod() {
        return json.optString("introductoryPricePeriod");
    }

    public int getIntroductoryPriceCycles() {
        return json.optInt("introductoryPriceCycles");
    }
}
