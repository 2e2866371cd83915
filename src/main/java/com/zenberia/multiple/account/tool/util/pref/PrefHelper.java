/*
 * Static layer over SharedPreferences in which every accessor resolves its file through one helper
 * and then reads or writes a single typed key. Overloads without a file name pass null, which
 * selects the same file the platform's default preferences use. Writes go through apply, so
 * readers see the new value at once while the disk write happens in the background. Maps are
 * stored as one JSON string under a single key in the default file.
 */
package com.zenberia.multiple.account.tool.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenberia.multiple.account.framework.utils.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The app's SharedPreferences: each call names its file, or uses the app's default file.
 */
public final class PrefHelper {
    private PrefHelper() {
    }

    /**
     * Looks the file up on every call; the platform keeps one instance per name, so repeated
     * lookups share the same in-memory state.
     */
    private static SharedPreferences prefs(String fileName) {
        Context context = AppContext.get();
        // Null means the default file: for package a.b the file is a.b_preferences.
        String name = fileName != null ? fileName : context.getPackageName() + "_preferences";
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue, String fileName) {
        // The default is returned only when the key is absent; a key holding a value of another
        // type throws ClassCastException.
        return prefs(fileName).getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue, null);
    }

    public static void putBoolean(String key, boolean value, String fileName) {
        // apply updates memory immediately and writes to disk asynchronously, and a failed disk
        // write is not reported back.
        prefs(fileName).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(key, value, null);
    }

    public static int getInt(String key, int defValue, String fileName) {
        return prefs(fileName).getInt(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getInt(key, defValue, null);
    }

    public static void putInt(String key, int value, String fileName) {
        prefs(fileName).edit().putInt(key, value).apply();
    }

    public static void putInt(String key, int value) {
        putInt(key, value, null);
    }

    /** Throws ClassCastException when the key holds another type, an int among them. */
    public static long getLong(String key, long defValue, String fileName) {
        return prefs(fileName).getLong(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getLong(key, defValue, null);
    }

    public static void putLong(String key, long value, String fileName) {
        prefs(fileName).edit().putLong(key, value).apply();
    }

    public static void putLong(String key, long value) {
        putLong(key, value, null);
    }

    public static String getString(String key, String defValue, String fileName) {
        // Returns defValue, which may be null, when the key is missing.
        return prefs(fileName).getString(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getString(key, defValue, null);
    }

    public static void putString(String key, String value, String fileName) {
        prefs(fileName).edit().putString(key, value).apply();
    }

    public static void putString(String key, String value) {
        putString(key, value, null);
    }

    /** Stores the map as one JSON object. */
    public static void putMap(String key, HashMap<String, String> map) {
        // Each entry becomes one JSON member; a later putMap under the same key replaces the whole
        // map.
        putString(key, new JSONObject(map).toString());
    }

    /** The stored map, or null when nothing (or nothing readable) is stored. */
    public static HashMap<String, String> getMap(String key) {
        // Reads from the default file only, which matches where putMap writes.
        String json = getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, String> map = new HashMap<>();
            // Walks the member names and reads each value as a string into a newly built map, so
            // the caller may change the result freely.
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String name = keys.next();
                map.put(name, object.getString(name));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
}
