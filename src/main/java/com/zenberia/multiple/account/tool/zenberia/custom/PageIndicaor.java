/*
 * Mirrors a ViewPager's page count and current page as a row of child views. setViewPager
 * registers this view as the pager's page-change listener and then rebuilds. Every rebuild creates
 * the children by reflection from the configured class and then reapplies the selection. Settings
 * chained before setViewPager take effect on the first build; a class change made later shows only
 * after another rebuild.
 */
package com.zenberia.multiple.account.tool.zenberia.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenberia.multiple.account.framework.utils.DensityUtils;

/**
 * A row of page dots for a ViewPager: one view of the indicator class per page, the current page's
 * view selected. The class must have a (Context) constructor. Callers name the rebuild refresh or
 * notifyDataSetChanged.
 */
public class PageIndicaor extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Defaults to the dot view; any replacement class is instantiated through its (Context)
     * constructor.
     */
    private Class<? extends View> indicatorClass = TabIndicatorView.class;
    private ViewPager viewPager;

    public PageIndicaor(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public PageIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public PageIndicaor setIndicatorEnabled(boolean enabled) {
        setVisibility(enabled ? VISIBLE : GONE);
        return this;
    }

    public PageIndicaor setIndicatorClass(Class<? extends View> indicatorClass) {
        this.indicatorClass = indicatorClass;
        return this;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Registered before the first build, so page changes from this point on move the
        // selection.
        viewPager.addOnPageChangeListener(this);
        refresh();
    }

    /** Builds one view per page of the pager's adapter again. */
    public void refresh() {
        removeAllViews();
        // No pager or no adapter gives zero children.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // 3 dp on every side, so neighbouring dots sit 6 dp apart.
        int margin = DensityUtils.dpToPx(getContext(), 3);
        for (int i = 0; i < count; i++) {
            View view;
            try {
                // getConstructor finds only public constructors, so a class without a public
                // (Context) constructor fails here.
                view = indicatorClass.getConstructor(Context.class).newInstance(getContext());
            } catch (ReflectiveOperationException e) {
                // Turns the checked reflection failure into an unchecked one, so a bad indicator
                // class fails on the first rebuild rather than quietly showing no dots.
                throw new IllegalStateException(e);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            addView(view, params);
        }
        // Reselects after the rebuild because the new children start unselected; with no pager,
        // page 0 is marked.
        onPageSelected(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    public void notifyDataSetChanged() {
        refresh();
    }

    @Override
    public void onPageSelected(int position) {
        // Exactly one child is selected for an in-range position; an out-of-range position leaves
        // all of them unselected.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
