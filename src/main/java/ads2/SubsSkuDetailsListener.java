/*
 * Billing callback that logs each answer through its parent, then on an OK response hands the
 * returned subscription details to PayManager.
 */
package ads2;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Keeps the subscription details that billing answers in PayManager, which lists and buys from
 * them.
 */
public class SubsSkuDetailsListener extends SkuDetailsLogger {
    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
        // The parent runs first for every answer. Only a response code of OK changes PayManager,
        // so a failed query keeps the details already stored there.
        super.onSkuDetailsResponse(result, skuDetailsList);
        if (result.getResponseCode() == BillingResponseCode.OK) {
            PayManager.getInstance().setSubsSkuDetails(skuDetailsList);
            // The same list is passed to both the subscription and the in-app setter.
            PayManager.getInstance().setInAppSkuDetails(skuDetailsList);
        }
    }
}
