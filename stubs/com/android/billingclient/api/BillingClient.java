// Stand-in for Google Play Billing's BillingClient: connects, and answers as for a user who has not paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * startConnection reports OK. With the default empty lists, SKU queries answer BILLING_UNAVAILABLE
 * with no products, launchBillingFlow answers BILLING_UNAVAILABLE, and purchase queries answer OK
 * with no purchases. Only tests fill the lists: with products set, SKU queries answer OK with them
 * and launchBillingFlow hands purchases to the PurchasesUpdatedListener (USER_CANCELED when there
 * are none). Purchase queries always answer with purchases; consume and acknowledge answer OK.
 * Every listener runs at once, on the calling thread.
 */
public class BillingClient {
    public static final List<SkuDetails> products = new ArrayList<>();
    public static final List<Purchase> purchases = new ArrayList<>();
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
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
            return new BillingClient(listener);
        }
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        responseListener.onSkuDetailsResponse(new BillingResult(products.isEmpty() ? BillingResponseCode.BILLING_UNAVAILABLE : BillingResponseCode.OK), new ArrayList<>(products));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (products.isEmpty()) {
            return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
        }
        listener.onPurchasesUpdated(new BillingResult(purchases.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK), new ArrayList<>(purchases));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }
}
