package com.zenberia.multiple.account.tool.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.zenberia.multiple.account.framework.utils.DensityUtils;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;
import com.zenberia.multiple.account.tool.base.AppEnvironment;

import java.util.LinkedList;
import java.util.List;

/**
 * Grid with long-press drag reordering. The dragged item is drawn as an enlarged copy in its own
 * floating window. The adapter must implement DragGridAdapter, and dragging into a strip at the
 * top reports delete or pick events to the listener.
 */
public class DragGridView extends GridView {
    public static final String TAG = "DragGridView";

    private static final int SCROLL_STEP = 20;

    private Vibrator vibrator;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;

    private ImageView dragImage; // reference to the drag view, so we can remove it
    private FrameLayout dragContainer; // wrapper for dragging view

    private int dragPosition; // position of the items being dragged, changes after shifting
    private int originPosition; // starting position of the dragged item, used in callback

    private int dragOffsetX; // x distance between point where user touched and view's left
    private int dragOffsetY; // y distance between point where user touched and view's top

    private int downX; // the x where the ACTION_DOWN happened
    private int downY; // the y where the ACTION_DOWN happened
    private int moveX; // the x where the ACTION_MOVE happened
    private int moveY; // the y where the ACTION_MOVE happened

    private int numColumns; // number of columns in the grid view
    private int topBound; // bounds defining the "boundary zone" where the view should scroll
    private int bottomBound;
    private boolean dragging = false; // flag indicating whether the user is actually dragging
    private boolean columnsFixed;
    private int columnWidth;
    private int horizontalSpacing;

    private Bitmap dragBitmap; // a scaled bitmap of the item users touched
    private View downView = null;    // grid item view that the user touched
    private View dragChildView = null; // content view of downView

    private Handler handler = new Handler(); // handler for posting delayed tasks
    private DragGridAdapter dragAdapter;
    private float dragScale = 1.2f;
    private boolean canReorder = true;

    /**
     * An interface defining drag events callbacks.
     */
    public interface DragMoveListener {

        void onItemMoved(int fromPosition, int toPosition);

        void onItemPicked(int position);

        void onItemDropped(int position);

        void onDragStart();

        void onDragEnd();

        void onDetached();

        void onDeleteReady();

        void onDeleteCanceled();

        boolean canSwapTo(int position);

        void onDeleteZoneEnter();

        void onDeleteZoneExit();
    }

    /**
     * An interface defining an adapter for use with dragging gridview. Primarily, the adapter
     * needs to provide a method for swapping items from positions 'from' and 'to'.
     */
    public interface DragGridAdapter {
        void swapItems(int from, int to);

        void removeItem(int position);

        void hideItem(int position);
    }

