/*
 * Sets up the rating layout and updates the button text on every rating change. Click handling is
 * left to the three setters, which attach the caller's listeners to the layout's views.
 */
package core;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenberia.multiple.account.tool.R;

import ads2.ScreenWidthDialog;

/**
 * The rate prompt: five stars, a button that reads "submit" at five stars and "feedback" below
 * that, a close icon and a cancel link.
 */
public class FiveStarDialog extends ScreenWidthDialog {
    private final TextView submitView;

    public FiveStarDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_five_star);
        submitView = (TextView) findViewById(R.id.tv_submit);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // Compares against the bar's own star count, not a fixed 5: on a five-star bar,
                // 5.0 reads submit and 4.5 reads feedback. fromUser is ignored, so programmatic
                // rating changes switch the text too.
                submitView.setText(rating >= bar.getNumStars() ? R.string.submit : R.string.feedback);
            }
        });
    }

    public void setSubmitListener(View.OnClickListener listener) {
        submitView.setOnClickListener(listener);
    }

    public void setCloseListener(View.OnClickListener listener) {
        // Looks the view up again on each call instead of keeping a field.
        findViewById(R.id.iv_close).setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        findViewById(R.id.tv_cancel).setOnClickListener(listener);
    }
}
