/*
 * Decides whether this device matches targeting lists for four attributes: two strings read from
 * AppUtil storage, the country code, and the version name from PackageUtils. Each match method
 * reads its attribute, logs it through verboseIfDebug, and treats a null or empty list as matching
 * everything. matchesPrimaryTag uses plain containment and passes outright when verbose logging is
 * enabled for a decoded tag; the other three split the list into plain allow entries and prefixed
 * exclude entries. The only state is the Context the attribute readers use.
 */
package ads.network;

import android.content.Context;
import android.util.Log;

import app.log2.DebugLog;
import ads.storage.AppUtil;

import com.zenberia.multiple.account.framework.utils.PackageUtils;

import com.caltezo.sunny.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class TargetingFilter {
    private Context context;

    public TargetingFilter(Context context) {
        this.context = context;
    }

    /**
     * Any exception from the storage read becomes null, which matches only a list holding a null
     * entry in matchesPrimaryTag.
     */
    private String getPrimaryTag() {
        try {
            String tag = AppUtil.getString(context, StringDecoder.decode(""));
            return tag;
        } catch (Exception e) {
            return null;
        }
    }

    private String getDeviceTag() {
        String tag = AppUtil.getCountryCode(this.context);
        return tag;
    }

    private String getSecondaryTag() {
        try {
            String tag = AppUtil.getString(this.context, StringDecoder.decode(""));
            return tag;
        } catch (Exception e) {
            return null;
        }
    }

    private String getNetworkTag() {
        try {
            String tag = PackageUtils.getVersionName();
            return tag;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean matchesPrimaryTag(List<String> targetTags) {
        // Level 2 is android.util.Log.VERBOSE; when that level is enabled for the decoded tag,
        // targeting by the primary tag is skipped and the check passes.
        boolean isVerbose = Log.isLoggable(StringDecoder.decode(""), 2);
        String TAG = StringDecoder.decode("");
        DebugLog.verboseIfDebug(TAG, StringDecoder.decode("") + isVerbose);
        if (isVerbose) {
            return true;
        } else {
            String primaryTag = this.getPrimaryTag();
            String TAG2 = StringDecoder.decode("");
            DebugLog.verboseIfDebug(TAG2, StringDecoder.decode("") + primaryTag);
            // For a list ["a", "b"] a stored tag "b" passes and "c" fails; a null or empty list
            // passes any tag, including a null one.
            return targetTags == null || targetTags.isEmpty() || targetTags.contains(primaryTag);
        }
    }

    public boolean matchesDeviceTag(List<String> targetTags) {
        String deviceTag = this.getDeviceTag();
        String TAG = StringDecoder.decode("");
        DebugLog.verboseIfDebug(TAG, StringDecoder.decode("") + deviceTag);
        // Null entries are skipped during the split, so a null device tag can never satisfy a
        // non-empty allow-list.
        if (targetTags != null && !targetTags.isEmpty()) {
            // Prefixed entries exclude a value; plain entries form an allow-list that takes precedence.
            List<String> includeTags = new ArrayList();
            List<String> excludeTags = new ArrayList();

            for (String targetTag : targetTags) {
                if (targetTag != null) {
                    if (targetTag.startsWith(StringDecoder.decode(""))) {
                        excludeTags.add(targetTag);
                    } else {
                        includeTags.add(targetTag);
                    }
                }
            }

            // For a list with a plain entry "US" and a prefixed entry, only a device tag of "US"
            // passes, and the prefixed entry has no effect.
            if (includeTags.size() > 0) {
                if (!includeTags.contains(deviceTag)) {
                    return false;
                }
            } else if (excludeTags.size() > 0 && excludeTags.contains(StringDecoder.decode("") + deviceTag)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Same include and exclude rules as matchesDeviceTag, applied to the second stored string,
     * which is null if its read throws.
     */
    public boolean matchesSecondaryTag(List<String> targetTags) {
        String secondaryTag = this.getSecondaryTag();
        String TAG = StringDecoder.decode("");
        DebugLog.verboseIfDebug(TAG, StringDecoder.decode("") + secondaryTag);
        if (targetTags != null && !targetTags.isEmpty()) {
            List<String> includeTags = new ArrayList();
            List<String> excludeTags = new ArrayList();

            for (String targetTag : targetTags) {
                if (targetTag != null) {
                    if (targetTag.startsWith(StringDecoder.decode(""))) {
                        excludeTags.add(targetTag);
                    } else {
                        includeTags.add(targetTag);
                    }
                }
            }

            if (includeTags.size() > 0) {
                if (!includeTags.contains(secondaryTag)) {
                    return false;
                }
            } else if (excludeTags.size() > 0 && excludeTags.contains(StringDecoder.decode("") + secondaryTag)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Same include and exclude rules, applied to the version name from PackageUtils, which is null
     * if that call throws.
     */
    public boolean matchesNetworkTag(List<String> targetTags) {
        String networkTag = this.getNetworkTag();
        String TAG = StringDecoder.decode("");
        DebugLog.verboseIfDebug(TAG, StringDecoder.decode("") + networkTag);
        if (targetTags != null && !targetTags.isEmpty()) {
            List<String> includeTags = new ArrayList();
            List<String> excludeTags = new ArrayList();

            for (String targetTag : targetTags) {
                if (targetTag != null) {
                    if (targetTag.startsWith(StringDecoder.decode(""))) {
                        excludeTags.add(targetTag);
                    } else {
                        includeTags.add(targetTag);
                    }
                }
            }

            if (includeTags.size() > 0) {
                if (!includeTags.contains(networkTag)) {
                    return false;
                }
            } else if (excludeTags.size() > 0 && excludeTags.contains(StringDecoder.decode("") + networkTag)) {
                return false;
            }
        }

        return true;
    }
}