    private DragMoveListener dragMoveListener;    // call back when drag event occurs

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        // GridView's constructor applies XML attributes through the overridden setters. If a
        // column count was given there, columnsFixed is already true and the value is kept.
        // Otherwise -1 tells onMeasure to compute the count.
        if (!columnsFixed) {
            numColumns = -1;
        }
    }

    /**
     * Set a drag move listener (really just grab a reference to it so we can report events).
     */
    public void setDragMoveListener(DragMoveListener listener) {
        dragMoveListener = listener;
    }

    /**
     * The adapter used with this view must be an instance of 'DragGridAdapter'.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (!isInEditMode()) {
            // The type check is skipped in edit mode, so the layout editor can preview with any
            // adapter.
            if (!(adapter instanceof DragGridAdapter)) {
                throw new IllegalStateException("the adapter must be implements DragGridAdapter");
            }
            dragAdapter = (DragGridAdapter) adapter;
        }
    }

    @Override
    public void setNumColumns(int iNumColumns) {
        super.setNumColumns(iNumColumns);
        // An explicit column count turns off the column computation in onMeasure.
        columnsFixed = true;
        numColumns = iNumColumns;
    }

    @Override
    public void setColumnWidth(int iColumnWidth) {
        super.setColumnWidth(iColumnWidth);
        columnWidth = iColumnWidth;
    }

    @Override
    public void setHorizontalSpacing(int iHorizontalSpacing) {
        super.setHorizontalSpacing(iHorizontalSpacing);
        horizontalSpacing = iHorizontalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;

        widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // The count is computed only once, while numColumns is still -1. It feeds only this
        // class's shift animation; the superclass keeps its own setting. For example, with width
        // 1080, no padding, column width 300 and spacing 40: 1080/300 = 3, and 3*300 + 2*40 = 980
        // fits, so 3. With spacing 100, 1100 does not fit, so the count is 2. Without a column
        // width the count is 2.
        if (numColumns == -1) {
            int colCount;
            if(columnWidth > 0) {
                int colWidth = columnWidth;
                int avCol = Math.max(widthSize - getPaddingLeft() - getPaddingRight(), 0);
                colCount = avCol / colWidth;
                if (colCount > 0) {
                    while (colCount != 1) {
                        if (colWidth * colCount + (colCount - 1) * horizontalSpacing <= avCol) {
                            break;
                        }
                        colCount--;
                    }
                } else {
                    colCount = 1;
                }
            } else {
                colCount=2;
            }
            numColumns = colCount;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Records the touched item on ACTION_DOWN and cancels the pending tasks
     * on ACTION_UP and ACTION_MOVE.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();

                // Both start at the touched item. dragPosition then follows the item through
                // swaps, while originPosition keeps the start.
                dragPosition = originPosition = pointToPosition(downX, downY);

                if (dragPosition == AdapterView.INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }

                // get handles to the grid item view
                downView = getChildAt(dragPosition - getFirstVisiblePosition());
                dragChildView = ((ViewGroup) downView).getChildAt(0);

                // check if children coordinates and coordinate mapping
                int[] xy = new int[2];
                dragChildView.getLocationOnScreen(xy);

                // Auto-scroll zones are the top and bottom fifths of the grid. For example, a
                // height of 1000 scrolls above y 200 or below y 800.
                topBound = getHeight() / 5;
                bottomBound = getHeight() * 4 / 5;

                // item view
                dragChildView.setDrawingCacheEnabled(true);
                Bitmap bm = dragChildView.getDrawingCache();
                // The snapshot is taken on every down event, before any long press, so it is ready
                // when the drag starts. At scale 1.2 an item of 100x120 becomes 120x144. The cache
                // is destroyed once copied.
                dragBitmap = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * dragScale), (int) (bm.getHeight() * dragScale), true);
                dragChildView.destroyDrawingCache();
                break;
            case MotionEvent.ACTION_UP:
                // cleanup
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(autoScrollRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                // cancel long press task if user's finger has left the touched view
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // The item's left and top are in this grid's coordinates, the same space as the
                // event coordinates.
                if (isInsideView(downView, x, y) == false) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void postLongPress() {
        // The drag starts 10 ms later. It is cancelled if the finger lifts or leaves the touched
        // item first.
        handler.postDelayed(longPressRunnable, 10);
    }

    /**
     * Determine if coordinates are within the bounds of a view.
     */
    private boolean isInsideView(View view, int x, int y) {
        if (view == null) {
            return false;
        }

        int vX = view.getLeft();
        int vY = view.getTop();
        return x >= vX && x <= (vX + view.getWidth()) && y >= vY && y <= (vY + view.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Until the long-press task sets dragging and the floating image exists, touches get
        // normal grid handling such as scrolling and clicks.
        if (!dragging || dragImage == null) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();

                // check boundaries to see if we should scroll
                updateDragView(moveX, moveY, (int) ev.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                finishDrag((int) ev.getX(), (int) ev.getY(), (int) ev.getRawY());
                dragging = false;
                break;
        }

        return true; // block all touch events while dragging to the grid view
    }

    /**
     * Runnable posted by postLongPress() that starts the drag of the touched item.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Keeps parent views from taking over the rest of this gesture while dragging.
            requestDisallowInterceptTouchEvent(true);

            dragging = true;

            // let the user know they can now move the item
            vibrator.vibrate(30);
            // hide the view at that position while it's being dragged
            downView.setVisibility(View.INVISIBLE);

            if (dragMoveListener != null) {
                dragMoveListener.onDragStart();
            }

            showDragView(dragBitmap, downX, downY);
        }
    };

    /**
     * Create an image view and position it on the screen to show a drag is in progress.
     */
    private void showDragView(Bitmap bm, int eventX, int eventY) {
        windowParams = new WindowManager.LayoutParams();
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;

        int[] xy = new int[2];
        dragChildView.getLocationOnScreen(xy);

        // This is half the size gained by scaling, so the enlarged image stays centered over the
        // original. For example, width 100 at scale 1.2 gives 100/2 * 0.2 = 10 px.
        int offsetX = (int) (dragChildView.getWidth() / 2 * (dragScale - 1));
        int offsetY = (int) (dragChildView.getHeight() / 2 * (dragScale - 1));

        // Screen position of the image minus the touch point. Adding it to later event coordinates
        // keeps the finger at the same spot on the image.
        dragOffsetX = xy[0] - offsetX - eventX;
        dragOffsetY = xy[1] - offsetY - eventY;

        windowParams.x = xy[0] - offsetX;
        windowParams.y = xy[1] - offsetY;
        windowParams.alpha = 1.0f;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // FLAG_NOT_TOUCHABLE lets touches fall through to the grid, so this view keeps receiving
        // the move and up events.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        dragImage = new ImageView(getContext());
        dragImage.setImageBitmap(bm);

        dragContainer = new FrameLayout(getContext());

        dragContainer.addView(dragImage);
        windowManager.addView(dragContainer, windowParams);
    }

    /**
     * Remove the drag image view if it's been created.
     */
    private void hideDragView() {
        // Does nothing when no drag image exists, so it may be called when no drag is active.
        if (dragImage != null) {
            windowManager.removeView(dragContainer);
            dragContainer = null;
            dragImage = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removes the floating window so it does not outlive the grid.
        hideDragView();

        if (dragMoveListener != null) {
            dragMoveListener.onDetached();
        }
    }

    /**
     * Moves the drag image with the finger, swaps items if needed, starts auto scrolling
     * and reports whether the drag image is over the delete zone.
     */
    private void updateDragView(int x, int y, int rawY) {
        windowParams.x = x + dragOffsetX;
        windowParams.y = y + dragOffsetY;

        windowManager.updateViewLayout(dragContainer, windowParams);

        swapIfNeeded(x, y);

        // scroll if we are near the top or bottom.
        handler.removeCallbacks(autoScrollRunnable);
        handler.post(autoScrollRunnable);

        // The delete strip covers image tops more than 50 px above getDeleteViewBottom(). At
        // density 3 that is 165 + 30 = 195, so y below 145. AppEnvironment.isLayoutRtl() picks
        // which screen half counts as deleting. The listener is called without a null check, so it
        // must be set before a drag.
        if (windowParams.y + 50 < getDeleteViewBottom()) {
            boolean showInLeft = AppEnvironment.isLayoutRtl();
            boolean onLeft = (x < DensityUtils.getScreenWidth(getContext()) / 2);
            if ((showInLeft && !onLeft) || (!showInLeft && onLeft)) {
                dragMoveListener.onDeleteZoneEnter();
                dragMoveListener.onDeleteCanceled();
            } else {
                dragMoveListener.onDeleteZoneExit();
                dragMoveListener.onDeleteReady();
            }
        } else {
            dragMoveListener.onDeleteCanceled();
            dragMoveListener.onDeleteReady();
        }
    }

    private void swapIfNeeded(int x, int y) {
        int curPos = dragPosition;
        int targetPos = pointToPosition(x, y);
        // Gaps between items give INVALID_POSITION and are ignored.
        if (targetPos != curPos && targetPos != INVALID_POSITION) {
            // A true result from canSwapTo stops this swap.
            if (dragMoveListener.canSwapTo(targetPos)) {
                return;
            }
            // canReorder is false while a shift animation runs, so moves made during it are not
            // applied.
            if (canReorder) {
                dragMoveListener.onItemMoved(curPos, targetPos);
                dragAdapter.swapItems(dragPosition, targetPos);
                dragAdapter.hideItem(targetPos);
                final ViewTreeObserver observer = getViewTreeObserver();

                // The shift waits for the next layout after the adapter change and runs once.
                // Until it runs, dragPosition still holds the old slot.
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        observer.removeOnPreDrawListener(this);
                        animateShift(dragPosition, targetPos);
                        dragPosition = targetPos;
                        return true;
                    }
                });
            }
        }
    }

    private AnimatorSet createTranslateAnimator(View target, float startX, float endX, float startY, float endY) {
        ObjectAnimator translateX = ObjectAnimator.ofFloat(target, "translationX", startX, endX);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(target, "translationY", startY, endY);
        AnimatorSet animators = new AnimatorSet();
        animators.playTogether(translateX, translateY);
        return animators;
    }

    private void animateShift(int startPosition, int endPosition) {
        boolean isForward = endPosition > startPosition ? true : false;
        List<Animator> resultList = new LinkedList<Animator>();
        if (isForward) {
            for (int pos = startPosition; pos < endPosition; pos++) {
                View view = getChildAt(pos - getFirstVisiblePosition());

                if (view == null) {
                    // An item outside the visible children aborts the whole animation, so the
                    // items appear in their new places without moving.
                    return;
                }

                // Each view slides in from the slot after it. A view in the last column comes from
                // the first column of the next row. With 4 columns, position 3 starts 3 widths
                // left and one row down.
                if ((pos + 1) % numColumns == 0) {
                    resultList.add(createTranslateAnimator(view, -view.getWidth() * (numColumns - 1), 0, view.getHeight(), 0));
                } else {
                    resultList.add(createTranslateAnimator(view, view.getWidth(), 0, 0, 0));
                }
            }
        } else {
            for (int pos = startPosition; pos > endPosition; pos--) {
                View view = getChildAt(pos - getFirstVisiblePosition());

                if (view == null) {
                    return;
                }

                // Backward: each view slides in from the slot before it. A view in the first
                // column comes from the last column of the row above.
                if ((pos + numColumns) % numColumns == 0) {
                    resultList.add(createTranslateAnimator(view, view.getWidth() * (numColumns - 1), 0, -view.getHeight(), 0));
                } else {
                    resultList.add(createTranslateAnimator(view, -view.getWidth(), 0, 0, 0));
                }
            }
        }

        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(resultList);
        resultSet.setDuration(300);
        resultSet.setInterpolator(new AccelerateDecelerateInterpolator());
        resultSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Blocks further swaps for the 300 ms the shift takes.
                canReorder = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                canReorder = true;
            }
        });
        resultSet.start();
    }

    /**
     * Makes sure that the item being dragged is made visible again.
     */
    private void finishDrag(int x, int y, int rawY) {
        // dragPosition holds the item's latest slot after any swaps.
        View dropView = getChildAt(dragPosition - getFirstVisiblePosition());
        if (dropView != null) {
            dropView.setVisibility(View.VISIBLE);
        }
        // show all hided views
        dragAdapter.hideItem(-1);
        hideDragView();
        if (dragMoveListener != null) {
            dragMoveListener.onDragEnd();
        }
        // Uses the same 50 px strip and the same halves as updateDragView: the half it highlights
        // as deleting reports a pick and removes the item; the other half reports a drop.
        if (windowParams.y + 50 < getDeleteViewBottom()) {
            boolean showInLeft = AppEnvironment.isLayoutRtl();
            boolean onLeft = (x < DensityUtils.getScreenWidth(getContext()) / 2);
            if (showInLeft == onLeft) {
                dragMoveListener.onItemDropped(dragPosition);
            } else {
                dragMoveListener.onItemPicked(dragPosition);
                dragAdapter.removeItem(dragPosition);
            }
        }
    }

    /**
     * Runnable that scrolls the grid view by a fixed step every 25 ms
     * while the dragged item is beyond the top or bottom bounds.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (getFirstVisiblePosition() == 0 || (getLastVisiblePosition() == (getCount()) - 1)) {
                handler.removeCallbacks(autoScrollRunnable);
            }

            // moveY is in grid coordinates and is compared with the fifths set on down. At 20 px
            // every 25 ms, the grid scrolls about 800 px per second while the finger stays in a
            // zone.
            int scrollBy = 0;
            if (moveY > bottomBound) {
                scrollBy = SCROLL_STEP;
                handler.postDelayed(autoScrollRunnable, 25);
            } else if (moveY < topBound) {
                scrollBy = -SCROLL_STEP;
                handler.postDelayed(autoScrollRunnable, 25);
            } else {
                handler.removeCallbacks(autoScrollRunnable);
            }
            smoothScrollBy(scrollBy, 10);
        }
    };

    /**
     * Reads the top of the visible frame, so the context must be an Activity. A 0 result falls
     * back to the internal dimension via reflection. If that fails, 0 is returned.
     */
    private static int getStatusBarHeight(Context context) {
        Rect r = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int statusBarHeight = r.top;
        if (statusBarHeight == 0) {
            // fall back to the internal status bar dimension via reflection
            Class<?> screenClass;
            try {
                screenClass = Class.forName("com.android.internal.R$dimen");
                Object obj = screenClass.newInstance();
                int height = Integer.parseInt(screenClass.getField("status_bar_height").get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    private int getDeleteViewBottom() {
        // 55 dp plus 30 px; at density 2 that is 110 + 30 = 140 px.
        return DensityUtils.dpToPx(SuperBoostApplication.getInstance(), 55.0F) + 30;
    }
}
