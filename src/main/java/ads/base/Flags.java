/*
 * Each setter stores its switch unchanged and independently of the other two; a switch that is
 * never set stays false.
 */
package ads.base;

/**
 * Three switches of the ad records' config, as app.config.json.JsonConfigParser reads them.
 */
public class Flags {
    private boolean visible;
    private boolean active;
    private boolean enabledFlag;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEnabledFlag(boolean enabledFlag) {
        this.enabledFlag = enabledFlag;
    }
}
