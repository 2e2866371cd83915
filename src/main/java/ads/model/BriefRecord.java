/*
 * Ad config record whose toString prints the inherited enabled flag and the include, exclude and
 * keyword lists, closing with a brace.
 */
package ads.model;

import ads.base.AdConfig;

import com.caltezo.sunny.StringDecoder;

public class BriefRecord extends AdConfig {
    public static final String PREFIX = StringDecoder.decode("") + logTag;

    @Override
    public String toString() {
        return StringDecoder.decode("") + isEnabled() + StringDecoder.decode("") + getIncludeList() + StringDecoder.decode("") +
                getExcludeList() + StringDecoder.decode("") + getKeywordList() + "}";
    }
}
