// Stand-in for the Play Billing library's SkuDetails. With no store behind it a product has only
// its id and type: no price (0 micros in "XXX", the ISO 4217 code for no currency) and no known
// subscription period.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    public SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getSubscriptionPeriod() {
        return "";
    }

    public long getPriceAmountMicros() {
        return 0L;
    }

    public String getPriceCurrencyCode() {
        return "XXX";
    }
}
