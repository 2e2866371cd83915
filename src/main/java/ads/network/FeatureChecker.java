/*
 * Answers whether a feature code is supported by comparing it with six decoded constants in order.
 * The first match selects the result; one branch checks whether the InterstitialAd class can be
 * loaded, the others return true. A code that matches none of the constants returns false.
 */
package ads.network;

import android.text.TextUtils;

import com.caltezo.sunny.StringDecoder;
import com.facebook.ads.InterstitialAd;

public class FeatureChecker {

    // Loading the class literal fails when the Facebook Audience Network SDK is absent.
    private static boolean isInterstitialAdAvailable() {
        // The catch includes Error because a class missing at run time raises
        // NoClassDefFoundError, which is an Error and not an Exception.
        try {
            Class<InterstitialAd> interstitialAdClass = InterstitialAd.class;
            return true;
        } catch (Exception | Error ignored) {
        }

        return false;
    }

    public static boolean isSupported(String featureCode) {
        // TextUtils.equals accepts a null featureCode without throwing, and the first constant
        // that matches decides the result even if later ones would match too.
        if (TextUtils.equals(StringDecoder.decode(""), featureCode)) {
            return isBetaFeatureEnabled();
        } else if (TextUtils.equals(StringDecoder.decode(""), featureCode)) {
            return isCoreFeatureEnabled();
        } else if (TextUtils.equals(StringDecoder.decode(""), featureCode)) {
            return isInterstitialAdAvailable();
        } else if (TextUtils.equals(StringDecoder.decode(""), featureCode)) {
            return isExperimentalFeatureEnabled();
        } else if (TextUtils.equals(StringDecoder.decode(""), featureCode)) {
            return isLegacyFeatureEnabled();
        } else if (TextUtils.equals(StringDecoder.decode(""), featureCode)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isCoreFeatureEnabled() {
        return true;
    }

    private static boolean isLegacyFeatureEnabled() {
        return true;
    }

    private static boolean isBetaFeatureEnabled() {
        return true;
    }

    private static boolean isExperimentalFeatureEnabled() {
        return true;
    }
}
