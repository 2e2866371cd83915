// Stand-in for the AndroidX ViewPager library (androidx.viewpager): a ViewGroup that asks
// its PagerAdapter for every page, lays the pages side by side at its own size, shows the current
// one and pages on a horizontal swipe.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds every page at once, unlike AndroidX, which keeps only pages within the offscreen limit of
 * the current one and also calls startUpdate, setPrimaryItem and finishUpdate.
 */
public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private PagerAdapter adapter;
    private final List<Object> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private int currentItem;
    private float downX;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            clearItems();
        }
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        int count = adapter == null ? 0 : adapter.getCount();
        int target = Math.max(0, Math.min(item, count - 1));
        if (target != currentItem) {
            currentItem = target;
            // Jumps straight to the page, where AndroidX scrolls smoothly once laid out.
            scrollTo(currentItem * getWidth(), 0);
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(currentItem);
            }
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private void clearItems() {
        for (int i = items.size() - 1; i >= 0; i--) {
            adapter.destroyItem(this, i, items.get(i));
        }
        items.clear();
        removeAllViews();
    }

    private void populate() {
        // Pages whose position is not kept are destroyed and built again.
        for (int i = items.size() - 1; i >= 0; i--) {
            // A page whose position moved is destroyed and rebuilt, where AndroidX keeps and moves
            // it and destroys only on POSITION_NONE.
            if (adapter.getItemPosition(items.get(i)) != PagerAdapter.POSITION_UNCHANGED || i >= adapter.getCount()) {
                adapter.destroyItem(this, i, items.remove(i));
            }
        }
        for (int i = items.size(); i < adapter.getCount(); i++) {
            items.add(adapter.instantiateItem(this, i));
        }
        currentItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
        requestLayout();
    }

    private int pageIndexOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.get(i))) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = pageIndexOf(child) * width;
            child.layout(left, 0, left + width, b - t);
        }
        scrollTo(currentItem * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > getWidth() / 8f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            // Pages on distance alone, with no fling velocity as AndroidX uses.
            if (Math.abs(dx) > getWidth() / 8f) {
                setCurrentItem(currentItem + (dx < 0 ? 1 : -1));
            }
        }
        return true;
    }
}
