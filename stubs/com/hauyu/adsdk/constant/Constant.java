// Stand-in for the hauyu ad SDK's constants: the banner size names by their type code (1000-1007),
// as the ad module's adapters number them. valueOf(int) gives null for an unknown code.
package com.hauyu.adsdk.constant;

public final class Constant {

    private Constant() {
    }

    public enum Banner {
        BANNER(1000), FULL_BANNER(1001), LARGE_BANNER(1002), LEADERBOARD(1003),
        MEDIUM_RECTANGLE(1004), WIDE_SKYSCRAPER(1005), SMART_BANNER(1006), ADAPTIVE_BANNER(1007);

        private final int code;

        Banner(int code) {
            this.code = code;
        }

        public static Banner valueOf(int code) {
            for (Banner banner : values()) {
                if (banner.code == code) {
                    return banner;
                }
            }
            return null;
        }
    }
}
