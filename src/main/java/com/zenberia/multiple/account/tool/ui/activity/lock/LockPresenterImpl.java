/*
 * Builds the header of the lock verify screen: the locked app's icon and label, plus a fingerprint
 * hint when that unlock is on and supported. The calls depend on order. createHeaderView makes the
 * views, initData loads icon and label, and initViews copies both in and picks the hint's
 * visibility. So the first two must run before initViews, and the views must exist before any
 * failure or error arrives. onCreate and onDestroy pass straight to the callback's attached and
 * detached methods.
 */
package com.zenberia.multiple.account.tool.ui.activity.lock;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.applock.AppLockDataManager;

import ads2.ScreenMonitor;
import ads2.VerifyViewPresenter;

/**
 * The verify screen's header: the locked app's icon and name, and a fingerprint hint while
 * fingerprint unlock listens. A failure shakes the header.
 */
public class LockPresenterImpl implements VerifyViewPresenter {

    public interface LockPresenterCallback {
        void hideLockLayout();

        void onUnlocked();

        void onViewAttached();

        void onViewDetached();
    }

    private final Activity activity;
    private final String pkgName;
    private final LockPresenterCallback callback;

    /**
     * The layout built by createHeaderView, moved as a whole by shake.
     */
    private View headerView;
    private ImageView iconView;
    private TextView nameView;
    private TextView fingerprintHint;
    private Drawable appIcon;
    private CharSequence appName;

    public LockPresenterImpl(Activity activity, FrameLayout rootLayout, String pkgName, LockPresenterCallback callback) {
        this.activity = activity;
        this.pkgName = pkgName;
        this.callback = callback;
    }

    @Override
    public View createHeaderView(RelativeLayout header) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(activity);
        nameView = new TextView(activity);
        fingerprintHint = new TextView(activity);
        fingerprintHint.setText(R.string.use_fingerprint);
        nameView.setTextColor(Color.WHITE);
        fingerprintHint.setTextColor(Color.WHITE);
        layout.addView(iconView);
        layout.addView(nameView);
        layout.addView(fingerprintHint);
        // Full header width and its own height, so the centred column sits in the middle.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        header.addView(layout, params);
        headerView = layout;
        return layout;
    }

    @Override
    public View createFooterView(RelativeLayout footer) {
        // No footer view is built.
        return null;
    }

    /** The locked app's label and icon; this app's own when the package is unknown here. */
    @Override
    public void initData() {
        PackageManager pm = activity.getPackageManager();
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(pkgName, 0);
        } catch (Exception e) {
            // Any failure, such as a package that is not installed, falls back to this app's own
            // info, so the header then shows this app's icon and name.
            info = activity.getApplicationInfo();
        }
        appIcon = info.loadIcon(pm);
        appName = info.loadLabel(pm);
    }

    @Override
    public void initViews() {
        iconView.setImageDrawable(appIcon);
        nameView.setText(appName);
        // The hint shows only when the lock settings enable fingerprint and ScreenMonitor reports
        // support; otherwise it is GONE and takes no space.
        boolean fingerprint = AppLockDataManager.getInstance().isFingerprintEnabled()
                && ScreenMonitor.getInstance().isSupported();
        fingerprintHint.setVisibility(fingerprint ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onCreate() {
        callback.onViewAttached();
    }

    @Override
    public void onDestroy() {
        callback.onViewDetached();
    }

    @Override
    public void onTooManyFailures() {
        shake();
    }

    @Override
    public void onPatternFailed() {
        shake();
    }

    @Override
    public void onAuthenticationError() {
        // Once hidden, the hint comes back only if initViews runs again.
        fingerprintHint.setVisibility(View.GONE);
    }

    private void shake() {
        // Moves from 20 px left to 20 px right in 60 ms, repeated three times in reverse. That is
        // four passes and 240 ms, ending 20 px left, after which the view returns to its place.
        TranslateAnimation animation = new TranslateAnimation(-20, 20, 0, 0);
        animation.setDuration(60);
        animation.setRepeatCount(3);
        animation.setRepeatMode(TranslateAnimation.REVERSE);
        headerView.startAnimation(animation);
    }
}
