/*
 * Two string constants, each decoded once when the class loads; the private constructor prevents
 * instances.
 */
package ads.sdk;

import com.caltezo.sunny.StringDecoder;

/**
 * The SDK names the request params are keyed by; hidden like the adapters' own.
 */
public final class AdKeys {
    public static final String appId = StringDecoder.decode("");
    public static final String appSecret = StringDecoder.decode("");

    private AdKeys() {
    }
}
