/*
 * Maps the four VIP SKUs to their month counts and tracks whether a VIP subscription is active.
 * The flag is seeded at construction from the stored not-ad subscription SKU. onPurchasesUpdated
 * then replaces it and stores the first purchase's details. PayManager uses the lookups to turn
 * show-list ids into SKUs and to query all SKUs.
 */
package ads2;

import android.text.TextUtils;
import android.util.SparseArray;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public class VipStatusManager implements PurchaseListener {
    public static final int ONE_MONTH = 1;
    public static final int THREE_MONTHS = 3;
    public static final int SIX_MONTHS = 6;
    public static final int ONE_YEAR_MONTHS = 12;

    public static final String SKU_1_MONTH = "vip_1_month";//1个月
    public static final String SKU_3_MONTH = "vip_3_month";//3个月
    public static final String SKU_6_MONTH = "vip_6_month";//6个月
    public static final String SKU_1_YEAR = "vip_1_year";//12个月

    //商品ID对应会员显示的月份
    public static final SparseArray<String> skuByMonths = new SparseArray<>();

    static {
        skuByMonths.put(ONE_MONTH, SKU_1_MONTH);
        skuByMonths.put(THREE_MONTHS, SKU_3_MONTH);
        skuByMonths.put(SIX_MONTHS, SKU_6_MONTH);
        skuByMonths.put(ONE_YEAR_MONTHS, SKU_1_YEAR);
    }

    private static volatile VipStatusManager instance = null;
    private boolean vipActive;

    private VipStatusManager() {
        vipActive = false;
        // Active only if the stored SKU equals one of the four known SKUs.
        String purchasedSku = SubscribePrefs.getNotAdSubscription();
        for (int i = 0; i < skuByMonths.size(); i++) {
            String sku = skuByMonths.valueAt(i);
            if (TextUtils.equals(purchasedSku, sku)) {
                vipActive = true;
                break;
            }
        }
    }

    public static VipStatusManager getInstance() {
        if (instance == null) {
            synchronized (VipStatusManager.class) {
                if (instance == null) {
                    instance = new VipStatusManager();
                }
            }
        }

        return instance;
    }

    /**
     * For example, "3" gives vip_3_month, "2" gives null because the key is absent, and "abc"
     * gives an empty string.
     */
    public String getSkuForMonths(String idInInt) {
        try {
            int months = Integer.valueOf(idInInt);
            return skuByMonths.get(months);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns -1 for any SKU not in the map, null included.
     */
    public int getMonthsForSku(String sku) {
        for (int i = 0; i < skuByMonths.size(); i++) {
            if (TextUtils.equals(sku, skuByMonths.valueAt(i))) {
                return skuByMonths.keyAt(i);
            }
        }
        return -1;
    }

    public List<String> getAllSkus() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < skuByMonths.size(); i++) {
            list.add(skuByMonths.valueAt(i));
        }

        return list;
    }


    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // Only the first purchase is stored. Each new purchase also clears the account-hold flag
        // that canResubscribe reads.
        if (purchases.size() > 0) {
            vipActive = true;

            Purchase subscription = purchases.get(0);

            SubscribePrefs.setNotAdSubscription(subscription.getSku());
            SubscribePrefs.setLastPurchasedId(subscription.getSku());
            SubscribePrefs.setLastPurchasedToken(subscription.getPurchaseToken());
            SubscribePrefs.setAutoRenewing(subscription.isAutoRenewing());
            AppPrefs.setSubscribeAccountHold(false);
        } else {
            vipActive = false;
            // The empty stored SKU makes the next construction start inactive as well.
            SubscribePrefs.setNotAdSubscription("");
        }
    }

    @Override
    public boolean isReady() {
        return vipActive;
    }
}
