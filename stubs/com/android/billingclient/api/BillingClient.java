// Stand-in for the Play Billing library's BillingClient (com.android.billingclient:billing 3.x):
// only the product type and response code constants the app reads. There is no billing service
// here; the com.google.billing.a stand-in answers for it.
package com.android.billingclient.api;

public abstract class BillingClient {

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    /**
     * Lacks SERVICE_TIMEOUT (-3) and FEATURE_NOT_SUPPORTED (-2), which the library also defines.
     */
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }
}
