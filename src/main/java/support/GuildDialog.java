/*
 * Sends its three clicks to a single listener and turns cancelling off, so back presses and
 * outside touches leave it open.
 */
package support;

import android.app.Activity;

import com.zenberia.multiple.account.tool.R;

import ads2.ScreenWidthDialog;

/**
 * First-run guide: what the app does and why it asks for storage, a start button and links to the
 * terms of service and the privacy policy. Only the start button closes it.
 */
public class GuildDialog extends ScreenWidthDialog {
    private Listener listener;

    public GuildDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_start_guild);
        setCancelable(false);
        // listener is read at click time without a null check, so setListener must be called
        // before the dialog can be clicked.
        findViewById(R.id.btn_guild_start).setOnClickListener(v -> listener.onStartButtonClick());
        findViewById(R.id.tv_guild_terms).setOnClickListener(v -> listener.onTermsClick());
        findViewById(R.id.tv_guild_privacy).setOnClickListener(v -> listener.onPrivacyClick());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onStartButtonClick();

        void onTermsClick();

        void onPrivacyClick();
    }
}
