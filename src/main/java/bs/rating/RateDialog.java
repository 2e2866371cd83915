/*
 * Star-rating dialog that loads an optional RateDialogConfig in onCreate. It styles its title,
 * buttons and stars from theme attributes, then lets that config override texts, colors and the
 * starting rating. When the window attaches and the config enables it, a short animation sweeps
 * the stars before settling on a default rating. The OK button's label follows the current rating,
 * and clicks dismiss the dialog before reporting to the Callback. Without a config, only theme
 * styling and the clamped initial rating apply.
 */
package bs.rating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import bs.config.RateDialogConfig;
import app.log2.DebugLog;
import bs.store.ConfigStore;
import com.zenberia.multiple.account.framework.utils.DensityUtils;

import com.verk.touch.R;
import com.caltezo.sunny.StringDecoder;

public class RateDialog extends Dialog implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    private TextView cancelButton;
    private TextView okButton;
    private TextView titleView;
    private RatingBar ratingBar;


    /**
     * Counter advanced on each animation repeat. Taken modulo 6, it cycles the shown rating
     * through 0 to 5.
     */
    private int animationStep = 0;
    private Callback listener;
    /**
     * Rating shown before the config applies. Values outside 0 to 5 become 3 in onCreate, and a
     * config default rating in range overrides it.
     */
    private float initialRating;
    /**
     * Null when loading fails. The animation, which reads it later, is only started after
     * onAttachedToWindow checks it.
     */
    private RateDialogConfig config;


    public RateDialog(Context context) {
        super(context);
        // Taps outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
    }


    /**
     * Runs a 200 ms animator repeated 10 times, so 11 passes and about 2.2 s in all. The 10
     * repeats show step % 6, giving 1,2,3,4,5,0,1,2,3,4. At the end it shows 5 stars, then 500 ms
     * later settles on the config default if that is above 0 and at most 5, otherwise 3.
     */
    private void startStarAnimation() {
        animationStep = 0;
        ratingBar.setRating(0);
        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
                                 @Override
                                 public void onAnimationEnd(Animator animation) {
                                     if( ratingBar != null ) {
                                         ratingBar.setRating(5);
                                         ratingBar.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 if (ratingBar != null) {
                                                     if (config.getDefaultRating() > 0 && config.getDefaultRating() <= 5) {
                                                         ratingBar.setRating(config.getDefaultRating());
                                                     } else {
                                                         ratingBar.setRating(3);
                                                     }
                                                 }
                                             }
                                         }, 500);
                                     }
                                 }

                                 @Override
                                 public void onAnimationRepeat(Animator animation) {
                                     ratingBar.setRating((++animationStep)%6);

                                 }
                             });
        animator.setRepeatCount(10);
        animator.start();
    }




    /**
     * Button text color: the theme's colorRateButtonText if set, otherwise the accent color from
     * getAccentColor.
     */
    private int getButtonTextColor() {
        int accentColor = getAccentColor();
        try {
            TypedArray a = getContext().obtainStyledAttributes(new int[]{R.attr.colorRateButtonText});
            accentColor = a.getColor(0, accentColor);
            a.recycle();
        } catch (Exception e) {
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
        return accentColor;
    }

    /**
     * Reads colorAccent from the device-default theme, falling back to black when the attribute is
     * missing or reading throws.
     */
    private int getAccentColor() {
        int accentColor = Color.BLACK;
        try {
            TypedArray a = getContext().obtainStyledAttributes(android.R.style.Theme_DeviceDefault, new int[]{android.R.attr.colorAccent});
            accentColor = a.getColor(0, accentColor);
            a.recycle();
        } catch (Exception e) {
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
        return accentColor;
    }

    /**
     * Returns the theme's colorRatingBar, or white when it is unset or reading fails.
     * applyRatingBarColor treats white as no tint, so an explicit white also leaves the stars
     * untinted.
     */
    private int getRatingBarColor() {
        try {
            TypedArray a = getContext().obtainStyledAttributes(new int[]{R.attr.colorRatingBar});
            try {
                if( a.hasValue(0) ) return a.getColor(0, Color.WHITE);
            } finally {
                a.recycle();
            }
        } catch (Exception e) {
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
        return Color.WHITE;
    }

    /**
     * Size in pixels from the theme's textSize. If that is unset or reading throws, it falls back
     * to 16 dp converted to pixels.
     */
    private float getTextSize() {
        try {
            TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.textSize});
            try {
                return a.getDimension(0, DensityUtils.dpToPx(getContext(), 16));
            } finally {
                a.recycle();
            }

        } catch (Exception e) {
        }
        return DensityUtils.dpToPx(getContext(), 16);
    }


    /**
     * Priority is colorRateTitleText, then textColorPrimary, then the accent color. If reading
     * throws, the accent color is returned.
     */
    private int getTitleColor() {
        int accentColor = getAccentColor();
        try {
            TypedArray a = getContext().obtainStyledAttributes(new int[]{R.attr.colorRateTitleText, android.R.attr.textColorPrimary });
            try {
                int primaryColor = a.getColor(1, accentColor);
                if( a.hasValue(0) ) return a.getColor(0, primaryColor);
                return primaryColor;
            } finally {
                a.recycle();
            }
        } catch (Exception e) {
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }

        return accentColor;
    }

    /**
     * Color.parseColor fails on a null or malformed string, so an absent or bad config color falls
     * back to the theme button color.
     */
    private int parseButtonColor( String color ) {
        try {
            return Color.parseColor(color);
        } catch (Exception e ) {}
        return getButtonTextColor();
    }

    /**
     * Same fallback as parseButtonColor, but to the theme title color.
     */
    private int parseTitleColor( String color ) {
        try {
            return Color.parseColor(color);
        } catch (Exception e ) {}
        return getTitleColor();
    }

    /**
     * Below Lollipop it filters layer 2 of the progress LayerDrawable; from Lollipop on it sets a
     * progress tint list. Any exception or error is swallowed, leaving the default star colors.
     */
    private void applyRatingBarColor() {
        int ratingColor = getRatingBarColor();
        if( ratingColor == Color.WHITE ) return;

        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
                LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(ratingColor, PorterDuff.Mode.SRC_IN);
            } else {
                ColorStateList color = ColorStateList.valueOf(ratingColor);
                ratingBar.setProgressTintList(color);
            }
        } catch (Exception | Error ignored ) {
        }
    }


    /**
     * Non-empty config texts replace the layout's, and a default rating above 0 and at most 5
     * overrides initialRating. The title and button colors are always reset, falling back to theme
     * colors when the config string does not parse.
     */
    private void applyConfig() {
        if( config != null ) {
            if (config.getDefaultRating() > 0 && config.getDefaultRating() <= 5) ratingBar.setRating(config.getDefaultRating());

            if (!TextUtils.isEmpty(config.getTitle())) titleView.setText(config.getTitle());
            titleView.setTextColor(parseTitleColor(config.getTitleTextColor()));

            if (!TextUtils.isEmpty(config.getOkText())) okButton.setText(config.getOkText());
            okButton.setTextColor(parseButtonColor(config.getOkTextColor()));

            if (!TextUtils.isEmpty(config.getCancelText())) cancelButton.setText(config.getCancelText());
            cancelButton.setTextColor(parseButtonColor(config.getCancelTextColor()));

            // INVISIBLE hides the cancel button but keeps its space in the layout.
            cancelButton.setVisibility(config.isCancelVisible() ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * Sets the dialog to 95% of the screen width: a 1080 px display gives 1026 px.
     */
    private void adjustWidth() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        float windowWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        float dialogWidth = windowWidth * 0.95F;
        params.width = (int) dialogWidth;
        getWindow().setAttributes(params);
    }


    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void setInitialRating(float initialRating) {
        this.initialRating = initialRating;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation starts on attach rather than in onCreate, and only when a loaded config
        // enables it.
        if( config != null && config.isAnimationEnabled() ) startStarAnimation();
    }

    @Override
    public void onClick(View v) {
        // Dismisses before notifying, so the listener runs with the dialog already closing.
        dismiss();

        if (v.getId() == R.id.dlg_ok) {
            // Only exactly five stars counts as a rating; anything lower, such as 4.0, goes to
            // feedback.
            if (ratingBar.getRating() == 5) {
                if (listener != null) listener.onRated();
            } else {
                if (listener != null) listener.onFeedback();
            }

        } else if (v.getId() == R.id.dlg_cancel) {
            if (listener != null) listener.onCancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Lookup failures, including a stored value of the wrong type, are ignored and leave
            // config null.
            config = (RateDialogConfig)ConfigStore.getInstance(getContext()).get(StringDecoder.decode(""));
        } catch (Exception ignored) {}
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hbs_rate_app);


        ratingBar = findViewById(R.id.ratebar);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1.0f);
        ratingBar.setOnRatingBarChangeListener(this);

        okButton = findViewById(R.id.dlg_ok);
        titleView = findViewById(R.id.bs_title);
        // Theme colors and text size are set here so that applyConfig at the end can override
        // them.
        titleView.setTextColor(getTitleColor());

        cancelButton = findViewById(R.id.dlg_cancel);
        cancelButton.setTextColor(getButtonTextColor());
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        cancelButton.setOnClickListener(this);

        okButton = findViewById(R.id.dlg_ok);
        okButton.setTextColor(getButtonTextColor());
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        okButton.setOnClickListener(this);

        adjustWidth();

        // A negative or above-5 initial rating becomes 3; 0 is kept.
        if (initialRating < 0 || initialRating > 5) initialRating = 3;
        ratingBar.setRating(initialRating);
        applyRatingBarColor();
        // Runs last so config texts, colors and default rating override everything set above.
        applyConfig();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Relabels OK only when the config supplies no OK text. Five stars shows the rate-us
        // string and anything else the feedback string, matching the branches in onClick.
        if(config==null || TextUtils.isEmpty(config.getOkText())) {
            if (rating == 5) {
                okButton.setText(R.string.hbs_rate_us);
            } else {
                okButton.setText(R.string.hbs_feedback);
            }
        }
    }


    /**
     * Reported after dismissal: onCancel from the cancel button, onFeedback from OK below five
     * stars, and onRated from OK at five stars. Nothing is called when no listener is set.
     */
    public interface Callback {
        void onCancel();

        void onFeedback();

        void onRated();
    }
}
