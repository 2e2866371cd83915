// Stand-in for the MoPub SDK's init configuration: it carries the ad unit used to initialize.
package com.mopub.common;

public class SdkConfiguration {

    public static class Builder {
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
