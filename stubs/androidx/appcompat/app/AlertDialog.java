// Stand-in for the scrambled AndroidX AlertDialog (androidx.appcompat): a platform
// AlertDialog. Builder: b(message) sets the message, a(text, listener) the positive button,
// b(text, listener) the negative one, a(boolean) cancelable, b() creates.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private final int themeResId;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder b(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder b(int messageId) {
            return b(context.getText(messageId));
        }

        public Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder a(int textId, DialogInterface.OnClickListener listener) {
            return a(context.getText(textId), listener);
        }

        public Builder b(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder b(int textId, DialogInterface.OnClickListener listener) {
            return b(context.getText(textId), listener);
        }

        public Builder a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog b() {
            AlertDialog dialog = new AlertDialog(context, themeResId);
            dialog.setMessage(message);
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
