/*
 * Shared setup for the bridge tests. It gives a fresh module state per test, one enabled ad
 * placement under the blank name, and loaders that request a banner or an interstitial and then
 * idle the main looper. That way the load's posted callbacks have run before a test asserts.
 */
package com.cytazo.dualadapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import ads.sdk.AdConfig;
import ads.sdk.AdKeys;
import ads.sdk.AdModule;
import bs.config.AdSourceConfig;
import bs.store.ConfigStore;

import com.zenberia.multiple.account.framework.utils.AppContext;

/** Fresh ad module per test, and the module's one placement: its ad keys are all blank (hidden). */
final class BridgeTestSupport {
    private BridgeTestSupport() {
    }

    static Application freshApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // AdModule and ConfigStore are singletons. Clearing their static instance makes the next
        // getInstance build a new one, so placements and loaded ads do not leak between tests.
        ReflectionHelpers.setStaticField(AdModule.class, "instance", null);
        ReflectionHelpers.setStaticField(ConfigStore.class, "instance", null);
        return app;
    }

    static void placeAd(Application app) {
        // One source with unit id "unit" and a blank format, placement and key. It is wrapped in
        // an enabled config of the same blank name and stored under that name, the name the tests
        // pass to Va and AdModule.
        AdSourceConfig source = new AdSourceConfig();
        source.setFormat("");
        source.setUnitId("unit");
        source.setPlacement("");
        source.setAdKey("");
        bs.model.AdConfig config = new bs.model.AdConfig();
        config.setName("");
        config.setEnabled(true);
        config.setItems(Collections.singletonList(source));
        ConfigStore.getInstance(app).put("", config);
    }

    static void loadBanner(Application app) {
        // Idling after the request lets the load finish before this returns.
        AdModule.getInstance(app).requestAd("", new AdConfig.Builder().setBannerSize(AdKeys.appId, 1002).build());
        idle();
    }

    static void loadInterstitial(Application app) {
        AdModule.getInstance(app).loadInterstitial("");
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
