/*
 * Filled through the builder's chained setters and read by SDK name. The built object takes the
 * builder's own two maps as they are, rather than copies. Each lookup falls back to a fixed
 * default when the SDK has no entry.
 */
package ads.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The params of one ad request, per SDK name: the banner size (1000-1007) and the native card
 * style (1-5). A source with a style loads a native ad, else a banner of its size.
 */
public class AdConfig {
    private final Map<String, Integer> bannerSizes;
    private final Map<String, Integer> nativeStyles;

    private AdConfig(Builder builder) {
        this.bannerSizes = builder.bannerSizes;
        this.nativeStyles = builder.nativeStyles;
    }

    /** The banner size for the SDK; the plain banner (1000) when none was given. */
    public int getBannerSize(String sdk) {
        // Example: after setBannerSize("x", 1003) alone, getBannerSize("x") gives 1003 and
        // getBannerSize("y") falls back to 1000.
        Integer size = bannerSizes.get(sdk);
        return size == null ? 1000 : size;
    }

    /** The native card style for the SDK; 0 when the request wants no native ad from it. */
    public int getNativeStyle(String sdk) {
        // Any positive style makes AdModule's placement load a native ad for that SDK instead of a
        // banner.
        Integer style = nativeStyles.get(sdk);
        return style == null ? 0 : style;
    }

    public static class Builder {
        private final Map<String, Integer> bannerSizes = new HashMap<>();
        private final Map<String, Integer> nativeStyles = new HashMap<>();

        /**
         * Setting the same SDK again replaces its earlier size, and no range check is made.
         */
        public Builder setBannerSize(String sdk, int bannerSize) {
            bannerSizes.put(sdk, bannerSize);
            return this;
        }

        public Builder setNativeStyle(String sdk, int nativeStyle) {
            nativeStyles.put(sdk, nativeStyle);
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
