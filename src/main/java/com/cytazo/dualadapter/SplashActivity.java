package com.cytazo.dualadapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ads.sdk.AdConfig;
import ads.sdk.AdKeys;
import ads.sdk.AdModule;
import app.event.NoOpEventListener;
import com.shrewd.DaemonHelper;

public class SplashActivity extends Activity implements Handler.Callback {

    // Message 1000 opens the next screen
    private Handler timeoutHandler = new Handler(Looper.getMainLooper(), this);

    /**
     * 启动页 activity
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 启动服务
        DaemonHelper.startService(this, DualService.class);

        setContentView(R.layout.rpa_splash_layout);
        setAppIcon();
        initBanner();

        if (!timeoutHandler.hasMessages(1000)) {
            timeoutHandler.sendEmptyMessageDelayed(1000, 2500);
        }
    }

    private void initBanner() {
        loadBannerAd();
    }

    private int getResourceIdByName(String name) {
        Resources resources = getResources();
        int id = resources.getIdentifier(name, StringDecoder.decode(""), getPackageName());
        return id;
    }

    private void setAppIcon() {
        try {
            ImageView iconView = (ImageView) findViewById(R.id.app_icon);
            ApplicationInfo appInfo = getApplicationInfo();
            if (appInfo == null || appInfo.icon == 0) {
                if (iconView != null) {
                    iconView.setImageResource(getResourceIdByName(StringDecoder.decode("")));
                }
            } else {
                if (iconView != null) {
                    iconView.setImageResource(appInfo.icon);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override protected void onNewIntent(final Intent intent) {
        if (!timeoutHandler.hasMessages(1000)) {
            timeoutHandler.sendEmptyMessageDelayed(1000, 2500);
        }
    }

    private void loadBannerAd() {
        AdConfig.Builder builder = new AdConfig.Builder();
        builder.setBannerSize(AdKeys.appId, 1004);
        builder.setNativeStyle(AdKeys.appId, 3);
        AdConfig config = builder.build();

        AdModule.getInstance(this).requestAdWithListener(StringDecoder.decode(""), config,
                new NoOpEventListener() {
                    @Override public void onRelease(String adUnitName, String adName, String adCode) {
                        if (!isFinishing()) {
                            RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.rpa_banner_layout);
                            if (bannerLayout != null) {
                                AdModule.getInstance(getBaseContext()).showBanner(adUnitName, bannerLayout);
                                timeoutHandler.removeMessages(1000);
                                timeoutHandler.sendEmptyMessageDelayed(1000, 2500);
                            }
                        }

                    }
                });
    }

    @Override public void onBackPressed() {
    }

    @Override public boolean handleMessage(Message msg) {
        if (msg == null) {
            return false;
        }
        if (msg.what == 1000) {
            openNextActivity();
            return true;
        }
        return false;
    }

    private void openNextActivity() {
        String clsName = AppUtils.getLaunchActivityName(this);
        if (!TextUtils.isEmpty(clsName)) {
            ComponentName cn = new ComponentName(this, clsName);
            Intent i = new Intent();
            i.setComponent(cn);
            startActivity(i);
        } else {
            Toast.makeText(this, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
        }

        finish();
        overridePendingTransition(0, 0);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        timeoutHandler.removeMessages(1000);
    }
}
