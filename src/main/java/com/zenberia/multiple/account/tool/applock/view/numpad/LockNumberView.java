/*
 * Builds its keys in code and keeps only a digit count for the dots. The digits themselves go to
 * the listener, which must hold the PIN and decide when it is done. After finishInput the keys do
 * nothing until reset, and showWrong recolors the current dots.
 */
package com.zenberia.multiple.account.tool.applock.view.numpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenberia.multiple.account.tool.R;

/**
 * A PIN pad: a row of dots for the digits typed so far over the keys 1-9, clear, 0 and delete.
 */
public class LockNumberView extends LinearLayout implements View.OnClickListener {

    public interface NumberPadListener {
        void onDigitPressed(int digit);

        void onDelete();

        void onClear();
    }

    /**
     * The order runs row by row, three keys per row, giving four rows. onClick tells keys apart by
     * these labels, so changing a label means changing its test too.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "C", "0", "<"};

    private final TextView dotsView;
    private NumberPadListener listener;
    private boolean tactileFeedback;
    private boolean inputFinished;
    /**
     * Number of dots shown. It is not capped and is never checked against the listener's own
     * state.
     */
    private int count;

    public LockNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        dotsView = new TextView(context);
        dotsView.setGravity(Gravity.CENTER);
        dotsView.setTextSize(32);
        addView(dotsView);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row starts at indexes 0, 3, 6 and 9, so row is set before the first key is
            // added to it.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            Button key = new Button(context);
            key.setText(KEYS[i]);
            key.setOnClickListener(this);
            row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Starts with no dots, in the normal color.
        reset();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setOnNumPadListener(NumberPadListener listener) {
        this.listener = listener;
    }

    /** Keys are ignored until reset. */
    public void finishInput() {
        inputFinished = true;
    }

    public void reset() {
        inputFinished = false;
        count = 0;
        showDots(R.color.lock_dot);
    }

    public void showWrong() {
        // Keeps the count and only changes the color. The next accepted key redraws the dots in
        // the normal color.
        showDots(R.color.lock_wrong);
    }

    private void showDots(int colorId) {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < count; i++) {
            dots.append('\u25CF');
        }
        dotsView.setText(dots);
        // getColor with a theme argument needs API 23 or later.
        dotsView.setTextColor(getResources().getColor(colorId, null));
    }

    @Override
    public void onClick(View v) {
        // Without a listener, presses are ignored entirely and the dots stay as they are.
        if (inputFinished || listener == null) {
            return;
        }
        if (tactileFeedback) {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        // Keys are told apart by their text, which relies on every click source being one of the
        // buttons built above.
        String key = ((Button) v).getText().toString();
        if ("C".equals(key)) {
            count = 0;
            listener.onClear();
        } else if ("<".equals(key)) {
            // Delete at zero dots stays at zero but still tells the listener.
            count = Math.max(0, count - 1);
            listener.onDelete();
        } else {
            count++;
            // The remaining labels are the digits 0 to 9, so parseInt always gets a single digit.
            listener.onDigitPressed(Integer.parseInt(key));
        }
        showDots(R.color.lock_dot);
    }
}
