/*
 * VIP purchase page that shows one of three states: a VIP layout for subscribers, a list of
 * subscription items, or an account-hold view with a restore button when a resubscribe is
 * possible. onCreate chooses between VIP and content. If in-app details are not loaded yet,
 * content waits on a subs SKU query whose callback calls showContent. Item clicks start a purchase
 * flow, and the restore button opens subscription settings. A successful purchase or restore
 * switches the page to the VIP layout in place.
 */
package com.zenberia.multiple.account.tool.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zenberia.multiple.account.framework.utils.DensityUtils;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.base.BaseActivity;
import com.zenberia.multiple.account.tool.ui.PurchaseItemView;
import com.zenberia.multiple.account.tool.util.MarketUtils;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import ads2.PayManager;
import ads2.PayStateListener;
import ads2.StatisticsManager;
import ads2.SubsSkuDetailsListener;
import ads2.SubscribePrefs;
import ads2.SubscriptionItem;
import ads2.VipStatusManager;

public class PurchaseVipActivity extends BaseActivity implements View.OnClickListener, PayStateListener {

    private LinearLayout skuLayout;
    private ImageView iconView;
    private ScrollView scrollView;
    private View accountHoldView;
    private Button restoreButton;

    /**
     * Filled in the same order as skuLayout's children; each item view's tag is its index here,
     * and onClick reads that index back.
     */
    private List<SubscriptionItem> skuList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_vip);

        skuLayout = findViewById(R.id.layout_sku);
        iconView = findViewById(R.id.iv_icon);
        scrollView = findViewById(R.id.scrollView);
        accountHoldView = findViewById(R.id.layout_account_hold);
        restoreButton = findViewById(R.id.btn_restore);
        restoreButton.setOnClickListener(this);
        // Added before any content is built, so results that arrive while the page is open update
        // it; it is removed in onDestroy.
        PayManager.getInstance().addListener(this);

        if(PayManager.getInstance().isVip()) {
            showVipLayout();
        } else {
            reportAppActive();
        }
        StatisticsManager.getInstance().sendNormal("REMOVE_ADS","show",false);
    }

    private void reportAppActive() {

        // If details are already loaded, content is shown at once. Otherwise the subs query covers
        // every SKU from VipStatusManager, and a failed query leaves the content area unset.
        if (PayManager.getInstance().isInAppDetailsLoaded()) {
            showContent();
        } else {
            PayManager.getInstance().querySkuDetails("subs", VipStatusManager.getInstance().getAllSkus(), new SkuQueryCallback());
        }

    }

    /**
     * 显示内容 Sku或者订阅恢复
     */
    private void showContent() {
        // A possible resubscribe takes precedence over the SKU list, so such users see only the
        // restore view.
        if (PayManager.getInstance().canResubscribe()) {
            showRestoreView();
        } else {
            showSkuList();
        }
    }

    private void showVipLayout() {
        scrollView.setVisibility(View.VISIBLE);
        skuLayout.setVisibility(View.GONE);
        accountHoldView.setVisibility(View.GONE);
        // The cast expects the icon to sit in a RelativeLayout. Missing params are replaced with
        // wrap-content ones before the top margin is set to 80 dp in pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        if (layoutParams == null){
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.topMargin = DensityUtils.dpToPx(this,80.0f);
        iconView.setLayoutParams(layoutParams);
    }

    private void showSkuList() {
        accountHoldView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        // Items are built once. A later showContent call only toggles visibility and keeps the
        // existing views and skuList.
        if (skuLayout.getChildCount() > 0) {
            return;
        }

        skuList = PayManager.getInstance().getSubscriptionItems();
        for (int i = 0; i < skuList.size(); i++) {
            SubscriptionItem sku = skuList.get(i);

            PurchaseItemView view = new PurchaseItemView(PurchaseVipActivity.this);
            // The loop index is the tag, tying each view to its position in skuList for onClick.
            view.setTag(i);
            view.setData(sku);
            view.setOnClickListener(this);
            skuLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void showRestoreView() {
        scrollView.setVisibility(View.GONE);
        accountHoldView.setVisibility(View.VISIBLE);
        StatisticsManager.getInstance().sendNormal("REMOVE_ADS","page_subscribe_restore_show",false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayManager.getInstance().refreshPurchases();
    }

    @Override
    public void onClick(View v) {
        if (v instanceof PurchaseItemView) {
            // The tag index maps back into skuList, which showSkuList filled alongside these
            // views.
            int index = (Integer) v.getTag();
            SubscriptionItem skuItem = skuList.get(index);
            purchaseSku(skuItem);
        }

        if(v == restoreButton) {
            StatisticsManager.getInstance().sendNormal("REMOVE_ADS","page_subscribe_restore_click",false);
            MarketUtils.openSubscriptionSettings(this, SubscribePrefs.getLastPurchasedId());
            // Leaves the page right after opening settings, with no exit animation.
            finish();
            overridePendingTransition(0, 0);
        }
    }

    private void purchaseSku(SubscriptionItem skuItem) {
        if (skuItem == null) {
            return;
        }

        trackSkuClick(skuItem);

        PayManager.getInstance().launchPurchaseFlow(this, skuItem.sku, null);
    }

    /**
     * Any free-trial item sends the free-trial event whatever its sku. Other items map by exact
     * sku id, and an unknown id leaves value empty, so nothing is sent.
     */
    private void trackSkuClick(SubscriptionItem skuItem) {
        String value = "";
        if (skuItem.isFreeTrial) {
            value = "click_subscribe_free_trial";
        } else {
            switch (skuItem.sku) {
                case "id_vip_no_ads":
                    value = "click_subscribe_life_time";
                    break;
                case "vip_1_month":
                    value = "click_subscribe_one_month";
                    break;
                case "vip_3_month":
                    value = "click_subscribe_three_month";
                    break;
                case "vip_6_month":
                    value = "click_subscribe_six_month";
                    break;
                case "vip_1_year":
                    value = "click_subscribe_one_year";
                    break;
            }
        }
        if(!TextUtils.isEmpty(value)){
            StatisticsManager.getInstance().sendNormal("REMOVE_ADS",value,false);
        }
    }

    public void clickBack(View v) {
        onBackPressed();
    }

    private class SkuQueryCallback extends SubsSkuDetailsListener {

        @Override
        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuList) {
            // The base listener gets the result first, and only an OK response code goes on to
            // build content.
            super.onSkuDetailsResponse(result, skuList);
            // A failed query leaves the screen as it was, with no SKU list or restore view.
            if (result.getResponseCode() == BillingResponseCode.OK) {
                showContent();
            }

        }
    }

    /**
     * Success swaps to the VIP layout in place rather than closing; failure only logs an event.
     */
    public void onSubscribeResult(boolean success) {
        if (success) {
            StatisticsManager.getInstance().sendNormal("REMOVE_ADS","page_subscribe_success",false);
            showVipLayout();
        } else {
            StatisticsManager.getInstance().sendNormal("REMOVE_ADS","page_subscribe_failure",false);
        }
    }

    /**
     * A failed restore leaves the page unchanged.
     */
    public void onRestoreResult(boolean isSuccess) {
        if (isSuccess) {
            showVipLayout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayManager.getInstance().removeListener(this);
    }
}
