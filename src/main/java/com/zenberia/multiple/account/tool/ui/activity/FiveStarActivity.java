/*
 * Shows a rate-the-app prompt in its own activity and closes that activity once the prompt is
 * answered or left. shouldShowRate is the gate; start does not check it. It requires enough app
 * opens, a day interval since the last showing, the com.android.vending package and no earlier
 * submit. onCreate registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS and then builds and shows
 * the dialog. Every dialog button, the back key and Home or recent-apps presses end in finish, and
 * onDestroy unregisters the receiver.
 */
package com.zenberia.multiple.account.tool.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.framework.utils.PackageUtils;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.base.BaseActivity;
import com.zenberia.multiple.account.tool.feedback.FeedbackActivity;
import com.zenberia.multiple.account.tool.util.MarketUtils;

import java.util.concurrent.TimeUnit;

import ads2.StatisticsManager;
import ads2.AppPrefs;
import ads2.PayManager;
import core.FiveStarDialog;

public class FiveStarActivity extends BaseActivity {

    /**
     * Minimum value of AppPrefs.getEnterAppCount before any prompt: with 9 opens shouldShowRate
     * returns false, and with 10 it goes on to the time check.
     */
    private static final int MIN_OPEN_COUNT = 10;

    private FiveStarDialog rateDialog;

    private HomeWatcherReceiver homeWatcher = new HomeWatcherReceiver();

    /**
     * Starts from the application context, which has no task of its own, so FLAG_ACTIVITY_NEW_TASK
     * is needed; no eligibility check happens here.
     */
    public static void start() {
        Intent i = new Intent(AppContext.getContext(), FiveStarActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(i);
    }

    public static boolean shouldShowRate() {

   	 	int openCount = AppPrefs.getEnterAppCount();
   	 	if (openCount < MIN_OPEN_COUNT) {
   	 		return false;
   	 	}
   	 	long lastRateShowTime = AppPrefs.getLastShowFiveStarTime();
   	 	int showInterval = AppPrefs.getFiveStarIntervalDay();
   	 	// With an interval of 3 days and a last showing 2 days ago, 2 days in millis is below 3
   	 	// days in millis, so it returns false; an interval of 0 lets any non-negative elapsed time
   	 	// pass.
   	 	if (System.currentTimeMillis() - lastRateShowTime < TimeUnit.DAYS.toMillis(showInterval)) {
   	 		return false;
   	 	}
        // A submit opens the store page, so the store package must be installed; once
        // setFiveStarSubmit(true) is stored, this returns false from then on.
        return PackageUtils.isInstalled("com.android.vending") && !AppPrefs.isFiveStarSubmit();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the dialog appears so Home presses are caught for its
        // whole life; onDestroy pairs with this registration.
        registerHomeWatcher();
        showRateDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayManager.getInstance().refreshPurchases();
    }

    public void showRateDialog() {
        rateDialog = new FiveStarDialog(this);
        rateDialog.setSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both outcomes, chosen only by the clicked view's label: text
                // equal to R.string.submit means rate in the store, and any other text means
                // feedback. The cast expects the dialog to pass a TextView.
                TextView tv = (TextView) v;
                if(TextUtils.equals(tv.getText(),getString(R.string.submit))) {
                    StatisticsManager.getInstance().sendNormal("five_star_praise", "five_star_submit", false);
                    // The submit flag is stored before the store opens, so shouldShowRate stops
                    // prompting whether or not the store launch works.
                    AppPrefs.setFiveStarSubmit(true);
                    MarketUtils.openMarket(FiveStarActivity.this, "com.zenberia.multiple.account.tool", "google");
                } else {
                    StatisticsManager.getInstance().sendNormal("five_star_praise","five_star_feedback",false);
                    startActivity(FeedbackActivity.createFeedbackIntent());
                }
                // Each exit from the dialog dismisses it before finishing the activity that owns
                // it.
                rateDialog.dismiss();
                finish();
            }
        });
        rateDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().sendNormal("five_star_praise", "five_star_close", false);
                rateDialog.dismiss();
                finish();
            }
        });
        rateDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().sendNormal("five_star_praise", "five_star_cancel", false);
                rateDialog.dismiss();
                finish();
            }
        });
        // Outside taps cannot cancel, so the only exits are the three listeners, the back-key
        // handler below and the Home watcher.
        rateDialog.setCanceledOnTouchOutside(false);
        rateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getRepeatCount() == 0)) {
                    rateDialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });
        StatisticsManager.getInstance().sendNormal("five_star_praise", "five_star_praise_show", false);
        // The time is stored when the prompt is shown, not when it is answered, so even a closed
        // prompt restarts the interval in shouldShowRate.
        AppPrefs.setLastShowFiveStarTime();
        rateDialog.show();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(homeWatcher);
        super.onDestroy();
    }

    private void registerHomeWatcher() {
        // The system sends this action with a reason extra, which HomeWatcherReceiver reads to
        // tell Home, recents and lock apart.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeWatcher, filter);
    }

    private class HomeWatcherReceiver extends BroadcastReceiver {

        private static final String TAG = "HomeWatcherReceiver";
        private static final String REASON_KEY = "reason";
        private static final String RECENT_APPS = "recentapps";
        private static final String HOME_KEY = "homekey";
        private static final String LOCK = "lock";
        private static final int DELAY_MS = 200;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive: action: " + action);
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // android.intent.action.CLOSE_SYSTEM_DIALOGS
                String reason = intent.getStringExtra(REASON_KEY);
                Log.i(TAG, "from: " + reason);
                // homekey and recentapps both schedule a finish; lock only logs, so the prompt
                // stays up across a screen lock.
                if (HOME_KEY.equalsIgnoreCase(reason)) {
                    // 短按Home键
                    Log.i(TAG, "Home Key");
                    scheduleFinish();
                } else if (RECENT_APPS.equalsIgnoreCase(reason)) {
                    // 长按Home键或者activity切换键
                    Log.i(TAG, "long press home key or activity switch");
                    scheduleFinish();
                } else if (LOCK.equalsIgnoreCase(reason)) {
                    // 锁屏
                    Log.i(TAG, "lock");
                }
            }
        }

        private void scheduleFinish() {
            // The finish is posted to the main looper 200 ms later; finish here is the enclosing
            // activity's method.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, DELAY_MS);
        }
    }
}
