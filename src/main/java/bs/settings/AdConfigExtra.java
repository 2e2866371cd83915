package bs.settings;

/**
 * The "format" settings config: the shared fields, a text and a switch (scrambled setter names).
 */
public class AdConfigExtra extends AdConfig {
    private String text;
    private boolean on;

    public void r(String text) {
        this.text = text;
    }

    public void q(boolean on) {
        this.on = on;
    }
}
