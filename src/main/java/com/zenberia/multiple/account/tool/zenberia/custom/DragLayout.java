package com.zenberia.multiple.account.tool.zenberia.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of the main screen. It can hold a menu pulled up from the bottom (the native banner area);
 * the stretch listener hears when it is pulled up and when it falls back. Nothing pulls it up on
 * this screen, so the menu starts and stays hidden.
 */
public class DragLayout extends FrameLayout {
    private boolean menuShowing;
    private DragStretchListener stretchListener;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** Lets the pulled-up menu fall back and tells the listener. */
    public void hideMenu() {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        if (stretchListener != null) {
            stretchListener.onRestored();
        }
    }

    public void setStrechListener(DragStretchListener listener) {
        stretchListener = listener;
    }

    public interface DragStretchListener {
        void onStretched();

        void onRestored();
    }
}
