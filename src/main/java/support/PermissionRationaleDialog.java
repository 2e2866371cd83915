/*
 * Shows the rationale layout with cancelling turned off, so back presses and outside touches don't
 * close it.
 */
package support;

import android.content.Context;
import android.view.View;

import com.zenberia.multiple.account.tool.R;

import ads2.ScreenWidthDialog;

/**
 * Says why storage access is needed before the system asks for it; its button starts the request.
 */
public class PermissionRationaleDialog extends ScreenWidthDialog {

    public PermissionRationaleDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_permission_rationale);
        setCancelable(false);
    }

    public void setOnStartClickListener(View.OnClickListener listener) {
        // The dialog adds no handling of its own; the listener has to start the request and
        // dismiss the dialog.
        findViewById(R.id.btn_rationale_start).setOnClickListener(listener);
    }
}
