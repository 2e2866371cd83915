// Stand-in for the AppLovin SDK's loaded ad: it only knows the zone it was loaded for.
package com.applovin.sdk;

public class AppLovinAd {
    private final String zoneId;

    AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
