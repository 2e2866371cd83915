/*
 * Dialog with a text field and OK and cancel buttons. Both buttons only forward to the Listener
 * set through setListener.
 */
package ads2;

import android.content.Context;
import android.widget.EditText;

import com.zenberia.multiple.account.tool.R;

/**
 * Asks for the name of a home shortcut. OK hands the text as typed, blank included, to the
 * listener; cancel and OK leave dismissing to it.
 */
public class ShortcutNameDialog extends ScreenWidthDialog {
    private final EditText nameEdit;
    private Listener listener;

    public ShortcutNameDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_shortcut_name);
        nameEdit = findViewById(R.id.et_shortcut_name);
        // The listener is read when a button is clicked, so setListener must be called before the
        // dialog can be tapped.
        findViewById(R.id.btn_shortcut_ok).setOnClickListener(v -> listener.onConfirm(nameEdit.getText().toString()));
        findViewById(R.id.btn_shortcut_cancel).setOnClickListener(v -> listener.onCancel());
    }

    public void setDefaultName(String name) {
        nameEdit.setText(name);
        // Puts the cursor after the last character. A null name throws here.
        nameEdit.setSelection(name.length());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onConfirm(String shortcutName);

        void onCancel();
    }
}
