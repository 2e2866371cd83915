/*
 * Keeps one AdModule per process, bound to the application context, plus a map from placement key
 * to a Placement built lazily on first use. start() copies each placement config from the remote
 * config into ConfigStore. Only after that can placement() find a config and build a Placement,
 * whose constructor creates one adapter per source and registers itself as each adapter's host.
 * Requests, readiness checks and shows all go through placement(), and every show picks the first
 * ready adapter in source order. Adapters report back through their Placement, which hands events
 * to the listener the app set.
 */
package ads.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import ads.nativead.BannerAdAdapter;
import ads.nativebase.AdEventForwarder;
import ads.nativebase.BaseAdController;
import ads.nativemodel.ActivityTracker;
import ads.nativemodel.NativeViewBinder;
import app.ad.spread.SpreadAd;
import app.ads.bridge.FacebookAdapter;
import app.config2.RemoteConfigStore;
import app.event.EventFilter;
import app.event.EventListener;
import bs.ads.AdHost;
import bs.ads.AdEventListener;
import bs.ads.AdAdapter;
import bs.config.AdSourceConfig;
import bs.model.ConfigEntry;
import bs.store.ConfigStore;

import com.caltezo.sunny.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import spread.config.ConfigParser;

/**
 * The ad module's facade. Each placement key names a placement config in the ConfigStore; its
 * sources each get the adapter of their SDK, all loading at once, and the first ready one in
 * source order is shown. Banner and native ads load on request (a native one when the request
 * gives a card style for the SDK), interstitials on showAd; events reach the placement's listener.
 */
public class AdModule {
    /**
     * Names the remote-config entry holding the whole placement list that start() parses.
     */
    private static final String KEY_PLACEMENTS = StringDecoder.decode("");
    private static AdModule instance;

    private final Context context;
    /**
     * A placement is built once per key and never removed, so a key keeps its first adapters even
     * if its config in ConfigStore changes later.
     */
    private final Map<String, Placement> placements = new HashMap<>();
    /**
     * Returns true for a key with no bs.model.AdConfig in ConfigStore, or for one whose config is
     * switched off; sdk and format play no part.
     */
    private final EventFilter eventFilter = (adKey, sdk, format) -> {
        Object config = ConfigStore.getInstance(getContext()).get(adKey);
        return !(config instanceof bs.model.AdConfig) || !((bs.model.AdConfig) config).isEnabled();
    };

