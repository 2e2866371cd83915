/*
 * Base for app-lock screens. It answers BaseLockActivity's hooks with defaults: lock type 0, no
 * background drawable or colour, and no back button. It also supplies a toolbar helper. After the
 * parent's onCreate it applies the status bar style. On Android M and later, the default
 * getSystemUiFlag value of -1 selects light status bar icons, and any other value clears the
 * system UI flags. Subclasses override these hooks to change the behaviour.
 */
package com.zenberia.multiple.account.tool.ui.activity.lock;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zenberia.multiple.account.tool.R;

public class AppLockBaseActivity extends BaseLockActivity {

    @Override
    protected int getLockType() {
        return 0;
    }

    @Override
    @Nullable
    protected Drawable getBackgroundDrawable() {
        return null;
    }

    @Override
    protected int getBackgroundColor() {
        return 0;
    }

    @Override
    protected boolean shouldShowBack() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is applied after super.onCreate, so the window and decor view already exist.
        applyStatusBarStyle();
    }

    /**
     * Looks up R.id.toolbar, so it must be called after setContentView with a layout that contains
     * that id, or findViewById returns null.
     */
    protected void setupToolbar(boolean showBack, CharSequence title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (showBack) {
            toolbar.setNavigationIcon(R.drawable.icon_nav_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            toolbar.setNavigationIcon(null);
        }
    }


    /**
     * Android M 及以上：getSystemUiFlag() 为 -1 时使用浅色状态栏样式，否则清除系统 UI 标志。
     */
    public void applyStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getSystemUiFlag() == -1) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    /**
     * Subclasses return a value other than -1 to make applyStatusBarStyle clear the system UI
     * flags instead of asking for light icons.
     */
    public int getSystemUiFlag() {
        return -1;
    }


}
