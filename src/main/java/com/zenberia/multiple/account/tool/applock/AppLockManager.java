/*
 * Singleton entry point for the app lock. init stores the context and config, loads lock settings,
 * starts ScreenMonitor, registers a screen-off receiver and sets the current lock type flag.
 * launchLock either sends a LockRequest to the verify screen, or reports success at once when the
 * lock is not active. The verify outcome comes back through notifyResult to the single stored
 * listener. Other methods open the create and change lock screens for a given mode.
 */
package com.zenberia.multiple.account.tool.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.tool.ui.activity.lock.BaseLockCreateActivity;
import com.zenberia.multiple.account.tool.ui.activity.lock.BaseLockVerifyActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import common.LockConfig;
import ads2.LockRequest;
import ads2.Logger;
import ads2.ScreenMonitor;

public class AppLockManager {
    public static final int MODE_CREATE = 1;
    public static final int MODE_CHANGE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LockModeDef {}

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_ALTERNATE = 2;
    public static final int TYPE_EXTRA = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LockTypeDef {}

    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LockStateDef {}

    private Context context;
    private LockConfig config;
    /**
     * Holds only the listener of the latest lock call; a later call replaces it, and the earlier
     * caller is then never notified.
     */
    private LockResultListener listener;

    public interface LockResultListener {
        void onResult(boolean verifySuccess);
    }

    /**
     * When the lock is inactive, no screen opens and a non-null listener gets onResult(true)
     * synchronously; a null listener is allowed.
     */
    public static void launchLock(Intent target, String pkgName, LockResultListener listener){
        if(AppLockDataManager.getInstance().isLockActive()){
            LockRequest request = LockRequest.create(target, pkgName);
            getInstance().lock(AppContext.get(), request, listener);
            return;
        }

        if(listener != null){
            listener.onResult(true);
        }
    }

    private static class SingletonHolder {
        static final AppLockManager INSTANCE = new AppLockManager();
    }

    private AppLockManager(){
    }

    public static AppLockManager getInstance(){
        return AppLockManager.SingletonHolder.INSTANCE;
    }

    /**
     * The context is stored before validation. A null config or null lockPages throws
     * IllegalArgumentException. Each call registers another screen-off receiver.
     */
    public void init(Context app, LockConfig config){
        this.context = app;
        if(config == null || config.lockPages == null){
            throw new IllegalArgumentException("AppLockConfig is null");
        }
        this.config = config;
        AppLockDataManager.getInstance().loadSettings();
        ScreenMonitor.getInstance().init(app);
        registerScreenOffReceiver();
        AppLockDataManager.getInstance().setLockEnabled(true);
    }

    public Context getContext() {
        return context;
    }

    public LockConfig getConfig() {
        return config;
    }

    public void lock(Context context, @NonNull LockRequest request, LockResultListener listener){
        Logger.debug("devuser","AppLockManager lock "+request);
        this.listener = listener;
        // an unset lock type falls back to the default one
        if(request.lockType == 0){
            request.lockType = AppLockManager.TYPE_DEFAULT;
        }
        // pwdType carries the lock type stored in AppLockDataManager, separate from
        // request.lockType.
        request.pwdType = AppLockDataManager.getInstance().getLockType();
        // Only TYPE_DEFAULT opens the verify screen; any other type logs a warning and the
        // listener is never called.
        if(AppLockManager.TYPE_DEFAULT == request.lockType){
            BaseLockVerifyActivity.launch(context, request);
        }else{
            Logger.warn("AppLockManager", "不支持的lockType类型");
        }
    }

    /**
     * Passes the verification outcome to the stored listener; does nothing if none is set.
     */
    public void notifyResult(boolean verifySuccess){
        if(listener != null){
            listener.onResult(verifySuccess);
        }
    }

    public void startCreateLock(Activity activity, int lockType, int requestCode){
        BaseLockCreateActivity.startForResult(activity, lockType, AppLockManager.MODE_CREATE, requestCode);
    }

    public void startChangeLock(Activity activity, int lockType, int requestCode){
        BaseLockCreateActivity.startForResult(activity, lockType, AppLockManager.MODE_CHANGE, requestCode);
    }

    public void startCreateLockWithType(Activity activity, int requestCode) {
        // Uses the stored lock type and passes TYPE_EXTRA (3) in the mode argument, where the two
        // starters above pass MODE_CREATE or MODE_CHANGE.
        BaseLockCreateActivity.startForResult(activity, AppLockDataManager.getInstance().getLockType(),AppLockManager.TYPE_EXTRA, requestCode);
    }

    public void startCreateLockWithState(Activity activity, int lockType, boolean fromOtherApp) {
        // Starts the screen without a result, using OPERATION_CHANGE and the fromOtherApp flag.
        BaseLockCreateActivity.start(activity, lockType, BaseLockCreateActivity.OPERATION_CHANGE, fromOtherApp);
    }

    /**
     * Registered on the application context because ACTION_SCREEN_OFF is delivered only to
     * receivers registered at runtime.
     */
    private void registerScreenOffReceiver(){
        BoastEventReceiver receiver = new BoastEventReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        AppContext.get().registerReceiver(receiver,filter);
    }
}
