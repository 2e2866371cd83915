/*
 * Draws a fixed-size dot whose colour follows the view's selected state. PageIndicaor toggles that
 * state, and setSelected makes the view redraw.
 */
package com.zenberia.multiple.account.tool.zenberia.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.zenberia.multiple.account.framework.utils.DensityUtils;

/**
 * One page dot of a PageIndicaor: a filled circle, blue when its page is the current one
 * (selected), grey otherwise, so both show on the white dialogs and on the wallpaper.
 */
public class TabIndicatorView extends View {
    /**
     * Opaque blue; COLOR_NORMAL is grey at about half alpha (0x80 out of 0xFF).
     */
    private static final int COLOR_SELECTED = 0xFF3F51B5;
    private static final int COLOR_NORMAL = 0x80808080;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public TabIndicatorView(Context context) {
        super(context);
        size = DensityUtils.dpToPx(context, 6);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always asks for a 6 dp square.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(isSelected() ? COLOR_SELECTED : COLOR_NORMAL);
        // The radius is half the shorter side, so the circle still fits if the layout gives a
        // non-square size.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
