/*
 * Ad config subclass with no fields of its own; toString prints the inherited settings it reads in
 * a fixed order, from the enabled flag, time window and cache duration through the include,
 * exclude and keyword lists to orientation mode, interval and show flag.
 */
package ads.model;

import ads.base.AdConfig;

import com.caltezo.sunny.StringDecoder;

public class ReportRecord extends AdConfig {
    public static final String PREFIX = StringDecoder.decode("") + logTag;

    @Override
    public String toString() {
        return StringDecoder.decode("") + isEnabled() + StringDecoder.decode("") + getTimeWindow() + StringDecoder.decode("") +
                getCacheDuration() + StringDecoder.decode("") + getFrequencyCap() + StringDecoder.decode("") +
                getSizeLimit() + StringDecoder.decode("") + getDelayMillis() + StringDecoder.decode("") +
                getIncludeList() + StringDecoder.decode("") + getExcludeList() + StringDecoder.decode("") +
                getKeywordList() + StringDecoder.decode("") + getOrientationMode() + StringDecoder.decode("") +
                getIntervalMillis() + StringDecoder.decode("") + isShowEnabled() + "}";
    }
}
