/*
 * Inflates dialog_bit32 in the constructor, so the finder calls in the setters work as soon as the
 * dialog exists. Each listener setter replaces any listener set earlier on that view. The package
 * name is only stored here and is never used by the dialog itself.
 */
package ads2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenberia.multiple.account.tool.R;

/**
 * Tells that an app runs only with the 32-bit plugin: close, install the plugin, or contact us.
 * It keeps the package it is shown for, so the listeners can read it back.
 */
public class Bit32Dialog extends ScreenWidthDialog {
    private final TextView messageView;
    /**
     * Null until setPackageName is called.
     */
    private String packageName;

    public Bit32Dialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_bit32);
        messageView = findViewById(R.id.tv_bit32_message);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_bit32_close).setOnClickListener(listener);
    }

    public void setOnInstallClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_bit32_install).setOnClickListener(listener);
    }

    public void setContactUsListener(View.OnClickListener listener) {
        findViewById(R.id.tv_bit32_contact).setOnClickListener(listener);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppName(String appName) {
        // The app name fills the resource's format argument, and each call replaces the text shown
        // before.
        messageView.setText(getContext().getString(R.string.bit32_message, appName));
    }
}
