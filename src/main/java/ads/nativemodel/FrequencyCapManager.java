/*
 * Counts ad impressions and clicks per ad network and format for the current local day, and
 * decides from remotely supplied limits whether the click rate is too high. Counters and a
 * per-pair reset marker live in persistent long storage through AppUtil, under keys formed from
 * decoded templates with the network and format filled in. recordImpression and recordClick first
 * run resetIfNewDay, which can report the previous day's totals and then zero both counters,
 * before incrementing one of them. isClickRateExceeded only reads the counters and compares them
 * with a JSON rule.
 */
package ads.nativemodel;

import android.content.Context;
import android.text.TextUtils;

import app.log2.DebugLog;
import ads.sdk.AdModule;
import ads.storage.AppUtil;
import analytics.event.EventReporter;
import app.config2.RemoteConfigStore;

import com.caltezo.sunny.StringDecoder;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class FrequencyCapManager {

    private static FrequencyCapManager instance;
    private Context context;
    private final static String impressionKeyFormat = StringDecoder.decode("");
    private final static String clickKeyFormat = StringDecoder.decode("");
    private final static String lastResetKeyFormat = StringDecoder.decode("");

    /**
     * Keeps whatever context the first getInstance call passed; it is not converted to the
     * application context.
     */
    private FrequencyCapManager(Context context) {
        this.context = context;
    }

    private static void createInstance(Context context) {
        synchronized (FrequencyCapManager.class) {
            if (instance == null) {
                instance = new FrequencyCapManager(context);
            }
        }
    }

    /**
     * Only the first call creates the instance; contexts passed later are ignored.
     */
    public static FrequencyCapManager getInstance(Context context) {
        synchronized (FrequencyCapManager.class) {
            if (instance == null) {
                createInstance(context);
            }
        }
        return instance;
    }

    /**
     * Local midnight of today in the default time zone, used as the day marker stored per network
     * and format.
     */
    private long getTodayStartMillis() {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    /**
     * Switch for reporting the previous day's totals; a missing or empty value counts as off.
     */
    private boolean isReportingEnabled(Context context) {
        String rawBool = RemoteConfigStore
                .getInstance(context)
                .readString(StringDecoder.decode(""));
        boolean result = parseBooleanOrDefault(rawBool, false);
        DebugLog.verbose(StringDecoder.decode(""),
                StringDecoder.decode("") + result);
        return result;
    }

    /**
     * Null or empty input yields defVal; any other text yields true only when it equals true
     * ignoring case, so an unknown value reads as false.
     */
    private boolean parseBooleanOrDefault(String rawBool, boolean defVal) {
        if (!TextUtils.isEmpty(rawBool)) {
            try {
                return Boolean.parseBoolean(rawBool);
            } catch (Exception e) {
                DebugLog.error(StringDecoder.decode(""),
                        StringDecoder.decode("") + e);
            }
        }
        return defVal;
    }

    /**
     * Writes both current counters to the debug log only; reportCounts builds the same message but
     * sends it as an analytics event.
     */
    private void logCounts(String adNetwork, String adFormat) {
        String impKey = String.format(Locale.getDefault(), impressionKeyFormat, adNetwork, adFormat);
        long impressions = AppUtil.getLongWithDefault(context, impKey, 0);
        String clickKey = String.format(Locale.getDefault(), clickKeyFormat, adNetwork, adFormat);
        long clicks = AppUtil.getLongWithDefault(context, clickKey, 0);
        String msg = String.format(Locale.getDefault(), StringDecoder.decode(""),
                adNetwork, adFormat, clicks, impressions);
        DebugLog.verboseIfDebug(StringDecoder.decode(""), msg);
    }

    private void reportCounts(String adNetwork, String adFormat) {
        String impKey = String.format(Locale.getDefault(), impressionKeyFormat, adNetwork, adFormat);
        long impressions = AppUtil.getLongWithDefault(context, impKey, 0);
        String clickKey = String.format(Locale.getDefault(), clickKeyFormat, adNetwork, adFormat);
        long clicks = AppUtil.getLongWithDefault(context, clickKey, 0);
        String msg = String.format(Locale.getDefault(), StringDecoder.decode(""),
                adNetwork, adFormat, clicks, impressions);
        EventReporter.logEventWithTag(context, StringDecoder.decode(""), msg);
    }

    // Counters are reset once per day; the previous day's totals are reported first when enabled.
    private void resetIfNewDay(String adNetwork, String adFormat) {
        String lastResetKey = String.format(Locale.getDefault(), lastResetKeyFormat, adNetwork, adFormat);
        String msg = StringDecoder.decode("") + lastResetKey;
        DebugLog.verboseIfDebug(StringDecoder.decode(""), msg);
        long todayStartMillis = getTodayStartMillis();
        long lastSavedStartMillis = AppUtil.getLongWithDefault(context, lastResetKey, 0);
        // A missing marker reads as 0, so the first record for a pair resets. For example, a
        // marker holding yesterday's midnight is smaller than today's, so yesterday's counts are
        // reported if enabled and both counters are set to 0.
        boolean resetRequired = todayStartMillis > lastSavedStartMillis;
        if (resetRequired) {
            // With no earlier marker there is no previous day to report, so reporting is skipped
            // on first use even when enabled.
            if (lastSavedStartMillis > 0 && isReportingEnabled(context)) {
                reportCounts(adNetwork, adFormat);
            }
            // The report above must run before this block because it reads the counts that are
            // zeroed here.
            AppUtil.saveLong(context, lastResetKey, todayStartMillis);
            msg = String.format(Locale.getDefault(),StringDecoder.decode(""), adNetwork, adFormat);
            DebugLog.verboseIfDebug(StringDecoder.decode(""), msg);
            String impKey = String.format(impressionKeyFormat, adNetwork, adFormat);
            AppUtil.saveLong(context, impKey, 0);
            String clickKey = String.format(clickKeyFormat, adNetwork, adFormat);
            AppUtil.saveLong(context, clickKey, 0);
        }
    }

    /**
     * Reads the counters as stored, without a daily reset; returns false when the JSON string is
     * empty, the rule is missing or invalid, or any step throws.
     */
    public boolean isClickRateExceeded(String adNetwork, String adFormat) {
        try {
            String impKey = String.format(Locale.getDefault(), impressionKeyFormat,
                    adNetwork, adFormat);
            long impressions = AppUtil.getLongWithDefault(this.context, impKey, 0);
            String clickKey = String.format(Locale.getDefault(), clickKeyFormat,
                    adNetwork, adFormat);
            long clicks = AppUtil.getLongWithDefault(this.context, clickKey, 0);
            int minImpressions = 0, maxClickRatePercent = 0;
            String key = StringDecoder.decode("");
            String json = AdModule.getInstance(this.context).getString(key);
            if (!TextUtils.isEmpty(json)) {
                JSONObject jObj;
                try {
                    jObj = new JSONObject(json);
                    // Entry for network and format, falling back to the network-only entry
                    key = String.format(Locale.getDefault(),
                            StringDecoder.decode(""), adNetwork, adFormat);
                    JSONObject jInnerObj = null;
                    // A combined network-and-format entry wins over the network-only entry; with
                    // neither, both limits stay 0.
                    if (jObj.has(key)) {
                        jInnerObj = jObj.getJSONObject(key);
                    } else if (jObj.has(adNetwork)) {
                        jInnerObj = jObj.getJSONObject(adNetwork);
                    }
                    if (jInnerObj != null) {
                        // If either getInt throws, the catch below leaves the unread limit at 0,
                        // which the check that follows treats as no rule.
                        minImpressions = jInnerObj.getInt(StringDecoder.decode(""));
                        maxClickRatePercent = jInnerObj.getInt(StringDecoder.decode(""));
                    }
                } catch (Exception e) {
                    DebugLog.error(StringDecoder.decode(""),
                            StringDecoder.decode("") + e);
                }
                // A non-positive limit disables the check, and requiring impressions of at least
                // minImpressions, which is then 1 or more, also keeps the division below from
                // dividing by zero.
                if (minImpressions <= 0 || maxClickRatePercent <= 0 || impressions < minImpressions) {
                    return false;
                }

                // Percentage rounded to the nearest whole number: 9 clicks over 200 impressions
                // gives 4.5, rounded to 5, which exceeds a limit of 4 but not a limit of 5.
                int clickRate = Math.round((float) clicks / impressions * 100.0f);
                boolean exceeded = clickRate > maxClickRatePercent;
                if (exceeded) {
                    String msg = String.format(Locale.getDefault(), StringDecoder.decode(""),
                            minImpressions, maxClickRatePercent,
                            impressions, clicks, clickRate);
                    DebugLog.verboseIfDebug(StringDecoder.decode(""), msg);
                }
                return exceeded;
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * Resets stale counters first, so the first impression of a new day counts as 1 instead of
     * adding to yesterday's total.
     */
    public void recordImpression(String adNetwork, String adFormat){
        resetIfNewDay(adNetwork, adFormat);
        String impKey = String.format(Locale.getDefault(), impressionKeyFormat, adNetwork, adFormat);
        DebugLog.verboseIfDebug(StringDecoder.decode(""),
                StringDecoder.decode("") + impKey);
        long impressions = AppUtil.getLongWithDefault(context, impKey, 0);
        AppUtil.saveLong(context, impKey, ++impressions);
        logCounts(adNetwork, adFormat);
    }

    /**
     * Mirrors recordImpression for the click counter; both share the same daily marker per network
     * and format.
     */
    public void recordClick(String adNetwork, String adFormat ) {
        resetIfNewDay(adNetwork, adFormat);
        String clickKey = String.format(Locale.getDefault(), clickKeyFormat, adNetwork, adFormat);
        DebugLog.verboseIfDebug(StringDecoder.decode(""),
                StringDecoder.decode("") + clickKey);
        long clicks = AppUtil.getLongWithDefault(context, clickKey, 0);
        AppUtil.saveLong(context, clickKey, ++clicks);
        logCounts(adNetwork, adFormat);
    }
}
