/*
 * Wraps the child EditText whose id is editor and reacts to each edit after it is made. Each edit
 * that leaves text posts message 12 to the handler. Once enableLimit has run, each edit also
 * chooses a maximum length of 15 or 200 with StringUtil.needsShortLimit and reinstalls a
 * LengthFilter. onFinishInflate must run before getComment or enableLimit, because both use the
 * editor it finds.
 */
package com.zenberia.multiple.account.tool.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.util.StringUtil;

/**
 * Editor wrapper that tells a parent handler about non-empty edits. Once enableLimit is called, it
 * also switches the editor's length limit between 15 and 200.
 */
public class CommentEditorLayout extends LinearLayout {
    /**
     * This is null until setHandler is called, so edits made before that post nothing.
     */
    private Handler handler = null;

    private static final int MIN_COMMENT_LENGTH = 10;

    /**
     * Because this is static, the last length chosen by any instance is shared by all of them and
     * is what a later enableLimit installs. For example, it is 15 if another editor last saw
     * short-limit text.
     */
    private static int maxCommentLength = 200;
    private boolean limitEnabled = false;
    private EditText editor;

    public CommentEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editor = findViewById(R.id.editor);
        editor.addTextChangedListener(textWatcher);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // notify parent
            // Message 12 is sent on every change that leaves at least one character, including
            // text that is only whitespace.
            if (handler != null && s.toString().length() > 0) {
                // A new Message is built each time; what=12 is the whole signal and no text is
                // attached.
                Message m = new Message();
                m.what = 12;
                handler.sendMessage(m);
            }
            // The filter is replaced on every edit. A LengthFilter only limits later input, so
            // text already longer than 15 is not cut when the limit drops from 200.
            if (limitEnabled) {
                if (StringUtil.needsShortLimit(s.toString())) {
                    maxCommentLength = 15;
                } else {
                    maxCommentLength = 200;
                }
                editor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCommentLength)});
            }
        }
    };

    public String getComment() {
        return editor.getText().toString();
    }

    /**
     * Installs the current shared length at once, 200 unless some edit already chose 15, so the
     * limit holds even before the next edit.
     */
    public void enableLimit() {
        limitEnabled = true;
        editor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCommentLength)});
    }
}
