/*
 * Offers a free-trial subscription as a dialog in its own activity and receives purchase and
 * restore results through PayStateListener. start opens it unconditionally with a from tag.
 * startIfEligible runs canShow first. handleAdClose counts closed ads and, outside the
 * splash-insert scene, tries startIfEligible. onCreate registers an auto-finish receiver and a
 * PayManager listener and then builds the dialog; onDestroy removes both. Each showing resets the
 * closed-ads count and raises the shown count in SubscribePrefs, and canShow reads both counts.
 */
package com.zenberia.multiple.account.tool.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.ad.AdConfig;
import com.zenberia.multiple.account.tool.base.BaseActivity;
import com.zenberia.multiple.account.tool.util.MarketUtils;
import com.zenberia.multiple.account.tool.util.ToastUtils;

import core.FreeTrialDialog;
import ads2.Logger;
import ads2.PayManager;
import ads2.PayStateListener;
import ads2.StatisticsManager;
import ads2.SubscribePrefs;
import ads2.hi;

public class FreeTrialActivity extends BaseActivity implements PayStateListener {
    private FreeTrialDialog dialog;

    private AutoFinishReceiver autoFinishReceiver;

    private static final String FROM_KEY = "from";
    /**
     * Action posted by sendAutoFinish and matched by AutoFinishReceiver; intents with any other
     * action are ignored.
     */
    private static final String AUTO_FINISH_ACTION = "com.lualudual.superboost.action.vip.autofinish";
    /**
     * Analytics tag taken from the launch intent in onCreate; it becomes null when the intent has
     * no from extra.
     */
    private String fromSource = "";

