// Stand-in for Play Billing's SkuDetailsResponseListener (com.android.billingclient.api): receives the details of the asked SKUs.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
