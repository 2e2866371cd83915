/*
 * Draws a 3x3 grid of dots, kept square, and turns one touch drag into an ordered list of distinct
 * cells. ACTION_DOWN clears the old pattern and starts a new one. Each DOWN or MOVE point near an
 * unused dot appends that cell, reports progress and redraws. ACTION_UP reports the list, or an
 * abort when no dot was hit. Every touch calls the listener, so setOnPatternListener has to come
 * first. The display mode only picks the colour, and clearPattern resets it to Correct.
 */
package com.zenberia.multiple.account.tool.applock.view.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.zenberia.multiple.account.tool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots. A drag through the dots draws a pattern, reported to the listener when the
 * finger lifts.
 */
public class LockPatternView extends View {

    public enum DisplayMode {Correct, Wrong}

    public interface PatternListener {
        void onPatternStart();

        void onPatternDetected(List<PatternCell> pattern);

        void onPatternAborted();

        void onPatternProgress(List<PatternCell> pattern);
    }

    /**
     * Exactly nine instances exist, made once in the static block, so cells compare by identity
     * and pattern.contains works without an equals override.
     */
    public static class PatternCell {
        private static final PatternCell[][] CELLS = new PatternCell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new PatternCell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Row and column must each be 0 to 2; anything else throws ArrayIndexOutOfBoundsException.
         */
        public static PatternCell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    private final List<PatternCell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedback;

    /** supportSkin is not used: the view has one look. */
    public LockPatternView(Context context, boolean supportSkin) {
        super(context);
        paint.setStrokeWidth(12);
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square: a 600 x 900 measurement becomes 600 x 600.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    private float centerX(int column) {
        // Dot centres sit at 1/6, 3/6 and 5/6 of the side; with a width of 600, column 2 is at
        // 500.
        return getWidth() * (column * 2 + 1) / 6f;
    }

    private float centerY(int row) {
        return getHeight() * (row * 2 + 1) / 6f;
    }

    /** The cell whose dot lies within a quarter cell of the point, or null. */
    private PatternCell cellAt(float x, float y) {
        // Picks the cell the point lies in: x = 550 on a width of 600 gives column 2, while x =
        // 600 gives 3 and is rejected below.
        int column = (int) (x * 3 / getWidth());
        int row = (int) (y * 3 / getHeight());
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        // The allowed box reaches a twelfth of the side each way, a quarter of a cell. With width
        // 600 the middle column takes x from 250 to 350. A small negative coordinate truncates to
        // index 0 but fails here.
        if (Math.abs(x - centerX(column)) > getWidth() / 12f || Math.abs(y - centerY(row)) > getHeight() / 12f) {
            return null;
        }
        return PatternCell.of(row, column);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                listener.onPatternStart();
                addCell(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                addCell(event);
                return true;
            case MotionEvent.ACTION_UP:
                if (pattern.isEmpty()) {
                    listener.onPatternAborted();
                } else {
                    // The listener gets a copy, so it can keep the list while a later drag clears
                    // this one.
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                return true;
            default:
                // Other actions, ACTION_CANCEL among them, keep the pattern and report nothing.
                return super.onTouchEvent(event);
        }
    }

    private void addCell(MotionEvent event) {
        PatternCell cell = cellAt(event.getX(), event.getY());
        // A point off every dot, or on a used one, adds nothing; a dot that a fast move jumps over
        // is not filled in.
        if (cell == null || pattern.contains(cell)) {
            return;
        }
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        listener.onPatternProgress(new ArrayList<>(pattern));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = getResources().getColor(displayMode == DisplayMode.Wrong ? R.color.lock_wrong : R.color.lock_dot, null);
        paint.setColor(color);
        // Radius is 1/24 of the side: 25 on a 600 side with 200-wide cells. Selected dots are
        // drawn at twice that.
        float radius = Math.min(getWidth(), getHeight()) / 24f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean on = pattern.contains(PatternCell.of(row, column));
                canvas.drawCircle(centerX(column), centerY(row), on ? radius * 2 : radius, paint);
            }
        }
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell from = pattern.get(i - 1);
            PatternCell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), paint);
        }
    }
}
