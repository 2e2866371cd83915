/*
 * Ad config record that adds a list of tags with a plain getter and setter, and prints that list
 * after the inherited settings and lists in toString.
 */
package ads.model;

import ads.base.AdConfig;

import com.caltezo.sunny.StringDecoder;

import java.util.List;

public class TagListRecord extends AdConfig {
    public static final String PREFIX = StringDecoder.decode("") + logTag;
    /**
     * Holds whatever list reference setTags receives; until then it is null, and toString prints
     * it as "null".
     */
    private List<String> tags;

    public List<String> getTags() { return this.tags; }
    public void setTags(List<String> value) { this.tags = value; }

    @Override
    public String toString() {
        return StringDecoder.decode("") + isEnabled() + StringDecoder.decode("") + getTimeWindow() + StringDecoder.decode("") +
                getCacheDuration() + StringDecoder.decode("") + getSizeLimit() + StringDecoder.decode("") +
                getFrequencyCap() + StringDecoder.decode("") + getIncludeList() + StringDecoder.decode("") +
                getExcludeList() + StringDecoder.decode("") + getKeywordList() + StringDecoder.decode("") +
                getTags() + "}";
    }
}
