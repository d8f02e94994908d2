// Stand-in for Play Billing's BillingClient (com.android.billingclient.api): a store that connects, sells nothing and answers "not purchased".
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class BillingClient {
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        return result(BillingResponseCode.OK, "");
    }

    /** Nothing was ever bought from this store: every query finds no purchases. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), new ArrayList<>());
    }

    /** The store lists no products. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    /** No purchase flow can start: the product is not for sale here. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult unavailable = result(BillingResponseCode.ITEM_UNAVAILABLE, "Nothing is for sale in this store");
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(unavailable, null));
        return unavailable;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(
                result(BillingResponseCode.ITEM_UNAVAILABLE, "No such purchase")));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        mainHandler.post(() -> listener.onConsumeResponse(
                result(BillingResponseCode.ITEM_UNAVAILABLE, "No such purchase"), params.purchaseToken));
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
