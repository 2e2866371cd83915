/*
 * Every getter returns null, for app version, device id and settings alike.
 */
package ads.nativemodel;

import app.event.EventListener;

public class DataProvider {
    public String getAppVersion() {
        return null;
    }

    public String getDeviceId() {
        return null;
    }

    public EventListener getSettings() {
        return null;
    }
}
