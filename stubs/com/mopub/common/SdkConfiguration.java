// Stand-in for the MoPub SDK's init configuration (the stand-in's start needs no ad unit).
package com.mopub.common;

public class SdkConfiguration {

    public static class Builder {
        /**
         * The ad unit id is dropped here, while MoPub's builder keeps it.
         */
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
