/*
 * The content is built in initView, which BaseDialog calls from onCreate, so the button exists
 * only once the dialog has been created.
 */
package ads2;

import android.content.Context;
import android.view.View;

import com.zenberia.multiple.account.tool.R;

/**
 * Asks the user to invite friends; the button closes the dialog and tells the listener.
 */
public class InviteDialog extends BaseDialog {
    private final Listener listener;

    public InviteDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_invite);
        findViewById(R.id.btn_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first and then calls the listener, which must not be null
                // because it is called without a check.
                dismiss();
                listener.onInviteClick();
            }
        });
    }

    public interface Listener {
        void onInviteClick();
    }
}
