/*
 * Adds the rate dialog's own values to the shared SettingsConfig fields, storing each one as given
 * with no checking or defaults of its own.
 */
package bs.config;

import bs.settings.SettingsConfig;

/**
 * The rate dialog's settings config: default stars, title, button texts and colours, whether the
 * cancel button shows and the stars animate.
 */
public class RateDialogConfig extends SettingsConfig {
    /**
     * Starts at 0 when the config gives no value; nothing here limits it to a star range.
     */
    private float defaultRating;
    private String title;
    /**
     * Colours are kept as unparsed strings, so whoever reads them must parse them and cope with
     * null or malformed values.
     */
    private String titleTextColor;
    private String message;
    /**
     * Texts stay null when the config leaves them out.
     */
    private String okText;
    private String okTextColor;
    private String cancelText;
    private String cancelTextColor;
    /**
     * Both switches default to false, so isCancelVisible and isAnimationEnabled answer false
     * unless the config sets them.
     */
    private boolean cancelVisible;
    private boolean animationEnabled;

    public void setDefaultRating(float defaultRating) {
        this.defaultRating = defaultRating;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleTextColor(String titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelVisible(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setOkTextColor(String okTextColor) {
        this.okTextColor = okTextColor;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setCancelTextColor(String cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public float getDefaultRating() {
        return defaultRating;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getOkText() {
        return okText;
    }

    public String getOkTextColor() {
        return okTextColor;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getCancelTextColor() {
        return cancelTextColor;
    }

    public boolean isCancelVisible() {
        return cancelVisible;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }
}
