/*
 * Base for full-screen lock verification: launch packs a LockRequest into an intent, and onCreate
 * reads it, builds the layout and adds a pattern or number fragment in verify mode. Setup runs in
 * a fixed order: read extras, set content, create the subclass's presenter, build the header, then
 * initData, add the fragment, initViews and initListeners. A fingerprint screen listener is
 * registered on each resume and stopped on pause and destroy, but only while fingerprint is
 * enabled and the monitor reports support. Subclasses supply the presenter and view hooks.
 */
package com.zenberia.multiple.account.tool.ui.activity.lock;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.applock.AppLockDataManager;
import com.zenberia.multiple.account.tool.applock.AppLockManager;
import com.zenberia.multiple.account.tool.applock.fragment.BaseLockFragment;
import com.zenberia.multiple.account.tool.applock.fragment.LockNumberFragment;
import com.zenberia.multiple.account.tool.applock.fragment.LockPatternFragment;

import ads2.AuthStateListener;
import ads2.FingerprintCallbackAdapter;
import ads2.LockRequest;
import ads2.ProxyStateListener;
import ads2.ScreenMonitor;
import androidx.core.content.res.ResourcesCompat;

public abstract class BaseLockVerifyActivity extends BaseLockActivity implements ProxyStateListener, AuthStateListener {

    /**
     * The value matches the password-type key in BaseLockCreateActivity, so both screens read the
     * same extra name.
     */
    protected static final String KEY_LOCK_PWD_TYPE = "key_lock_pwd_type";

    protected static final String KEY_NEXT_PAGE_INTENT = "key_next_page_intent";

    protected static final String KEY_APP_PKG_NAME = "key_app_pkg_name";

    protected int pwdType;

    protected Intent nextPageIntent;

    protected String appPkgName;

    protected FrameLayout rootLayout;

    private BaseLockFragment lockFragment;

    /**
     * NEW_TASK is required because the context may not be an Activity. The target class comes from
     * the configured lock pages, so a subclass such as AppLockVerifyActivity is the one that
     * opens.
     */
    public static void launch(Context context, LockRequest request) {
        Intent intent = new Intent(context, AppLockManager.getInstance().getConfig().lockPages.verifyActivity);
        intent.putExtra(KEY_LOCK_PWD_TYPE, request.pwdType);
        intent.putExtra(KEY_NEXT_PAGE_INTENT, request.nextPageIntent);
        intent.putExtra(KEY_APP_PKG_NAME, request.packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLockType() {
        return pwdType;
    }

    @Override
    @Nullable
    protected Drawable getBackgroundDrawable() {
        // A drawable is always returned, so applyBackground sets it on the window and the color
        // fallback below is not reached.
        return getResources().getDrawable(R.drawable.shape_default_background);
    }

    @Override
    protected int getBackgroundColor() {
        return ResourcesCompat.getColor(getResources(), R.color.white_trans, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before any hook runs, so pwdType, nextPageIntent and appPkgName are
        // set by the time createPresenter runs.
        readIntentExtras();
        setContentView(R.layout.activity_lock_verify);

        // From Lollipop on, the layout extends under the status bar so the lock background fills
        // the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        applyBackground();
        // The header is built only after createPresenter, because subclasses build it through
        // their presenter; the footer hook is not called from here.
        initRootView();
        initContent();
    }

    private void initRootView() {
        rootLayout = findViewById(R.id.root_layout);

        createPresenter();

        createHeaderView((RelativeLayout) findViewById(R.id.layout_header));
    }

    private void initContent() {
        // initData runs before the fragment is added, and views and listeners are set up after it.
        initData();
        addLockFragment();
        initViews();
        initListeners();
    }

    protected void registerScreenListener() {
        // Registration is skipped unless fingerprint unlock is turned on and the device monitor
        // supports it; results go to this activity through the adapter.
        if (AppLockDataManager.getInstance().isFingerprintEnabled() && ScreenMonitor.getInstance().isSupported()) {
            ScreenMonitor.getInstance().startListening(new FingerprintCallbackAdapter(this));
        }
    }

    protected void unregisterScreenListener() {
        // This checks the same conditions as registration, so stopListening is only called when a
        // listener could have been started.
        if (AppLockDataManager.getInstance().isFingerprintEnabled() && ScreenMonitor.getInstance().isSupported()) {
            ScreenMonitor.getInstance().stopListening();
        }
    }

    protected abstract View createHeaderView(RelativeLayout header);

    protected abstract View createFooterView(RelativeLayout footer);

    protected abstract void initViews();

    protected abstract void createPresenter();

    protected abstract void initData();

    protected abstract void initListeners();

    @Override
    public void onState(int state) {
    }

    @Override
    protected boolean shouldShowBack() {
        return false;
    }

    /**
     * A pwdType of -1 or an unknown value adds no fragment, leaving the container empty.
     */
    private void addLockFragment() {
        if (pwdType == -1) {
            return;
        }
        switch (pwdType) {
            case BaseLockCreateActivity.PWD_TYPE_PATTERN:
                lockFragment = new LockPatternFragment();
                break;
            case BaseLockCreateActivity.PWD_TYPE_NUMBER:
                lockFragment = new LockNumberFragment();
                break;
        }

        if (lockFragment == null) {
            return;
        }

        // Verify mode with the subclass's back setting; AppLockVerifyActivity returns true here.
        lockFragment.setLockArgs(BaseLockFragment.MODE_VERIFY, shouldShowBack());
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // The fragment is always added, never replaced, because this runs only once from onCreate.
        transaction.add(R.id.container, lockFragment);
        transaction.commitAllowingStateLoss();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // -1 marks a missing password type; nextPageIntent and appPkgName stay null when absent.
        pwdType = intent.getIntExtra(KEY_LOCK_PWD_TYPE, -1);
        nextPageIntent = intent.getParcelableExtra(KEY_NEXT_PAGE_INTENT);
        appPkgName = intent.getStringExtra(KEY_APP_PKG_NAME);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen and reports nothing; subclasses that must report a result
        // override this.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fingerprint listener is active only while the screen is in the foreground.
        registerScreenListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped on pause so the listener does not keep running when the lock screen is covered.
        unregisterScreenListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopped again on destroy; the condition check inside keeps the extra call harmless when
        // fingerprint is off.
        unregisterScreenListener();
    }
}
