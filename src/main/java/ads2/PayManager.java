/*
 * Drives Google Play billing through a wrapper client, with this singleton as the wrapper's
 * callback. init creates the client in the main process only. Setup, purchase and query results
 * then arrive in the callback methods below, which update VipStatusManager and AppPrefs and notify
 * registered PayStateListener objects. A successful setup queries subscription details for all VIP
 * SKUs. The cached in-app SkuDetails feed launchPurchaseFlow, getSubscriptionItems and
 * getDisplayPrice. VIP state comes from the stored no-ads flag or from VipStatusManager, and
 * losing VIP clears the stored app lock settings.
 */
package ads2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;
import com.zenberia.multiple.account.tool.applock.AppLockDataManager;
import com.zenberia.multiple.account.tool.util.ProcessInfo;
import com.google.billing.a$a;

import java.util.ArrayList;
import java.util.List;

public class PayManager implements a$a {
    public static final String TAG = "PayManager";

    private static volatile PayManager instance;

    /**
     * Set in init; onQueryPurchasesFinished uses it to recognise subscription SKUs, so init must
     * run before purchase results arrive.
     */
    private com.google.billing.c skuConfig;

    //订阅与商品信息
    private final List<SkuDetails> subsSkuDetails = new ArrayList<>();
    /**
     * Readers and writers of both detail lists lock on the list object itself.
     */
    private final List<SkuDetails> inAppSkuDetails = new ArrayList<>();

    //订阅与商品信息获取完毕标志
    private boolean subsSkuDetailsLoaded;
    /**
     * Set when details are stored; nothing in this class resets it to false.
     */
    private boolean inAppSkuDetailsLoaded;

    private com.google.billing.a billingClient;

    private static final String NO_ADS_SKU = "id_vip_no_ads";//去广告内购
    /**
     * Once set true it stays true for the life of the singleton, and it is written to AppPrefs
     * after every successful purchase query.
     */
    private boolean noAdsPurchased = false;

    /**
     * A plain list; addListener rejects duplicates, so each listener is notified at most once per
     * event.
     */
    private List<PayStateListener> listeners = new ArrayList<>();

