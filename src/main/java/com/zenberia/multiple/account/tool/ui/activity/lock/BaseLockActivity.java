/*
 * Base class for the app-lock screens, giving them a background and a check on every resume. On
 * each resume, if shouldLock is still true, it asks AppLockManager to show the lock for this app's
 * own package. Subclasses provide the background drawable or color, the lock type and whether a
 * back control is shown.
 */
package com.zenberia.multiple.account.tool.ui.activity.lock;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.applock.AppLockManager;

public abstract class BaseLockActivity extends AppCompatActivity {

    /**
     * True by default, so every lock screen re-locks the app on resume unless a subclass clears
     * the flag before its first onResume.
     */
    protected boolean shouldLock = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so returning to the screen from elsewhere
        // checks the lock again.
        lockAppIfNeeded();
    }

    /**
     * A drawable from the subclass takes priority and covers the whole window. Only when there is
     * none does the root_layout view get a background, and if that view is missing nothing is set.
     */
    protected void applyBackground() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        Drawable drawable = getBackgroundDrawable();
        if (drawable != null) {
            window.setBackgroundDrawable(drawable);
            return;
        }

        View contentView = findViewById(R.id.root_layout);
        if (contentView == null) {
            return;
        }

        // The drawable is asked for a second time here, so a subclass that returns null every time
        // always ends up with the plain color.
        drawable = getBackgroundDrawable();
        if (drawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.setBackground(drawable);
            } else {
                contentView.setBackgroundDrawable(drawable);
            }
        } else {
            // The color fallback is applied to the content view only, not to the window.
            int color = getBackgroundColor();
            contentView.setBackgroundColor(color);
        }
    }


    /**
     * A null request target and this app's own package name are passed, so the lock guards this
     * app itself.
     */
    private void lockAppIfNeeded() {
        if (shouldLock) {
            AppLockManager.launchLock(null, "com.zenberia.multiple.account.tool", null);
        }
    }

    @ColorInt
    protected abstract int getBackgroundColor();

    protected abstract int getLockType();

    protected abstract boolean shouldShowBack();

    @Nullable
    protected abstract Drawable getBackgroundDrawable();

}
