/*
 * Decides whether an ad unit may show an ad by combining a daily impression cap with a percentage
 * sample, and counts impressions once shown. Counts and reset timestamps are stored through
 * AppUtil under keys formed from the ad unit id plus a fixed suffix. isEligible first resets a
 * stale counter, then checks the cap, then rolls the sample; recordImpression only increments the
 * stored count. A single lazily created instance keeps the first caller's Context and one Random
 * that every sample roll shares.
 */
package ads.network;

import android.content.Context;
import android.text.TextUtils;

import ads.config.AdConfig;
import app.log2.DebugLog;
import ads.storage.AppUtil;

import com.caltezo.sunny.StringDecoder;

import java.util.Random;

public class AdImpressionTracker {
    /**
     * Appended to the ad unit id so that the count and the reset timestamp of one unit live under
     * two distinct storage keys.
     */
    private static final String countSuffix;
    private static AdImpressionTracker instance;
    private static final String timestampSuffix;
    private Context context;
    private Random random;

    static {
        countSuffix = StringDecoder.decode("");
        timestampSuffix = StringDecoder.decode("");
    }

    private AdImpressionTracker(Context context) {
        this.context = context;
        // Seeded with the current time once; every rollSample call on the shared instance draws
        // from this same generator.
        this.random = new Random(System.currentTimeMillis());
    }

    /**
     * Called while getInstance already holds the class monitor; Java monitors are reentrant, so
     * locking again here cannot deadlock.
     */
    private static void createInstance(Context context) {
        synchronized (AdImpressionTracker.class) {
            if (instance == null) {
                instance = new AdImpressionTracker(context);
            }
            return;
        }
    }

    /**
     * Only the Context of the first call is kept; contexts passed on later calls are ignored once
     * the instance exists.
     */
    public static AdImpressionTracker getInstance(Context context) {
        synchronized (AdImpressionTracker.class) {
            if (instance == null) {
                createInstance(context);
            }

        }

        return instance;
    }

    private String timestampKey(String adUnitId) {
        return adUnitId + timestampSuffix;
    }

    private String countKey(String adUnitId) {
        return adUnitId + countSuffix;
    }

    // Resets the stored impression count once more than a day has passed since the last reset.
    private void rotateDailyCounter(String adUnitId) {
        // A missing timestamp reads as 0, so the first check for a new unit sees a huge delta and
        // performs a reset that stores the current time.
        long lastTimestamp = AppUtil.getLongWithDefault(this.context, this.timestampKey(adUnitId), 0L);
        long now = System.currentTimeMillis();
        long delta = now - lastTimestamp;
        // 86400000 ms is 24 hours, measured from the last reset rather than from midnight: a reset
        // at 10:00 allows the next one only after 10:00 on the following day.
        if (delta > 86400000L) {
            String TAG = StringDecoder.decode("");
            DebugLog.verbose(TAG, StringDecoder.decode("") + adUnitId);
            AppUtil.saveLong(this.context, this.countKey(adUnitId), 0L);
            AppUtil.saveLong(this.context, this.timestampKey(adUnitId), now);
        }

    }

    public boolean isEligible(AdConfig config) {
        long maxDaily;
        String TAG;
        if (config == null) {
            TAG = StringDecoder.decode("");
            DebugLog.verbose(TAG, StringDecoder.decode(""));
            return false;
        } else {
            String adUnitId = config.getAdUnitId();
            if (TextUtils.isEmpty(adUnitId)) {
                TAG = StringDecoder.decode("");
                DebugLog.verbose(TAG, StringDecoder.decode(""));
                return false;
            } else {
                // The rotation must run before the cap check, or a count left over from an earlier
                // window would keep blocking the unit.
                this.rotateDailyCounter(adUnitId);
                // The cap is checked before the sample, so a capped unit never consumes a random
                // roll.
                if (this.exceedsLimit(adUnitId, config.getMaxDailyImpressions())) {
                    TAG = StringDecoder.decode("");
                    maxDaily = config.getMaxDailyImpressions();
                    DebugLog.verbose(TAG, StringDecoder.decode("") + adUnitId + StringDecoder.decode("") + maxDaily);
                    return false;
                } else if (!this.rollSample(config.getSamplePercent())) {
                    TAG = StringDecoder.decode("");
                    DebugLog.verbose(TAG, StringDecoder.decode(""));
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * nextInt(100) yields 0 to 99, so a threshold of 30 passes for the 30 rolls 0 to 29 and a
     * threshold of 100 always passes; 0, negatives and values above 100 always fail.
     */
    public boolean rollSample(int threshold) {
        if (threshold > 0 && threshold <= 100) {
            int roll = this.random.nextInt(100);
            return roll < threshold;
        } else {
            return false;
        }
    }

    public boolean exceedsLimit(String adUnitId, int maxDaily) {
        long count = AppUtil.getLongWithDefault(this.context, this.countKey(adUnitId), 0L);
        // With maxDaily 3 a stored count of 3 already exceeds, and maxDaily 0 blocks every
        // request; a missing count reads as 0.
        return count >= (long) maxDaily;
    }

    /**
     * The counter is not rotated here; rotation happens only in isEligible, so recording keeps
     * adding to the current window.
     */
    public void recordImpression(String adUnitId, AdConfig _adConfig) {
        if (_adConfig == null) {
            String TAG = StringDecoder.decode("");
            DebugLog.verbose(TAG, StringDecoder.decode(""));
        } else {
            // An empty id argument falls back to the id in the config, and nothing is counted if
            // both are empty.
            if (TextUtils.isEmpty(adUnitId)) {
                adUnitId = _adConfig.getAdUnitId();
            }

            if (TextUtils.isEmpty(adUnitId)) {
                String TAG2 = StringDecoder.decode("");
                DebugLog.verbose(TAG2, StringDecoder.decode(""));
            } else {
                long count = AppUtil.getLongWithDefault(this.context, this.countKey(adUnitId), 0L);
                AppUtil.saveLong(this.context, this.countKey(adUnitId), count + 1L);
                String TAG3 = StringDecoder.decode("");
                DebugLog.debug(TAG3, StringDecoder.decode("") + adUnitId + StringDecoder.decode("") + (count + 1L));
            }
        }
    }
}
