/*
 * Logs the outcome of a SkuDetails query and stores nothing. Service, availability, developer and
 * generic errors log as warnings, and a user cancel logs as info. Ownership codes and unknown
 * codes log through wtf. OK logs the list size, or a wtf when the list is null.
 */
package ads2;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class SkuDetailsLogger implements SkuDetailsResponseListener {
    private final String tag = PayManager.TAG;

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
        // Returns early on a null result, because reading its response code would throw.
        if (result == null) {
            Logger.w(tag, "onSkuDetailsResponse: null BillingResult");
            return;
        }
        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
        Logger.i(tag, "onSkuDetailsResponse code " + responseCode + " list " + skuDetailsList + " " + debugMessage);
        switch (responseCode) {
            case BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingResponseCode.DEVELOPER_ERROR:
            case BillingResponseCode.ERROR:
                Logger.w(tag, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingResponseCode.USER_CANCELED:
                Logger.i(tag, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            // These response codes are not expected.
            case BillingResponseCode.ITEM_NOT_OWNED:
            case BillingResponseCode.ITEM_ALREADY_OWNED:
            default:
                Logger.wtf(tag, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            // Case labels match by value, so placing OK after default still works; being the last
            // branch, it needs no break.
            case BillingResponseCode.OK:
                if (skuDetailsList == null) {
                    Logger.wtf(tag, "onSkuDetailsResponse: null SkuDetails list");
                } else {
                    Logger.i(tag, "onSkuDetailsResponse: count " + skuDetailsList.size());
                }
        }
    }
}
