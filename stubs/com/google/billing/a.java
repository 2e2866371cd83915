// Stand-in for the scrambled billing wrapper over Play Billing (com.google.billing.a). There is
// no store here, so it answers as for an account that has paid nothing: the connection is made,
// product details come back for the asked ids without a price, the account owns no purchases and
// every purchase flow ends as cancelled. Only a test's own call to addPurchase gives the account a
// purchase. Answers arrive on the main thread, as the library's do.
package com.google.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class a {
    private static final List<Purchase> purchases = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final a$a listener;
    private boolean connected;

    public a(Context context, a$a listener, c config) {
        this.listener = listener;
        handler.post(() -> {
            connected = true;
            listener.onBillingSetupFinished();
            e();
        });
    }

    /** For tests only: the account now owns this purchase. */
    public static synchronized void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    /** Launches the purchase flow for the product; with no store it ends as cancelled. */
    public void a(Activity activity, SkuDetails details, String oldSku) {
        handler.post(() -> listener.onPurchasesUpdated(BillingResponseCode.USER_CANCELED, null));
    }

    /** Ends the connection. */
    public void b() {
        connected = false;
    }

    /** The connection state as a response code. */
    public int c() {
        return connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    /** Queries the purchases the account owns. */
    public void e() {
        List<Purchase> owned;
        synchronized (a.class) {
            owned = new ArrayList<>(purchases);
        }
        handler.post(() -> listener.onQueryPurchasesFinished(BillingResponseCode.OK, owned));
    }

    /** Queries the details of the given products. */
    public void a(String skuType, List<String> skuList, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : skuList) {
            details.add(new SkuDetails(sku, skuType));
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }
}
