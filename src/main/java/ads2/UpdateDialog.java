/*
 * Update prompt dialog. initView fills in the text from UpdateHelper's stored config, hides the
 * cancel button when the update is forced, and attaches whatever click listeners were set
 * beforehand.
 */
package ads2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenberia.multiple.account.tool.R;

/**
 * The update prompt: the lines of the stored update config, an update button and, unless the
 * update is forced, a cancel button. What the buttons do is the caller's.
 */
public class UpdateDialog extends BaseDialog {
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener updateClickListener;

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The two listener fields are read only in initView. A listener set after initView has run is
     * not attached to its button.
     */
    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancelClickListener = listener;
    }

    public void setOnUpdateClickListener(View.OnClickListener listener) {
        updateClickListener = listener;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_update);
        // The config is read anew on each initView, so the text and the forced state reflect the
        // stored config at that moment.
        UpdateConfig config = UpdateHelper.getConfig();
        ((TextView) findViewById(R.id.tv_update_info)).setText(UpdateHelper.formatUpdateInfo(config.updateInfo));
        View cancel = findViewById(R.id.btn_update_cancel);
        // A forced update shows no cancel button, leaving the update button as the only button.
        cancel.setVisibility(config.forceUpdate ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(cancelClickListener);
        findViewById(R.id.btn_update).setOnClickListener(updateClickListener);
    }
}
