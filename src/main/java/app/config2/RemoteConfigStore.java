/*
 * A process-wide singleton reads the ad module's stored config values by key from one preferences
 * file. getSpreadList passes the value stored under KEY_SPREAD through ConfigParser to build the
 * self-promotion entries.
 */
package app.config2;

import android.content.Context;

import com.caltezo.sunny.StringDecoder;
import com.caltezo.sunny.picfg.SpreadCfg;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

import java.util.List;

import spread.config.ConfigParser;

/**
 * The ad module's remote config: its values by key, as last received, kept in the module's own
 * preferences file (the fetch that writes them is not part of this tree). The self-promotion list
 * is the value under its (hidden) key.
 */
public class RemoteConfigStore {
    public static final String PREFS = "ad_remote_config";
    private static final String KEY_SPREAD = StringDecoder.decode("");
    private static RemoteConfigStore instance;

    private RemoteConfigStore() {
    }

    /**
     * The context is never used. The method is synchronized so that two first calls cannot create
     * two instances.
     */
    public static synchronized RemoteConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteConfigStore();
        }
        return instance;
    }

    public String readString(String key) {
        return PrefHelper.getString(key, null, PREFS);
    }

    /**
     * Reads the stored value again and parses it with a new parser on every call, so nothing
     * parsed is cached here.
     */
    public List<SpreadCfg> getSpreadList() {
        return new ConfigParser().parseSpreadCfgList(readString(KEY_SPREAD));
    }
}
