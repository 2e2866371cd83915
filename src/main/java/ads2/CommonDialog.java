/*
 * Builds a simple alert-style dialog. The builder collects texts, listeners and cancel flags, and
 * create() makes a new CommonDialog, whose layout is inflated in its constructor, then fills each
 * text view and button from them. Any text left null or empty hides its view, so a title, message
 * or button that was never set does not appear. Each create() call returns a separate dialog, and
 * the builder can be reused.
 */
package ads2;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenberia.multiple.account.tool.R;

/**
 * Title, message and up to two buttons. A button runs its listener and then closes the dialog.
 */
public class CommonDialog extends ScreenWidthDialog {

    public CommonDialog(Context context) {
        super(context);
        // Inflated here so that create() can find and fill the views before the dialog is shown.
        setContentView(R.layout.dialog_common);
    }

    private void setText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        // Null or empty text hides the view entirely; a builder with no negative button leaves
        // btn_negative GONE.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * which is passed through to the listener, so one listener shared by both buttons can tell
     * them apart.
     */
    private void setButton(int id, String text, final DialogInterface.OnClickListener listener, final int which) {
        setText(id, text);
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CommonDialog.this, which);
                }
                // Closes the dialog even when there is no listener, and only after the listener
                // has run.
                dismiss();
            }
        });
    }

    public static class CommonDialogBuilder {
        private final Context context;
        private String title, message, positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        /**
         * Both flags default to true, so the back key and taps outside close the dialog unless the
         * caller turns them off.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public CommonDialogBuilder(Context context) {
            this.context = context;
        }

        public CommonDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public CommonDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public CommonDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CommonDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context);
            dialog.setText(R.id.tv_title, title);
            dialog.setText(R.id.tv_message, message);
            dialog.setButton(R.id.btn_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            dialog.setButton(R.id.btn_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }
}
