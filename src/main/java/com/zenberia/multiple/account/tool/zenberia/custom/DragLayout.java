/*
 * A plain FrameLayout that keeps the interface of a pull-up menu layout but has no dragging
 * behaviour.
 */
package com.zenberia.multiple.account.tool.zenberia.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of the main screen. It can hold a menu pulled up from the bottom (the native banner area);
 * the stretch listener would hear when it is pulled up and when it falls back. Nothing pulls it up
 * on this screen, so the menu never shows and the listener is never called.
 */
public class DragLayout extends FrameLayout {

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isMenuShowing() {
        // Constant false, so any check on whether the menu is showing never passes.
        return false;
    }

    /**
     * Does nothing, which matches the constant false above.
     */
    public void hideMenu() {
    }

    public void setStrechListener(DragStretchListener listener) {
    }

    public interface DragStretchListener {
        void onStretched();

        void onRestored();
    }
}
