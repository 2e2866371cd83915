package bs.config;

import bs.settings.AdConfig;

/**
 * The rate dialog's settings config: default stars, title, button texts and colours, whether the
 * cancel button shows and the stars animate. The parser sets it under scrambled names.
 */
public class AdConfigFull extends AdConfig {
    private float defaultRating;
    private String title;
    private String titleTextColor;
    private String message;
    private String okText;
    private String okTextColor;
    private String cancelText;
    private String cancelTextColor;
    private boolean cancelVisible;
    private boolean animationEnabled;

    public void E(float defaultRating) {
        this.defaultRating = defaultRating;
    }

    public void z(String title) {
        this.title = title;
    }

    public void G(String titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void F(String message) {
        this.message = message;
    }

    public void x(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
    }

    public void A(String okText) {
        this.okText = okText;
    }

    public void C(String okTextColor) {
        this.okTextColor = okTextColor;
    }

    public void B(String cancelText) {
        this.cancelText = cancelText;
    }

    public void D(String cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public void y(boolean animationEnabled) {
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
