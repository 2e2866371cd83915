/*
 * A centred column of spinner, message and button. LOADING shows only the spinner, and any other
 * state shows only the message and button. The page supplies the texts and the button's click
 * handler.
 */
package com.zenberia.multiple.account.tool.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Overlay for a page that loads: a spinner while loading, or a message with a retry button.
 */
public class HintView extends LinearLayout {

    public enum State {LOADING, NETWORK_ERROR}

    private final ProgressBar progressBar;
    private final TextView messageView;
    private final Button actionButton;

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        actionButton = new Button(context);
        addView(progressBar);
        addView(messageView);
        addView(actionButton);
    }

    public void showState(State state) {
        // Passes no texts, so the message and the button label are both cleared.
        showState(state, null, null);
    }

    public void showState(State state, String msg, String btn) {
        boolean loading = state == State.LOADING;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        messageView.setVisibility(loading ? View.GONE : View.VISIBLE);
        actionButton.setVisibility(loading ? View.GONE : View.VISIBLE);
        // Texts are set in every state, so a LOADING call also wipes the error text.
        messageView.setText(msg);
        actionButton.setText(btn);
    }

    public void setErrorListener(OnClickListener listener) {
        // Only the button reacts; the rest of the overlay gets no click handler from here.
        actionButton.setOnClickListener(listener);
    }
}
