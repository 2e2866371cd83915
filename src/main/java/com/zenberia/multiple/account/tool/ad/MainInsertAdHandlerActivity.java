/*
 * Shows a main-screen insert behind a loading screen. startInsertAd passes scene, position id and
 * platform code. onCreate sets the cached wallpaper or a default color as the background with the
 * loading layout visible, checks that the provider exists and its insert is ready, and shows the
 * ad after a 1 second delay. Platform codes 1007 and 1009 are shown through ProxyAdClient; other
 * codes show the provider's AdItem using this activity. The activity finishes 2 seconds after the
 * show, immediately on bad extras or a missing or unready provider, and on pause.
 */
package com.zenberia.multiple.account.tool.ad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;

import ads2.AdProvider;
import ads2.AdItem;
import ads2.ProxyAdClient;
import androidx.core.content.res.ResourcesCompat;
import ads2.WallpaperCache;

public class MainInsertAdHandlerActivity extends AppCompatActivity {

    public static final String KEY_INSERT_SCENE = "key_insert_scene";
    public static final String KEY_INSERT_POSID = "key_insert_posid";
    public static final String KEY_INSERT_SOURCE = "key_insert_source";

    LinearLayout loadingLayout;

    private final Handler showHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate so the window is created with it.
        // requestWindowFeature has to come before setContentView.
        setTheme(R.style.AppTheme_Main);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_insert_ad_handler);
        // loadingLayout must be assigned before applyBackground, because both background paths end
        // in showLoading, which uses it.
        loadingLayout = findViewById(R.id.layout_init_loading);
        applyBackground();
        Intent intent = getIntent();
        final String scene = intent.getStringExtra(KEY_INSERT_SCENE);
        final String posId = intent.getStringExtra(KEY_INSERT_POSID);
        final String source = intent.getStringExtra(KEY_INSERT_SOURCE);

        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(posId) || TextUtils.isEmpty(source)) {
            finish();
            return;
        }
        final AdProvider ap = AdManager.getInstance().getProvider(source);
        // Readiness is checked once, here; the delayed runnable does not check it again.
        if (ap == null || !ap.isInsertReady(scene)) {
            finish();
            return;
        }

        // Posted on the showHandler field so onPause can cancel this delayed show.
        showHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (source.equals(AdConfig.PlatformCode.PLATFORM_1007) || source.equals(AdConfig.PlatformCode.PLATFORM_1009)) {
                    // The proxy show's load result is ignored; the finish is scheduled either way.
                    ProxyAdClient.getInstance().show(source, posId, scene, false, new AdManager.NativeAdListener2() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdFailed() {

                        }
                    });
                } else {
                    AdItem ad = ap.getAdForKey(posId, AdConfig.AdType.INSERT, scene);
                    ad.showInsert(MainInsertAdHandlerActivity.this);
                }
                // Scheduled whether or not the ad showed, so the screen never stays open longer
                // than about 2 seconds after the delay.
                scheduleFinish();
            }
        }, 1000);
    }

    /**
     * Finishing on pause keeps this screen from staying in the task once the ad covers it. A show
     * still pending is dropped with it, so a user who leaves early gets no ad.
     */
    @Override
    protected void onPause() {
        super.onPause();
        showHandler.removeCallbacksAndMessages(null);
        finish();
    }

    private void scheduleFinish() {
        // A separate Handler, so the cancel in onPause does not clear this finish. It is created
        // on the UI thread, so it posts to the main looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainInsertAdHandlerActivity.this.finish();
            }
        }, 2000);
    }

    public static void startInsertAd(String scene, String posId, String source) {
        Intent intent = new Intent(SuperBoostApplication.getAppContext(), MainInsertAdHandlerActivity.class);
        intent.putExtra(KEY_INSERT_SCENE, scene);
        intent.putExtra(KEY_INSERT_POSID, posId);
        intent.putExtra(KEY_INSERT_SOURCE, source);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SuperBoostApplication.getAppContext().startActivity(intent);
    }

    private void showLoadingIfNeeded() {
        showLoading();
    }

    /**
     * The wallpaper is used only when the cache reports it loaded and returns a bitmap; every
     * other case falls back to the default color.
     */
    private void applyBackground() {
        boolean wallpaperLoaded = WallpaperCache.getInstance().loaded;
        if (wallpaperLoaded) {
            Bitmap bitmap = WallpaperCache.getInstance().getBitmap();
            if (bitmap != null) {
                applyBackgroundBitmap(bitmap);
            } else {
                applyDefaultBackground();
            }
        } else {
            applyDefaultBackground();
        }
    }

    private void applyDefaultBackground() {
        View rootView = findViewById(android.R.id.content);
        // Without a content view, neither the background nor the loading layout is applied.
        if (rootView == null) {
            return;
        }
        int color = ResourcesCompat.getColor(getResources(), R.color.color_default_loading_bg,null);
        rootView.setBackgroundColor(color);
        showLoadingIfNeeded();
    }

    private void applyBackgroundBitmap(Bitmap bitmap) {
        View rootView = findViewById(android.R.id.content);
        if (rootView == null) {
            return;
        }
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        // View.setBackground exists from API 16 (JELLY_BEAN); older versions need
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootView.setBackground(drawable);
        } else {
            rootView.setBackgroundDrawable(drawable);
        }
        showLoadingIfNeeded();
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }
}
