/*
 * Ad config record whose toString prints the enabled flag, time window, cache duration, size
 * limit, frequency cap and the three lists in that order; PREFIX joins a decoded label with logTag
 * once, when the class loads.
 */
package ads.model;

import ads.base.AdConfig;

import com.caltezo.sunny.StringDecoder;

public class SummaryRecord extends AdConfig {
    public static final String PREFIX = StringDecoder.decode("") + logTag;

    @Override
    public String toString() {
        return StringDecoder.decode("") + isEnabled() + StringDecoder.decode("") + getTimeWindow() + StringDecoder.decode("") +
                getCacheDuration() + StringDecoder.decode("") + getSizeLimit() + StringDecoder.decode("") +
                getFrequencyCap() + StringDecoder.decode("") + getIncludeList() + StringDecoder.decode("") +
                getExcludeList() + StringDecoder.decode("") + getKeywordList() + "}";
    }
}
