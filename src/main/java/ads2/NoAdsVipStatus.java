/*
 * Holds the flag for the one-time no-ads purchase in a lazily created singleton and answers
 * PurchaseListener.isReady with it. The no-ads SKU is also exposed as a one-element list, built in
 * the static block, for callers that need a SKU list.
 */
package ads2;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * 内购去广告
 */
public class NoAdsVipStatus implements PurchaseListener {
    public static final String NO_ADS_SKU = "id_vip_no_ads";//去广告内购
    public static final List<String> NO_ADS_SKUS = new ArrayList<>();

    /**
     * Starts false, and isReady returns it directly.
     */
    private boolean noAdsPurchased = false;

    static {
        NO_ADS_SKUS.add(NO_ADS_SKU);
    }
    private static volatile NoAdsVipStatus instance = null;

    private NoAdsVipStatus() {
    }

    public static NoAdsVipStatus getInstance() {
        if (instance == null) {
            synchronized (NoAdsVipStatus.class) {
                if (instance == null) {
                    instance = new NoAdsVipStatus();
                }
            }
        }

        return instance;
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
    }

    @Override
    public boolean isReady() {
        return noAdsPurchased;
    }
}
