/*
 * An indeterminate progress bar, built in code, inside a dialog that uses the dialog style.
 */
package ads2;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.zenberia.multiple.account.tool.R;

/**
 * A spinner that cannot be cancelled by the user; the caller dismisses it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(new ProgressBar(context));
        // The back key and taps outside do nothing, so the dialog stays until dismiss is called.
        setCancelable(false);
    }
}
