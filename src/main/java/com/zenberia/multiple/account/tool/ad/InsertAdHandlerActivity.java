/*
 * Hosts an interstitial in its own task. startInsertAd launches it from the application context
 * with scene, position id and platform code extras. onCreate looks up that provider in AdManager,
 * fetches the insert item for the position and shows it using this activity. The activity finishes
 * at once on missing extras, an unknown provider or a failed show; after a successful show it
 * finishes 2 seconds later, and it also finishes whenever it is paused.
 */
package com.zenberia.multiple.account.tool.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.zenberia.multiple.account.tool.application.SuperBoostApplication;

import ads2.AdProvider;
import ads2.AdItem;

public class InsertAdHandlerActivity extends Activity
{

    public static final String KEY_INSERT_SCENE = "key_insert_scene";
    public static final String KEY_INSERT_POSID = "key_insert_posid";
    public static final String KEY_INSERT_SOURCE = "key_insert_source";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String scene = intent.getStringExtra(KEY_INSERT_SCENE);
        String posId = intent.getStringExtra(KEY_INSERT_POSID);
        String source = intent.getStringExtra(KEY_INSERT_SOURCE);

        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(posId) || TextUtils.isEmpty(source)) {
            finish();
            return;
        }
        AdProvider ap = AdManager.getInstance().getProvider(source);
        if (ap == null) {
            finish();
            return;
        }
        AdItem ad = ap.getAdForKey(posId,AdConfig.AdType.INSERT, scene);
        boolean showInsert = ad.showInsert(this);
        if (showInsert) {
            scheduleFinish();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    private void scheduleFinish() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InsertAdHandlerActivity.this.finish();
            }
        }, 2000);
    }

    public static void startInsertAd(String scene,String posId,String source) {
        Intent intent = new Intent(SuperBoostApplication.getAppContext(),InsertAdHandlerActivity.class);
        intent.putExtra(KEY_INSERT_SCENE,scene);
        intent.putExtra(KEY_INSERT_POSID,posId);
        intent.putExtra(KEY_INSERT_SOURCE,source);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity context
        // such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SuperBoostApplication.getAppContext().startActivity(intent);
    }


}