    private AdModule(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls build a single instance. Only the application
     * context is kept, and later calls ignore their context argument.
     */
    public static synchronized AdModule getInstance(Context context) {
        if (instance == null) {
            instance = new AdModule(context.getApplicationContext());
        }
        return instance;
    }

    private Context getContext() {
        return context;
    }

    /** Starts the module: tracks the app's activities and takes the placements of the remote config. */
    public void start() {
        ActivityTracker.getInstance(context).register();
        // start() must run before ads are requested: until it does, ConfigStore holds no placement
        // configs and placement() returns null for every key.
        ConfigEntry entry = new ConfigParser().parseConfigEntry(
                RemoteConfigStore.getInstance(context).readString(KEY_PLACEMENTS));
        // A null entry or null config list leaves ConfigStore untouched, and null configs inside
        // the list are skipped; each config is stored under its own name.
        if (entry != null && entry.getAdConfigs() != null) {
            for (bs.model.AdConfig config : entry.getAdConfigs()) {
                if (config != null) {
                    ConfigStore.getInstance(context).put(config.getName(), config);
                }
            }
        }
    }

    public String getString(String key) {
        return RemoteConfigStore.getInstance(context).readString(key);
    }

    /** Blocks the requests of a placement that is not configured or is switched off. */
    public EventFilter getEventFilter() {
        return eventFilter;
    }

    /**
     * Does nothing when the key has no placement config. Otherwise the request's params replace
     * the placement's previous ones before every adapter starts loading.
     */
    public void requestAd(String adKey, AdConfig config) {
        Placement placement = placement(adKey);
        if (placement != null) {
            placement.load(config);
        }
    }

    public void requestAdWithListener(String adKey, AdConfig config, EventListener listener) {
        Placement placement = placement(adKey);
        if (placement != null) {
            // The listener is set before loading, so events from this load already reach it; it
            // replaces any earlier listener for the key.
            placement.listener = listener;
            placement.load(config);
        }
    }

    /** Whether a banner or native ad of the placement is ready. */
    public boolean isAdLoaded(String adKey) {
        Placement placement = placement(adKey);
        // True if any adapter has a banner or a native ad ready; interstitials are not counted.
        return placement != null && (placement.find(Format.BANNER) != null || placement.find(Format.NATIVE) != null);
    }

    /** Shows the placement's ready banner, else its ready native ad, in the container. */
    public void showBanner(String adKey, ViewGroup container) {
        Placement placement = placement(adKey);
        if (placement == null) {
            return;
        }
        AdAdapter banner = placement.find(Format.BANNER);
        AdAdapter nativeAd = placement.find(Format.NATIVE);
        // A ready banner wins over a ready native ad, even one from an earlier source. The native
        // card uses the style the placement's last request gave that adapter's SDK.
        if (banner != null) {
            banner.showBanner(container);
        } else if (nativeAd != null) {
            nativeAd.showNative(container, placement.nativeParams(nativeAd));
        }
    }

    /** Whether an interstitial of the placement is ready. */
    public boolean isInterstitialReady(String adKey) {
        Placement placement = placement(adKey);
        return placement != null && placement.find(Format.INTERSTITIAL) != null;
    }

    /** Loads the placement's interstitial. */
    public void loadInterstitial(String adKey) {
        Placement placement = placement(adKey);
        if (placement != null) {
            // Every adapter loads, not just the first, so showInterstitial later takes the first
            // one in source order among those that finished.
            for (AdAdapter adapter : placement.adapters) {
                adapter.loadInterstitial();
            }
        }
    }

    /** Shows the placement's ready interstitial. */
    public void showInterstitial(String adKey) {
        Placement placement = placement(adKey);
        // Does nothing when the key is unknown or no adapter has an interstitial ready.
        AdAdapter adapter = placement == null ? null : placement.find(Format.INTERSTITIAL);
        if (adapter != null) {
            adapter.showInterstitial();
        }
    }

    /** Sets (or with null clears) the listener of the placement's events. */
    public void setListener(String adKey, EventListener listener, boolean interstitial) {
        // The interstitial flag has no effect: banner, native and interstitial events all share
        // one listener per placement.
        Placement placement = placement(adKey);
        if (placement != null) {
            placement.listener = listener;
        }
    }

    /** Whether any placement has an interstitial ready. */
    public boolean hasReadyAd() {
        // Only placements already built by an earlier call are checked, so keys never used yet
        // count as not ready.
        for (Placement placement : placements.values()) {
            if (placement.find(Format.INTERSTITIAL) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized so that two threads asking for the same new key build a single Placement. A key
     * is built only once its config is in ConfigStore, and an existing Placement is returned even
     * if its config has been removed since.
     */
    synchronized Placement placement(String adKey) {
        Placement placement = placements.get(adKey);
        Object config = ConfigStore.getInstance(context).get(adKey);
        if (placement == null && config instanceof bs.model.AdConfig) {
            placement = new Placement(adKey, (bs.model.AdConfig) config);
            placements.put(adKey, placement);
        }
        return placement;
    }

    /** The adapter of the source's SDK: the first whose SDK name is the source's. */
    static BaseAdController createAdapter(AdSourceConfig source) {
        // A fresh instance of each candidate is built on every call just to compare its
        // getErrorMessage with the source's SDK name. The first match is kept and the rest are
        // dropped. When no candidate matches, the result is null and the source gets no adapter.
        List<Supplier<BaseAdController>> adapters = new ArrayList<>();
        adapters.add(BannerAdAdapter::new);
        adapters.add(app.ads.PublisherAdAdapter::new);
        adapters.add(FacebookAdapter::new);
        adapters.add(SpreadAd::new);
        for (Supplier<BaseAdController> supplier : adapters) {
            BaseAdController adapter = supplier.get();
            if (TextUtils.equals(adapter.getErrorMessage(), source.getSdk())) {
                return adapter;
            }
        }
        return null;
    }

    enum Format {
        BANNER, NATIVE, INTERSTITIAL
    }

    /** One placement: its sources' adapters, the last request's params and the app's listener. */
    class Placement implements AdHost {
        final String adKey;
        final List<AdAdapter> adapters = new ArrayList<>();
        EventListener listener;
        /**
         * Starts as an empty request, so before any load every SDK gets banner size 1000 and
         * native style 0.
         */
        AdConfig request = new AdConfig.Builder().build();

        Placement(String adKey, bs.model.AdConfig config) {
            this.adKey = adKey;
            if (config.getItems() != null) {
                for (AdSourceConfig source : config.getItems()) {
                    // Null sources and sources with no matching adapter are skipped, so there may
                    // be fewer adapters than configured items, but they keep their order.
                    BaseAdController adapter = source == null ? null : createAdapter(source);
                    if (adapter != null) {
                        add(adapter, source);
                    }
                }
            }
        }

        void add(AdAdapter adapter, AdSourceConfig source) {
            // Order matters: the adapter is initialized with its source and given its host before
            // it becomes visible to find and load.
            adapter.initialize(context, source);
            adapter.setHost(this);
            adapters.add(adapter);
        }

        void load(AdConfig config) {
            // Stored first, so that nativeParams, used now and again at show time, reads this
            // request's styles.
            request = config;
            for (AdAdapter adapter : adapters) {
                // Example: a request that sets native style 2 for this adapter's SDK makes it load
                // a native ad with style 2. Without a style, it loads a banner of getBannerSize,
                // which is 1000 by default.
                int style = config.getNativeStyle(adapter.getErrorMessage());
                if (style > 0) {
                    adapter.loadNative(nativeParams(adapter));
                } else {
                    adapter.loadBanner(config.getBannerSize(adapter.getErrorMessage()));
                }
            }
        }

        NativeViewBinder nativeParams(AdAdapter adapter) {
            // A new binder on every call, carrying only the style; all its view ids stay 0.
            NativeViewBinder params = new NativeViewBinder();
            params.setNativeStyle(request.getNativeStyle(adapter.getErrorMessage()));
            return params;
        }

        AdAdapter find(Format format) {
            for (AdAdapter adapter : adapters) {
                // Scans in source order and returns the first adapter ready in the asked format,
                // or null when none is.
                boolean ready = format == Format.BANNER ? adapter.isBannerReady()
                        : format == Format.NATIVE ? adapter.isNativeReady() : adapter.isInterstitialReady();
                if (ready) {
                    return adapter;
                }
            }
            return null;
        }

        @Override
        public EventListener getEventListener() {
            return listener;
        }

        @Override
        public AdEventListener createEventListener(AdAdapter view) {
            AdSourceConfig source = view.getSourceConfig();
            // Each adapter's events go through a forwarder tagged with the placement key, the SDK
            // name, the adapter's placement id and its source's SDK placement id. That last id is
            // null when the adapter has no source, and this placement acts as host.
            return new AdEventForwarder(adKey, view.getErrorMessage(), view.getPlacementId(),
                    source == null ? null : source.getSdkPlacementId(), this);
        }

        /** An adapter hands itself back when its load ended; the placement keeps it for the next one. */
        @Override
        public void removeAdView(AdAdapter ad) {
        }

        /** Nothing to take down: the placement shows its ads in the app's own containers. */
        @Override
        public void dismissHost() {
        }

        @Override
        public String getAdUnitId() {
            return adKey;
        }

        /** Events count while this is the placement the facade holds for its key. */
        @Override
        public boolean isPlacementValid(String sdk, String format, String unitId) {
            // Compared by identity, and the three arguments are ignored.
            return placements.get(adKey) == this;
        }

        /** No activity of its own: the adapters fall back on the app's top activity. */
        @Override
        public Activity getActivity() {
            return null;
        }
    }
}
