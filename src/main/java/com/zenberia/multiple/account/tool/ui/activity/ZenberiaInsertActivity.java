/*
 * Full-screen interstitial that shows a cached banner recommending another app and opens that
 * app's store page when tapped. start puts the scene, package name, jump URL and image URL into
 * the intent and records the insert time. onCreate reads these back, injects the annotated views
 * and shows the banner, finishing at once if no cached bitmap exists. When destroyed, the activity
 * passes its scene to FreeTrialActivity.handleAdClose, so each closed insert counts toward the
 * trial offer.
 */
package com.zenberia.multiple.account.tool.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.ad.RecommendManager;
import com.zenberia.multiple.account.tool.base.BaseActivity;
import com.zenberia.multiple.account.tool.util.MarketUtils;

import ads2.AppPrefs;
import ads2.Logger;
import ads2.StatisticsManager;
import ads2.ViewById;
import ads2.ViewInjector;

public class ZenberiaInsertActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_AD_SCENE = "key_ad_scene";
    private static final String KEY_PKG_NAME = "key_pkg_name";
    private static final String KEY_JUMP_URL = "key_jump_url";
    private static final String KEY_IMG_URL = "key_img_url";

    private String adScene = null;
    private String pkgName = null;
    private String jumpUrl = null;
    private String imgUrl = null;

    /**
     * Annotated fields stay null until ViewInjector.injectViews runs after setContentView in
     * onCreate; showBanner depends on that order.
     */
    @ViewById(R.id.iv_bg)
    ImageView bgImage;

    @ViewById(R.id.btn_ad)
    Button adButton;
    @ViewById(R.id.iv_easy_clean_close)
    ImageView closeButton;

    public static void start(@NonNull Context context, String adScene, RecommendManager.RecommendItem item) {

        final Intent intent = new Intent();
        intent.setClass(context, ZenberiaInsertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With SINGLE_TOP, a start while this activity is already on top reuses it, and since
        // onNewIntent is not overridden, getIntent keeps the earlier extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_AD_SCENE, adScene);
        intent.putExtra(KEY_PKG_NAME, item.pkgName);
        intent.putExtra(KEY_JUMP_URL, item.jumpUrl);
        intent.putExtra(KEY_IMG_URL, item.imgUrl);
        context.startActivity(intent);

        // The time is stored when the launch is requested, even if onCreate later finishes because
        // the banner is missing.
        AppPrefs.setInsertAdTime(System.currentTimeMillis());

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the window rejects the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        adScene = getIntent().getStringExtra(KEY_AD_SCENE);
        pkgName = getIntent().getStringExtra(KEY_PKG_NAME);
        jumpUrl = getIntent().getStringExtra(KEY_JUMP_URL);
        imgUrl = getIntent().getStringExtra(KEY_IMG_URL);
        setContentView(R.layout.activity_shortcut_insert_easyclean_recommend);
        ViewInjector.injectViews(this);
        showBanner();
    }

    private void showBanner() {

        adButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        Bitmap banner = RecommendManager.loadCachedBitmap(imgUrl);
        // A missing cached bitmap ends the activity without a show event, but onDestroy still
        // reports the close to handleAdClose.
        if (banner == null) {
            finish();
        } else {
            bgImage.setImageBitmap(banner);
            // The scene is built into the event name, so each scene gets its own show event, with
            // the package name as the extra.
            StatisticsManager.getInstance().sendNormalWithExtra("RECOMMEND_ADS","insert_show_" + adScene,pkgName,false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ad:
                StatisticsManager.getInstance().sendNormalWithExtra("RECOMMEND_ADS","insert_click_" + adScene,pkgName,false);
                // Opens the recommended app's page using the package name and jump URL from the
                // intent, then closes the insert.
                MarketUtils.openAppPage(ZenberiaInsertActivity.this, pkgName, jumpUrl);
                finish();
                break;
            case R.id.iv_easy_clean_close:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        Logger.log("AdManager", "Ad Zenberia closed");
        // Runs on every destroy, whether the insert closed by click, the close button or a missing
        // banner, so each path adds to the closed-ads count.
        FreeTrialActivity.handleAdClose(adScene);
        super.onDestroy();
    }
}
