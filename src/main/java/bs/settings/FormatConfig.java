/*
 * Adds one text and one on/off value to the shared SettingsConfig fields; until set they stay null
 * and false.
 */
package bs.settings;

/**
 * The "format" settings config: the shared fields, a text and a switch.
 */
public class FormatConfig extends SettingsConfig {
    private String text;
    private boolean on;

    public void setText(String text) {
        this.text = text;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
