/*
 * Shared base for the lock entry pages. It binds the host as an AuthCallback on attach and reads
 * the mode and skin flag from the arguments in onCreate. Subclasses then use its helpers to report
 * entered passwords, errors, mode changes and input resets to that host. onAttach runs before
 * onCreate, so the first dispatchStep already reaches the host. The listener is cleared on detach,
 * and after that every helper does nothing.
 */
package com.zenberia.multiple.account.tool.applock.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import ads2.AuthCallback;
import ads2.ProxyStateListener;

public abstract class BaseLockFragment extends Fragment {

    public static final int MODE_SET = 1;
    public static final int MODE_CONFIRM = 2;
    public static final int MODE_VERIFY = 3;

    protected static final String KEY_SUPPORT_SKIN = "key_support_skin";
    protected static final String KEY_PWD_STATUS = "key_pwd_status";
    protected int mode;
    protected boolean supportSkin;

    protected AuthCallback listener;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindListener(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On API 23 and later the listener is bound through onAttach(Context), so this guard
        // limits binding here to older versions.
        if (Build.VERSION.SDK_INT < 23) {
            bindListener(activity);
        }
    }

    protected void bindListener(Context context) {
        // A host that does not implement AuthCallback leaves listener null, and every notification
        // is then skipped.
        if (context instanceof AuthCallback) {
            listener = (AuthCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if( listener != null ){
            listener = null;
        }
    }

    /**
     * Must be called before onCreate, since the values are read only there.
     */
    public void setLockArgs(int mode, boolean supportSkin) {
        Bundle args = new Bundle();
        args.putInt(KEY_PWD_STATUS, mode);
        args.putBoolean(KEY_SUPPORT_SKIN, supportSkin);
        setArguments(args);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Without arguments mode stays 0, which matches none of the three modes, and no step is
        // dispatched.
        if (bundle == null) {
            return;
        }
        mode = bundle.getInt(KEY_PWD_STATUS);
        supportSkin = bundle.getBoolean(KEY_SUPPORT_SKIN);
        dispatchStep();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    protected void notifyPassword() {
        if (listener != null) {
            listener.onPasswordEntered(mode, getLockType());
        }
    }

    protected void dispatchStep() {
        // Mode changes and resets reach only hosts that also implement ProxyStateListener; a plain
        // AuthCallback gets only password and error calls.
        if (listener != null && listener instanceof ProxyStateListener) {
            ((ProxyStateListener) listener).onState(mode);
        }
    }

    protected void dispatchReset() {
        if (listener != null && listener instanceof ProxyStateListener) {
            ((ProxyStateListener) listener).onFinish();
        }
    }

    protected void notifyError(String hint) {
        if (listener != null) {
            listener.onPasswordError(mode, getLockType(), hint);
        }
    }

    public int getMode() {
        return mode;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LockMode {}

    /**
     * Sent together with mode in every password and error callback.
     */
    protected abstract int getLockType();
}
