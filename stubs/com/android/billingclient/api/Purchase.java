// Stand-in for the Play Billing library's Purchase: a bought product with its token. Only a
// test creates one (see com.google.billing.a.addPurchase).
package com.android.billingclient.api;

public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String sku;
    private final String purchaseToken;
    private final boolean autoRenewing;

    public Purchase(String sku, String purchaseToken, boolean autoRenewing) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.autoRenewing = autoRenewing;
    }

    /**
     * Always PURCHASED, where the library reads the state from the purchase and can also give
     * PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
