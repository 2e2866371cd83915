/*
 * Funnels analytics calls through one shared singleton. Each public log method checks its
 * arguments and builds a parameter map holding category, action, label, screen, campaign and an
 * install-day status. It then sends that map through up to four EventReporter channels, each
 * switched by its own remote-config boolean. Eight log methods dispatch twice, once under a
 * composite record key and once under a fixed second name, and logEvent and logError also update
 * FrequencyCapManager. logFailure and logCounter build a smaller map, add a numbered indexed send,
 * and run only when the sampling flag is on. init should run first, because it stores the install
 * time and sets the context that getDateStatus reads.
 */
package analytics.event;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.config2.RemoteConfigStore;
import ads.nativemodel.FrequencyCapManager;
import ads.storage.AppUtil;
import app.log2.DebugLog;

import com.caltezo.sunny.StringDecoder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker implements Tracker {

    /**
     * Set by init and read only by initInstallTime and getDateStatus; every other step uses the
     * context argument passed to the log method.
     */
    private Context context;
    /**
     * Created lazily, and both getInstance and createInstance guard it with the class lock.
     */
    private static AnalyticsTracker instance;

    /**
     * Private, so getInstance is the only way to obtain the tracker.
     */
    private AnalyticsTracker() {
    }

    /**
     * Checks for null again under the lock, so it creates at most one instance even when called
     * directly.
     */
    private static void createInstance() {
        synchronized (AnalyticsTracker.class) {
            if (instance == null) {
                instance = new AnalyticsTracker();
            }
        }
    }

    /**
     * Takes the class lock, and createInstance then takes the same lock again, which Java monitors
     * allow because they are reentrant, so concurrent first calls still build a single tracker.
     */
    public static AnalyticsTracker getInstance() {
        synchronized (AnalyticsTracker.class) {
            if (instance == null) {
                createInstance();
            }
        }
        return instance;
    }

    /**
     * Saves the context and records the install time on the first run; later calls replace the
     * context but keep the saved time.
     */
    public void init(Context context) {
        this.context = context;
        initInstallTime();
    }

    /**
     * The session callbacks have empty bodies, so session start, end and pause send nothing from
     * this tracker.
     */
    public void onSessionStart(Context context, String event) {
    }

    public void onSessionEnd(Context context, String event) {
    }

    public void onSessionPause(Context context, String event) {
    }

    /**
     * Builds prefix, separator, tag, separator, order. Callers pass action as order and label as
     * tag, so a key reads prefix, label, action, for example prefix P, label L and action A give P
     * sep L sep A.
     */
    private String buildRecordKey(Context context, String prefix, String order, String tag) {
        String key = prefix + StringDecoder.decode("") + tag + StringDecoder.decode("") + order;
        identity(context, key);
        return key;
    }

    // Hook for transforming a record key; currently returns it unchanged.
    private String identity(Context ctx, String key) {
        return key;
    }

    /**
     * Writes the current time under a decoded preference key only when the stored value is not
     * positive, so the first successful init fixes the install time and a stored zero or negative
     * value is overwritten. An exception is swallowed and leaves nothing saved.
     */
    private void initInstallTime() {
        try {
            final String key = StringDecoder.decode("");
            long saved = AppUtil.getLongWithDefault(context, key, 0L);

            if (saved <= 0) {
                AppUtil.saveLong(context, key, System.currentTimeMillis());
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Cuts both today and the stored install time to local midnight, then returns one of three
     * decoded labels for before, same day, or after. An install at 23:50 followed by a call at
     * 00:10 gives after, while calls at 08:00 and 20:00 on the install day give same. With no
     * stored time installInMillis is 0, the epoch, so any current date takes the after branch. The
     * three comparisons cover every pair of longs, so the last return runs only after an
     * exception.
     */
    private String getDateStatus() {
        try {
            Calendar now = Calendar.getInstance();
            int nowYear = now.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so adding 1 gives months 1 to 12 for the log line.
            int nowMonth = now.get(Calendar.MONTH) + 1;
            int nowDay = now.get(Calendar.DAY_OF_MONTH);
            // Clears the time of day only after year, month and day have been read, so the logged
            // date parts are unaffected.
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);

            long nowInMillis = now.getTimeInMillis();
            final String key = StringDecoder.decode("");
            long installInMillis = AppUtil.getLongWithDefault(context, key, 0L);
            Calendar install = Calendar.getInstance();
            install.setTimeInMillis(installInMillis);
            int installYear = install.get(Calendar.YEAR);
            int installMonth = install.get(Calendar.MONTH) + 1;
            int installDay = install.get(Calendar.DAY_OF_MONTH);


            // Reset all lower indicies
            install.set(Calendar.HOUR_OF_DAY, 0);
            install.set(Calendar.MINUTE, 0);
            install.set(Calendar.SECOND, 0);
            install.set(Calendar.MILLISECOND, 0);

            installInMillis = install.getTimeInMillis();

            // A logging failure, such as a format string that does not match the eight arguments,
            // is caught here so the comparison below still runs.
            try {
                String logDate = StringDecoder.decode("");
                DebugLog.verbose(StringDecoder.decode(""), String.format(logDate, nowYear, nowMonth, nowDay,
                        installYear, installMonth, installDay, nowInMillis, installInMillis));
            } catch (Exception e) {
                DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e);
            }

            if (nowInMillis < installInMillis) {
                return StringDecoder.decode("");
            } else if (nowInMillis == installInMillis) {
                return StringDecoder.decode("");
            } else if (nowInMillis > installInMillis) {
                return StringDecoder.decode("");
            }
        } catch (Exception e) {
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
        return StringDecoder.decode("");
    }

    /**
     * Rejects a null context or a null or empty category, action or label. On rejection only a
     * debug message is written, and each caller returns without sending.
     */
    private boolean checkArgs(Context ctx, String category, String action, String label) {
        if (ctx == null ||
                TextUtils.isEmpty(category) ||
                TextUtils.isEmpty(action) ||
                TextUtils.isEmpty(label)) {

            DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }

        return true;
    }

    /**
     * Adds one entry describing the active network: an availability marker, then, when a type name
     * exists, the type and an optional subtype surrounded by decoded separators. With no active
     * network the value is only the marker for false. Any Exception or Error, such as a null
     * ConnectivityManager, leaves params exactly as passed, so the result can still be null.
     */
    private Map<String, String> addNetworkInfo(Context ctx, Map<String, String> params) {
        try {
            String connectivity = StringDecoder.decode("");
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(connectivity);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            boolean isAvailable = false;
            String typeName = null;
            String subTypeName = null;

            // A null NetworkInfo means there is no active network; availability then stays false
            // and both names stay null.
            if (networkInfo != null) {
                isAvailable = networkInfo.isAvailable();
                typeName = networkInfo.getTypeName();
                subTypeName = networkInfo.getSubtypeName();
            }

            String key = StringDecoder.decode("");

            StringBuilder value = new StringBuilder();
            value.append(isAvailable ? StringDecoder.decode("") : StringDecoder.decode(""));

            // The subtype is appended only inside this block, so a subtype never appears without
            // its type.
            if (!TextUtils.isEmpty(typeName)) {
                value.append(StringDecoder.decode(""));
                value.append(typeName);

                if (!TextUtils.isEmpty(subTypeName)) {
                    value.append(StringDecoder.decode(""));
                    value.append(subTypeName);
                }

                value.append(StringDecoder.decode(""));
            }

            // A new map is made only when the lookup succeeded; on the failure path a null params
            // is returned unchanged.
            if (params == null) {
                params = new HashMap<String, String>();
            }

            params.put(key, value.toString());
        } catch (Exception ignore) {
        } catch (Error ignore) {
        }

        return params;
    }

    /**
     * Writes six entries into the caller's map, or into a new HashMap when it is null, so the
     * caller's map is modified and returned. The decoded keys overwrite any caller entries with
     * the same names. Null screen or campaign values are stored as null, which HashMap allows.
     */
    private Map<String, String> buildParams(Map<String, String> params, String category, String action, String label, String screen, String campaign) {
        if (params == null) {
            params = new HashMap<String, String>();
        }

        String key = StringDecoder.decode("");
        params.put(key, category);

        key = StringDecoder.decode("");
        params.put(key, action);

        key = StringDecoder.decode("");
        params.put(key, label);

        key = StringDecoder.decode("");
        params.put(key, screen);

        key = StringDecoder.decode("");
        params.put(key, campaign);

        key = StringDecoder.decode("");
        // getDateStatus is evaluated on every call, so the status reflects the current day at send
        // time.
        params.put(key, getDateStatus());

        return params;
    }

    /**
     * Sends the same arguments to each EventReporter channel whose remote-config flag is on. All
     * four flags default to on when the value is missing or empty, and each is re-read from
     * RemoteConfigStore on every call. The first argument fills the channels' event slot and the
     * second their action slot.
     */
    private void dispatchToChannels(Context ctx, String event, String action, Map<String, String> params) {
        if (isLogEnabled(ctx)) {
            EventReporter.sendBundleViaInstance(ctx, event, action, params);
        }

        if (isEventsEnabled(ctx)) {
            EventReporter.sendMapEventWithFallback(ctx, event, action, params);
        }

        if (isSyncEnabled(ctx)) {
            EventReporter.sendBundleEvent(ctx, event, action, params);
        }

        if (isStatsEnabled(ctx)) {
            EventReporter.sendMapStatic(ctx, event, action, params);
        }
    }

    /**
     * Both dispatches share one bundle, first under the record key and then under a fixed decoded
     * name, so an accepted event reaches each enabled channel twice. Category goes into the event
     * slot. A call rejected by checkArgs sends nothing and records nothing.
     */
    @Override
    public void logEvent(Context context, String category, String action, String label, String screen, String campaign, Map<String, String> params) {
        if (!checkArgs(context, category, action, label)) {
            return;
        }

        Map<String, String> bundle = buildParams(params, category, action, label, screen, campaign);
        final String event = StringDecoder.decode("");

        String key = buildRecordKey(context, event, action, label);
        dispatchToChannels(context, category, key, bundle);

        String impression = StringDecoder.decode("");
        dispatchToChannels(context, category, impression, bundle);

        DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode("") + category + StringDecoder.decode("") + bundle);

        // Runs after both dispatches and counts an impression, passing action first and then
        // category.
        FrequencyCapManager.getInstance(context).recordImpression(action, category);
    }

    /**
     * Follows the same flow as logEvent under its own decoded prefix, without a frequency-cap
     * update.
     */
    @Override
    public void logScreen(Context context, String category, String action, String label, String screen, String campaign, Map<String, String> params) {
        if (!checkArgs(context, category, action, label)) {
            return;
        }

        Map<String, String> bundle = buildParams(params, category, action, label, screen, campaign);
        final String event = StringDecoder.decode("");

        String key = buildRecordKey(context, event, action, label);
        dispatchToChannels(context, category, key, bundle);

        String impression = StringDecoder.decode("");
        dispatchToChannels(context, category, impression, bundle);

        DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode("") + category + StringDecoder.decode("") + bundle);
    }

    /**
     * Follows the same two-dispatch flow as logScreen, using its own decoded prefix.
     */
    @Override
    public void logLaunch(Context context, String category, String action, String label, String screen, String campaign, Map<String, String> params) {
        if (!checkArgs(context, category, action, label)) {
            return;
        }

        Map<String, String> bundle = buildParams(params, category, action, label, screen, campaign);
        final String event = StringDecoder.decode("");

        String key = buildRecordKey(context, event, action, label);
        dispatchToChannels(context, category, key, bundle);

        String impression = StringDecoder.decode("");
        dispatchToChannels(context, category, impression, bundle);

        DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode("") + category + StringDecoder.decode("") + bundle);
    }

    /**
     * Skips checkArgs. It needs only the realtime flag, which is off by default, and a non-null
     * context, so an empty category, action or label is still sent.
     */
    @Override
    public void logNetwork(Context context, String category, String action, String label, String screen, String campaign, Map<String, String> params) {
        if (!isRealtimeEnabled(context)) {
            return;
        }

        if (context == null) {
            return;
        }

        // The network entry is added first, and buildParams then adds its six entries to the same
        // map.
        params = addNetworkInfo(context, params);
        Map<String, String> bundle = buildParams(params, category, action, label, screen, campaign);
        final String event = StringDecoder.decode("");
        String key = buildRecordKey(context, event, action, label);
        dispatchToChannels(context, category, key, bundle);

        String impression = StringDecoder.decode("");
        dispatchToChannels(context, category, impression, bundle);

        DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode("") + category + StringDecoder.decode("") + bundle);
    }

    /**
     * Follows the same two-dispatch flow as logScreen, using its own decoded prefix.
     */
    @Override
    public void logPageView(Context context, String category, String action, String label, String screen, String campaign, Map<String, String> params) {
        if (!checkArgs(context, category, action, label)) {
            return;
        }

        Map<String, String> bundle = buildParams(params, category, action, label, screen, campaign);
        final String event = StringDecoder.decode("");

        String key = buildRecordKey(context, event, action, label);
        dispatchToChannels(context, category, key, bundle);

        String impression = StringDecoder.decode("");
        dispatchToChannels(context, category, impression, bundle);

        DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode("") + category + StringDecoder.decode("") + bundle);
    }

    /**
     * Follows the same flow as logEvent, but the frequency-cap update counts a click instead of an
     * impression.
     */
    @Override
    public void logError(Context context, String category, String action, String label, String screen, String campaign, Map<String, String> params) {
        if (!checkArgs(context, category, action, label)) {
            return;
        }

        Map<String, String> bundle = buildParams(params, category, action, label, screen, campaign);
        final String event = StringDecoder.decode("");

        String key = buildRecordKey(context, event, action, label);
        dispatchToChannels(context, category, key, bundle);

        String impression = StringDecoder.decode("");
        dispatchToChannels(context, category, impression, bundle);

        DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode("") + category + StringDecoder.decode("") + bundle);

        FrequencyCapManager.getInstance(context).recordClick(action, category);
    }

    /**
     * Follows the same two-dispatch flow as logScreen, using its own decoded prefix.
     */
    @Override
    public void logAction(Context context, String category, String action, String label, String screen, String campaign, Map<String, String> params) {
        if (!checkArgs(context, category, action, label)) {
            return;
        }

        Map<String, String> bundle = buildParams(params, category, action, label, screen, campaign);
        final String event = StringDecoder.decode("");

        String key = buildRecordKey(context, event, action, label);
        dispatchToChannels(context, category, key, bundle);

        String impression = StringDecoder.decode("");
        dispatchToChannels(context, category, impression, bundle);

        DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode("") + category + StringDecoder.decode("") + bundle);
    }

    /**
     * Follows the same two-dispatch flow as logScreen, using its own decoded prefix.
     */
    @Override
    public void logTiming(Context context, String category, String action, String label, String screen, String campaign, Map<String, String> params) {
        if (!checkArgs(context, category, action, label)) {
            return;
        }

        Map<String, String> bundle = buildParams(params, category, action, label, screen, campaign);
        final String event = StringDecoder.decode("");
        String key = buildRecordKey(context, event, action, label);
        dispatchToChannels(context, category, key, bundle);

        String impression = StringDecoder.decode("");
        dispatchToChannels(context, category, impression, bundle);

        DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode("") + category + StringDecoder.decode("") + bundle);
    }

    /**
     * Runs only when the sampling flag is on, which is off by default. checkArgs checks the
     * decoded event name, action and label, so category itself may be empty. The map holds only
     * category, action and label, with no screen, campaign or date status.
     */
    @Override
    public void logFailure(Context context, String category, String action, String label, int error) {
        if (!isSamplingEnabled(context)) {
            return;
        }

        final String event = StringDecoder.decode("");
        identity(context, event);

        if (!checkArgs(context, event, action, label)) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();

        String key = StringDecoder.decode("");
        params.put(key, category);

        key = StringDecoder.decode("");
        params.put(key, action);

        key = StringDecoder.decode("");
        params.put(key, label);

        if (isEventsEnabled(context)) {
            // Only this call receives the error number, and it runs only when the events flag is
            // on.
            EventReporter.sendIndexedEvent(context, event, params, error);
        }

        // A null event slot and the event name in the action slot make this a single dispatch;
        // there is no record-key dispatch here.
        dispatchToChannels(context, null, event, params);

        DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode("") + event + StringDecoder.decode("") + action + StringDecoder.decode("") + label + StringDecoder.decode("") + error);
    }

    /**
     * Uses the same gating as logFailure, but value takes category's place in checkArgs, so value
     * must be non-empty while category may be empty. The map gets value as a fourth entry, and
     * count goes only to sendIndexedEvent.
     */
    @Override
    public void logCounter(Context context, String category, String action, String label, String value, int count) {
        if (!isSamplingEnabled(context)) {
            return;
        }

        if (!checkArgs(context, value, action, label)) {
            return;
        }

        final String event = StringDecoder.decode("");
        identity(context, event);

        Map<String, String> params = new HashMap<String, String>();

        String key = StringDecoder.decode("");
        params.put(key, category);

        key = StringDecoder.decode("");
        params.put(key, action);

        key = StringDecoder.decode("");
        params.put(key, label);

        key = StringDecoder.decode("");
        params.put(key, value);

        if (isEventsEnabled(context)) {
            EventReporter.sendIndexedEvent(context, event, params, count);
        }

        dispatchToChannels(context, null, event, params);
        DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode("") + event + StringDecoder.decode("") + action + StringDecoder.decode("") + label + StringDecoder.decode("") + value + StringDecoder.decode("") + count);
    }

    /**
     * The realtime and sampling flags default to off, and the other four default to on. Each flag
     * reads a decoded remote-config key on every call and logs the parsed result.
     */
    private boolean isRealtimeEnabled(Context ctx) {
        final String key = StringDecoder.decode("");
        String read = RemoteConfigStore.getInstance(ctx).readString(key);
        boolean enabled = parseFlag(read, false);
        DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + enabled);
        return enabled;
    }

    /**
     * Also switches the indexed sends in logFailure and logCounter, not only its
     * dispatchToChannels channel.
     */
    private boolean isEventsEnabled(Context ctx) {
        final String key = StringDecoder.decode("");
        String read = RemoteConfigStore.getInstance(ctx).readString(key);
        boolean enabled = parseFlag(read, true);
        DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + enabled);
        return enabled;
    }

    private boolean isLogEnabled(Context ctx) {
        final String key = StringDecoder.decode("");
        String read = RemoteConfigStore.getInstance(ctx).readString(key);
        boolean enabled = parseFlag(read, true);
        DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + enabled);
        return enabled;
    }

    private boolean isStatsEnabled(Context ctx) {
        final String key = StringDecoder.decode("");
        String read = RemoteConfigStore.getInstance(ctx).readString(key);
        boolean enabled = parseFlag(read, true);
        DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + enabled);
        return enabled;
    }

    private boolean isSyncEnabled(Context ctx) {
        final String key = StringDecoder.decode("");
        String read = RemoteConfigStore.getInstance(ctx).readString(key);
        boolean enabled = parseFlag(read, true);
        DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + enabled);
        return enabled;
    }

    private boolean isSamplingEnabled(Context ctx) {
        final String key = StringDecoder.decode("");
        String read = RemoteConfigStore.getInstance(ctx).readString(key);
        boolean enabled = parseFlag(read, false);
        DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + enabled);
        return enabled;
    }

    /**
     * Returns the default only for a null or empty string. Any other text goes through
     * Boolean.parseBoolean, which yields true only for "true" in any letter case, so a value such
     * as "yes" or "1" turns off a flag whose default is on.
     */
    private boolean parseFlag(String info, boolean _default) {
        boolean enabled = _default;
        if (!TextUtils.isEmpty(info)) {
            try {
                enabled = Boolean.parseBoolean(info);
            } catch (Exception e) {
                DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e);
            }
        }
        return enabled;
    }
}