    private static final String TAG = "AdManager";
    private class AutoFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (TextUtils.equals(AUTO_FINISH_ACTION, intent.getAction())) {
                finish();
            }
        }
    }

    /**
     * Skips canShow entirely and always returns true.
     */
    public static boolean start(String fromAction) {
        Intent i = new Intent(AppContext.getContext(), FreeTrialActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(FROM_KEY, fromAction);
        AppContext.getContext().startActivity(i);

        return true;
    }

    public static boolean startIfEligible(boolean firstEnter) {
        if (!canShow(firstEnter)) {
            return false;
        }

        Intent i = new Intent(AppContext.getContext(), FreeTrialActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // first_enter or remove_ads becomes fromSource and is attached to the dialog_show,
        // dialog_click and subscribe result events.
        if (firstEnter) {
            i.putExtra(FROM_KEY, "first_enter");
        } else {
            i.putExtra(FROM_KEY, "remove_ads");
        }

        AppContext.getContext().startActivity(i);
        return true;
    }

    public static void handleAdClose(String scene) {
        // Both branches count the closed ad. Only scenes other than the splash insert also try a
        // non-first showing, which needs that count to have reached 10.
        if(TextUtils.equals(scene, AdConfig.AdScene.SCENE_VAPP_SPLASH_INSERT)){
            SubscribePrefs.incrementCloseAdsCount();
        } else {
            SubscribePrefs.incrementCloseAdsCount();
            startIfEligible(false);
        }
    }

    public static void sendAutoFinish(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(AUTO_FINISH_ACTION);
        hi.a(context).a(intent);
    }

    /**
     * Checks run in order: subscriptions must be supported and the user must not be VIP, which is
     * enough for a first entry. Otherwise the showing count must be below the max and at least 10
     * closed ads must be counted. For example, max 3 with 3 showings returns false, and 2 showings
     * with 9 closed ads also returns false.
     */
    public static boolean canShow(boolean isFirst) {
        if (!PayManager.getInstance().isSubscriptionActive()) {
            Logger.log(TAG, "不支持Pay");
            return false;
        }

        if (PayManager.getInstance().isVip()) {
            Logger.log(TAG, "is Vip Purchased");
            return false;
        }

        if (isFirst) {
            return true;
        }

        if (SubscribePrefs.getFreeTrialCount() >= SubscribePrefs.getFreeTrialMaxCount()) {
            Logger.log(TAG, "已经达到最大显示次数");
            return false;
        }

        if (SubscribePrefs.getCloseAdsCount() < 10) {
            Logger.log(TAG, "广告展示关闭次数不等于默认次数");
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (autoFinishReceiver == null) {
            autoFinishReceiver = new AutoFinishReceiver();
        }

        fromSource = getIntent().getStringExtra(FROM_KEY);
        IntentFilter filter;
        filter = new IntentFilter(AUTO_FINISH_ACTION);
        // Registered before the dialog shows, so a sendAutoFinish broadcast can close this
        // activity at any point; onDestroy unregisters it through the same hi.a call chain.
        hi.a(this).a(autoFinishReceiver, filter);
        // Lets onSubscribeResult and onRestoreResult reach this activity; the matching
        // removeListener is in onDestroy.
        PayManager.getInstance().addListener(this);
        reportAppActive();
    }

    /**
     * Builds the trial dialog, wires its start, close and back handling, shows it, and then
     * updates the two counters that canShow reads.
     */
    public void reportAppActive() {

        dialog = new FreeTrialDialog(this);
        dialog.setStartListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogButtonClick();
            }
        });
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().sendNormal("REMOVE_ADS", "dialog_close", false);
                dialog.dismiss();
                FreeTrialActivity.this.finish();
                // overridePendingTransition(0, 0) after finish drops the exit animation; every
                // finish in this class except the auto-finish receiver's is followed by it.
                FreeTrialActivity.this.overridePendingTransition(0, 0);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getRepeatCount() == 0)) {
                    FreeTrialActivity.this.dialog.dismiss();
                    FreeTrialActivity.this.finish();
                    FreeTrialActivity.this.overridePendingTransition(0, 0);
                    return true;
                }
                return false;
            }
        });

        // Labels are set before show: first the price text, then the restore text, which replaces
        // the button label when a resubscribe is possible.
        refreshRestoreView();
        dialog.show();

        StatisticsManager.getInstance().sendNormalWithExtra("REMOVE_ADS","dialog_show",fromSource,false);
        // After the reset, the next non-first showing needs another 10 closed ads; the showing
        // count then moves one step toward the max.
        SubscribePrefs.resetCloseAdsCount();

        SubscribePrefs.setFreeTrialCount(SubscribePrefs.getFreeTrialCount() + 1);
    }

    private void onDialogButtonClick() {
        // Checked again at click time because start opens the dialog without going through
        // canShow.
        if (!PayManager.getInstance().isSubscriptionActive()) {
            Logger.log(TAG, "不支持Pay");
            ToastUtils.show("不支持Pay");
            return;
        }

        StatisticsManager.getInstance().sendNormalWithExtra("REMOVE_ADS","dialog_click",fromSource,false);

        String lastPurchasedSkuId = SubscribePrefs.getLastPurchasedId();
        // If a resubscribe is possible, the click opens subscription settings for the last
        // purchased id and closes. Otherwise a purchase flow for the recommended subscription
        // starts and the activity stays open for onSubscribeResult.
        if (PayManager.getInstance().canResubscribe()) {
            StatisticsManager.getInstance().sendNormal("REMOVE_ADS","dialog_subscribe_restore_click",false);
            MarketUtils.openSubscriptionSettings(FreeTrialActivity.this, lastPurchasedSkuId);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            FreeTrialActivity.this.finish();
            FreeTrialActivity.this.overridePendingTransition(0, 0);
        }else {
            PayManager.getInstance().launchPurchaseFlow(this, SubscribePrefs.getRecommendSubscription(), null);
        }
    }

    private void refreshRestoreView(){
        updateTrialText();
        if (PayManager.getInstance().canResubscribe()) {
            StatisticsManager.getInstance().sendNormal("REMOVE_ADS","dialog_subscribe_restore_show",false);
            dialog.setButtonText(getString(R.string.restore_sub));
            dialog.setDescription(getString(R.string.restore_sub_desc));
        }
    }

    private void updateTrialText(){
        String recommentSkuId = SubscribePrefs.getRecommendSubscription();
        String priceText = PayManager.getInstance().getDisplayPrice(recommentSkuId);
        // With no price known the button keeps its default label; otherwise it reads the trial
        // text, two spaces, a bar, two spaces and the price.
        if (TextUtils.isEmpty(priceText)) {
            return;
        }

        dialog.setButtonText(getString(R.string.free_trial_start) + "  |  " + priceText);
    }

    /**
     * A failure only logs an event and leaves the dialog up for another try; success closes
     * without animation.
     */
    public void onSubscribeResult(boolean success) {
        if (success) {
            StatisticsManager.getInstance().sendNormalWithExtra("REMOVE_ADS","dialog_subscribe_success",fromSource,false);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            FreeTrialActivity.this.finish();
            FreeTrialActivity.this.overridePendingTransition(0, 0);

        } else {
            StatisticsManager.getInstance().sendNormalWithExtra("REMOVE_ADS","dialog_subscribe_failure",fromSource,false);
        }
    }

    /**
     * Only a successful restore closes the activity; a failed one changes nothing.
     */
    public void onRestoreResult(boolean success) {
        if (success) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            FreeTrialActivity.this.finish();
            FreeTrialActivity.this.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate so PayManager stops calling back into this
        // destroyed activity.
        PayManager.getInstance().removeListener(this);

        if (autoFinishReceiver != null) {
            hi.a(this).a(autoFinishReceiver);
        }
    }
}