    /**
     * Set by the setup callbacks and read only by isSubscriptionActive.
     */
    private boolean billingReady = false;
    private boolean queryPending = false;

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }

        return instance;
    }

    public void addListener(PayStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PayStateListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public boolean isSubscriptionActive() {
        // Both conditions are needed: billing setup has completed in this process, and the stored
        // not-ad flag is set.
        return billingReady && SubscribePrefs.isNotAdEnabled();
    }

    public void init(Context context) {
        // In any other process this returns silently, so billingClient stays null there and every
        // later method that checks it does nothing.
        if (!ProcessInfo.isMainProcess()) {
            return;
        }

        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        skuConfig = new SubscriptionSkuConfig();
        // Passing this instance as the callback is what routes setup, purchase and query results
        // into the methods below.
        billingClient = new com.google.billing.a(context, (a$a) (Object) this, skuConfig);
    }

    public void onBillingSetupFinished() {
        Logger.i(TAG, "onBillingClientSetupFinished");

        billingReady = true;

        List<String> skuSubscriptions = VipStatusManager.getInstance().getAllSkus();
        // Only the SUBS type is queried here, and the results go to SubsSkuDetailsListener.
        getInstance().querySkuDetails(BillingClient.SkuType.SUBS, skuSubscriptions, new SubsSkuDetailsListener());
    }

    public void onBillingSetupError() {
        Logger.i(TAG, "onBillingClientSetupError");
        billingReady = false;
    }

    public void onTokenAcknowledged(String purchasedToken, int responseCode) {
        Logger.i(TAG, "onBillingClientSetupFinished token " + purchasedToken + " result " + responseCode);
    }

    public void onPurchasesUpdated(int resultCode, List<Purchase> purchases) {
        Logger.i(TAG, "onPurchasesFinished code " + resultCode + " list " + purchases);
        // On success the purchases go through onQueryPurchasesFinished, so a new purchase updates
        // VIP state the same way a restore does.
        if (resultCode == BillingResponseCode.OK) {
            Toast.makeText(SuperBoostApplication.getInstance(), SuperBoostApplication.getInstance().getString(R.string.subscribe_success), Toast.LENGTH_SHORT).show();
            onQueryPurchasesFinished(resultCode, purchases);
        } else if (resultCode == BillingResponseCode.USER_CANCELED) {
            Toast.makeText(SuperBoostApplication.getInstance(), SuperBoostApplication.getInstance().getString(R.string.subscribe_failure), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(SuperBoostApplication.getInstance(), SuperBoostApplication.getInstance().getString(R.string.subscribe_failure), Toast.LENGTH_SHORT).show();
        }

        // Listeners get true only for OK; a user cancel and every other code both report false.
        for (PayStateListener listener : listeners) {
            listener.onSubscribeResult(resultCode == BillingResponseCode.OK);
        }
    }


    public void onQueryPurchasesFinished(int resultCode, List<Purchase> purchaseList) {
        Logger.i(TAG, "onQueryPurchasesFinished " + purchaseList);

        // A non-OK result leaves all state untouched and notifies no listener.
        if (resultCode != BillingResponseCode.OK) {
            return;
        }

        List<Purchase> vipPurchases = new ArrayList<>();

        if (purchaseList != null && !purchaseList.isEmpty()) {
            for (Purchase purchase : purchaseList) {
                // Pending or otherwise unfinished purchases are skipped.
                if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                // The no-ads SKU is tested first, so it never reaches VipStatusManager. For
                // example, purchased id_vip_no_ads and vip_3_month set noAdsPurchased and give
                // vipPurchases [vip_3_month].
                if (TextUtils.equals(purchase.getSku(), NO_ADS_SKU)) {
                    //grant entitlement to the user.
                    noAdsPurchased = true;
                    Logger.i(TAG, "From Google Pay Query Purchase Is Vip!! ");
                } else if (skuConfig.b().contains(purchase.getSku())) {
                    vipPurchases.add(purchase);
                    Logger.i(TAG, "From Google Pay Query Subscribe Purchase Is Vip!! ");
                }
            }
            VipStatusManager.getInstance().onPurchasesUpdated(vipPurchases);
        } else {
            // VipStatusManager receives an empty list when nothing matched, which switches its VIP
            // flag off.
            VipStatusManager.getInstance().onPurchasesUpdated(vipPurchases);
        }
        // Written before isVip is called, so isVip below reads the fresh value.
        AppPrefs.setVipNotAd(noAdsPurchased);
        if (!isVip()) {
            Logger.i(TAG, new Object[]{"Not Vip Clear Save Password Lock"});
            // Stored lock settings are cleared only when the user is not VIP and credentials
            // actually exist.
            if (AppLockDataManager.getInstance().hasLockCredentials()) {
                AppLockDataManager.getInstance().clearLockSettings();
            }
        }

        for (PayStateListener listener : listeners) {
            listener.onRestoreResult(isVip());
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, String oldSku) {
        if (billingClient != null) {

            SkuDetails detail = null;
            synchronized (inAppSkuDetails) {
                // If the SKU is not among the cached in-app details, detail stays null and is
                // handed to the wrapper unchanged.
                for (SkuDetails detailItem : inAppSkuDetails) {
                    if (TextUtils.equals(detailItem.getSku(), sku)) {
                        detail = detailItem;
                        break;
                    }
                }
            }
            billingClient.a(activity, detail, oldSku);
        }
    }

    public void disconnect() {
        if (billingClient != null) {
            billingClient.b();
        }
    }

    public void refreshPurchases() {
        // Purchases are refreshed only when the wrapper's c() reports OK.
        if (billingClient != null && billingClient.c() == BillingResponseCode.OK) {
            billingClient.e();
        }
    }

    public void querySkuDetails(final String skuType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        if (billingClient != null) {
            billingClient.a(skuType, skuList, listener);
        }
    }

    public boolean isVip() {
        // The stored no-ads flag settles it; otherwise the answer falls back to VipStatusManager's
        // subscription state.
        if (AppPrefs.isVipNotAd()) {
            return true;
        }
        boolean isVipPurchased = VipStatusManager.getInstance().isReady();
        Logger.i(TAG, "isVipPurchased " + isVipPurchased);
        return isVipPurchased;
    }

    /**
     * True only when the user is not VIP, the last purchase id and token are both stored, that
     * purchase was auto-renewing, and the account-hold flag is set.
     */
    public boolean canResubscribe() {
        if (isVip()) {
            return false;
        }

        if (TextUtils.isEmpty(SubscribePrefs.getLastPurchasedId()) || TextUtils.isEmpty(SubscribePrefs.getLastPurchasedToken())) {
            Logger.w(TAG, "没有上次的订阅信息");
            return false;
        }

        if (!SubscribePrefs.isAutoRenewing()) {
            Logger.w(TAG, "订阅不是自动续订，可能已经取消");
            return false;
        }

        return AppPrefs.isSubscribeAccountHold();
    }

    public void setSubsSkuDetails(List<SkuDetails> details) {
        // Null is ignored but an empty list is accepted and empties the cache; setInAppSkuDetails
        // ignores empty lists too, so an empty response keeps the previous in-app details.
        if (details == null) {
            return;
        }

        synchronized (subsSkuDetails) {
            subsSkuDetails.clear();
            subsSkuDetails.addAll(details);
            subsSkuDetailsLoaded = true;
        }
    }

    public void setInAppSkuDetails(List<SkuDetails> details) {
        if (details == null || details.isEmpty()) {
            return;
        }

        synchronized (inAppSkuDetails) {
            inAppSkuDetails.clear();
            inAppSkuDetails.addAll(details);
            inAppSkuDetailsLoaded = true;
        }
    }

    public String getDisplayPrice(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        // The price is looked up in the built items, so it is found only for SKUs in the show list
        // or the recommended SKU, and only once in-app details are cached.
        List<SubscriptionItem> items = PayManager.getInstance().getSubscriptionItems();
        if (items == null || items.isEmpty()) {
            return null;
        }

        for (int i = 0; i < items.size(); i++) {
            SubscriptionItem item = items.get(i);
            if (item == null) {
                continue;
            }

            if (id.equals(item.sku)) {
                return item.summary;
            }
        }
        return null;
    }

    public boolean isInAppDetailsLoaded() {
        return inAppSkuDetailsLoaded;
    }

    /**
     * Builds the display list from the stored show list, where each id is a month count mapped to
     * a SKU and matched against the cached in-app details. The recommended SKU is skipped in this
     * first pass and appended last. For example, show list ["1","12"] with recommendation
     * vip_1_year gives [vip_1_month, vip_1_year].
     */
    public List<SubscriptionItem> getSubscriptionItems() {
        List<SubscriptionItem> items = new ArrayList<>();
        String[] itemIdArray = SubscribePrefs.getShowIdList();
        if (itemIdArray != null) {
            Logger.i(TAG, "subscribeShowIdList", itemIdArray);
            for (String iconId : itemIdArray) {
                String curSubsId = VipStatusManager.getInstance().getSkuForMonths(iconId);
                // Unknown month counts map to null and non-numeric ids to an empty string; both
                // are skipped.
                if (TextUtils.isEmpty(curSubsId)) {
                    continue;
                }
                synchronized (inAppSkuDetails) {
                    for (SkuDetails detail : inAppSkuDetails) {
                        if (TextUtils.equals(detail.getSku(), curSubsId)) {
                            if (!TextUtils.equals(curSubsId, SubscribePrefs.getRecommendSubscription())) {
                                items.add(new SubscriptionItem(detail));
                            }
                            break;
                        }
                    }
                }
            }
        }

        //处理推荐商品
        String recommendId = SubscribePrefs.getRecommendSubscription();
        List<String> allSkus = VipStatusManager.getInstance().getAllSkus();
        // A recommendation that is not one of the four VIP SKUs adds nothing.
        if (allSkus.contains(recommendId)) {
            //现有版本不能识别 Recommended Subscription 时不处理
            synchronized (inAppSkuDetails) {
                for (SkuDetails details : inAppSkuDetails) {
                    if (TextUtils.equals(details.getSku(), recommendId)) {
                        items.add(new SubscriptionItem(details));
                        break;
                    }
                }
            }
        }

        return items;
    }
}
