/*
 * Finds its three views once in the constructor and exposes setters for their text and clicks. The
 * dialog reacts to nothing on its own, so closing and starting are left entirely to the listeners
 * passed in.
 */
package core;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenberia.multiple.account.tool.R;

import ads2.ScreenWidthDialog;

/**
 * The free-trial offer: a description, a start button and a close button.
 */
public class FreeTrialDialog extends ScreenWidthDialog {
    private final Button startButton;
    private final TextView descriptionView;
    private final View closeView;

    public FreeTrialDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_free_trial);
        startButton = (Button) findViewById(R.id.btn_start);
        descriptionView = (TextView) findViewById(R.id.tv_desc);
        closeView = findViewById(R.id.iv_close);
    }

    public void setStartListener(View.OnClickListener listener) {
        startButton.setOnClickListener(listener);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public void setButtonText(String text) {
        startButton.setText(text);
    }

    public void setDescription(String text) {
        descriptionView.setText(text);
    }
}
