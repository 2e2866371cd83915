/*
 * Caches parsed ad configs by key behind one process-wide instance. put stores a value outright.
 * get returns the cached value, or on a miss reads the remote config string of that key, parses it
 * and caches any non-null result. Both methods lock the instance, so only one miss is read and
 * parsed at a time.
 */
package bs.store;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ads.config.JsonConfigParser;
import app.config2.RemoteConfigStore;

/**
 * The ad module's parsed configs by key: the placements the ad manager put here, else the settings
 * config of that name, parsed from the remote config on first use.
 */
public class ConfigStore {
    private static ConfigStore instance;
    private final Context context;
    private final Map<String, Object> configs = new HashMap<>();

    private ConfigStore(Context context) {
        this.context = context;
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton never holds the first
            // caller's activity. Later calls ignore the context they pass.
            instance = new ConfigStore(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized Object get(String key) {
        Object config = configs.get(key);
        // A miss with no remote text, or one that parses to null, caches nothing, so the next get
        // tries the remote config again.
        if (config == null) {
            String text = RemoteConfigStore.getInstance(context).readString(key);
            config = text == null ? null : new JsonConfigParser().parse(key, text);
            if (config != null) {
                configs.put(key, config);
            }
        }
        return config;
    }

    public synchronized void put(String key, Object config) {
        configs.put(key, config);
    }
}
