/*
 * Ad config record carrying one long timing value with a getter and setter; toString prints the
 * inherited enabled flag, numeric settings and lists.
 */
package ads.model;

import ads.base.AdConfig;

import com.caltezo.sunny.StringDecoder;

public class TimingRecord extends AdConfig {
    public static final String PREFIX = StringDecoder.decode("") + logTag;
    /**
     * Starts at 0 until setTiming is called.
     */
    private long timing;

    public long getTiming() { return this.timing; }
    public void setTiming(long value) { this.timing = value; }

    @Override
    public String toString() {
        return StringDecoder.decode("") + isEnabled() + StringDecoder.decode("") + getTimeWindow() + StringDecoder.decode("") +
                getCacheDuration() + StringDecoder.decode("") + getFrequencyCap() + StringDecoder.decode("") +
                getSizeLimit() + StringDecoder.decode("") + getIncludeList() + StringDecoder.decode("") +
                getExcludeList() + StringDecoder.decode("") + getKeywordList() + "}";
    }
}
