/*
 * A ViewPager subclass whose onMeasure only delegates to ViewPager, so it measures and pages
 * exactly like the base class.
 */
package com.zenberia.multiple.account.tool.zenberia.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class AutoViewPager extends ViewPager {
    public AutoViewPager(Context context) {
        super(context);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
