/*
 * Holds the shared ad-record settings as plain mutable state. Each setter stores its argument as
 * given, and each getter returns it unchanged, with no checks, copies or derived values. A field
 * that is never set keeps Java's default, so a missing number reads as 0, a missing switch as
 * false, and a missing list or map as null.
 */
package ads.base;

import java.util.List;
import java.util.Map;

import com.caltezo.sunny.StringDecoder;

/**
 * The fields the ad records share, as app.config.json.JsonConfigParser reads them.
 */
public class AdConfig {
    /**
     * Decoded once, when the class is first loaded, and shared by every instance as a constant.
     */
    public static final String logTag = StringDecoder.decode("");

    /**
     * enabled and showEnabled are separate switches, and setting one never touches the other.
     */
    private boolean enabled;
    private long timeWindow;
    private long cacheDuration;
    private int frequencyCap;
    private int sizeLimit;
    private long delayMillis;
    /**
     * Taken as any int, with no range check, so callers must keep it to the values they expect.
     */
    private int orientationMode;
    private long intervalMillis;
    private boolean showEnabled;
    private String placementId;
    private long cooldownMillis;
    private long delay;
    /**
     * The reference is kept as given, so a null or empty list is stored just the same.
     */
    private List<Integer> sdkRange;
    private boolean sequential;
    /**
     * Keys are longs and values are strings as stored; the map is kept by reference, like the
     * lists.
     */
    private Map<Long, String> timedValues;
    private Map<String, String> mappedValues;
    private boolean valid;
    /**
     * The list setters keep the caller's own list rather than a copy, so later changes to that
     * list show through the getters.
     */
    private List<String> includeList;
    private List<String> excludeList;
    private List<String> keywordList;
    private List<String> hostList;
    private List<String> blockList;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getTimeWindow() {
        return timeWindow;
    }

    public void setTimeWindow(long timeWindow) {
        this.timeWindow = timeWindow;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    public int getFrequencyCap() {
        return frequencyCap;
    }

    public void setFrequencyCap(int frequencyCap) {
        this.frequencyCap = frequencyCap;
    }

    public int getSizeLimit() {
        return sizeLimit;
    }

    public void setSizeLimit(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public int getOrientationMode() {
        return orientationMode;
    }

    public void setOrientationMode(int orientationMode) {
        this.orientationMode = orientationMode;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public boolean isShowEnabled() {
        return showEnabled;
    }

    public void setShowEnabled(boolean showEnabled) {
        this.showEnabled = showEnabled;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setCooldownMillis(long cooldownMillis) {
        this.cooldownMillis = cooldownMillis;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setSdkRange(List<Integer> sdkRange) {
        this.sdkRange = sdkRange;
    }

    public void setSequential(boolean sequential) {
        this.sequential = sequential;
    }

    public void setTimedValues(Map<Long, String> timedValues) {
        this.timedValues = timedValues;
    }

    public void setMappedValues(Map<String, String> mappedValues) {
        this.mappedValues = mappedValues;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this config too.
     */
    public List<String> getIncludeList() {
        return includeList;
    }

    public void setIncludeList(List<String> includeList) {
        this.includeList = includeList;
    }

    public List<String> getExcludeList() {
        return excludeList;
    }

    public void setExcludeList(List<String> excludeList) {
        this.excludeList = excludeList;
    }

    public List<String> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }

    public void setHostList(List<String> hostList) {
        this.hostList = hostList;
    }

    public void setBlockList(List<String> blockList) {
        this.blockList = blockList;
    }
}
