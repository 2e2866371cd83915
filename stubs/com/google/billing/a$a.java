// Stand-in for the scrambled billing wrapper's callback (com.google.billing.a$a): what the
// wrapper reports to the app.
package com.google.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface a$a {
    void onBillingSetupFinished();

    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);

    void onQueryPurchasesFinished(int responseCode, List<Purchase> purchases);
}
