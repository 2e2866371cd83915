/*
 * Turns configuration text into ad record objects. Each public parse method first passes the input
 * through normalizeJson, then builds the matching record type. The record builders share
 * applyCommonFields, which copies optional keys onto any AdConfig and then calls applyListFields
 * for string lists, with parseIntList, parseLongKeyedMap and parseStringMap handling nested
 * values. Failures are logged through DebugLog and swallowed, so callers get null or a partly
 * filled record instead of an exception. The class declares no fields of its own.
 */
package app.config.json;

import android.text.TextUtils;

import ads.base.AdConfig;
import ads.base.Flags;
import ads.model.BriefRecord;
import ads.model.ReportRecord;
import ads.model.SummaryRecord;
import ads.model.TagListRecord;
import ads.model.TimingRecord;
import ads.storage.AesHexCrypto;
import app.log2.DebugLog;

import com.caltezo.sunny.StringDecoder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonConfigParser implements Initializer {
    /**
     * Returns the input re-serialized if it parses as a JSON object, or otherwise as a JSON array.
     * Only when both parses fail is the text decrypted with a decoded key. The decrypted text is
     * not checked here, so bad output shows up later as a parse failure in the caller.
     */
    private String normalizeJson(String jsonString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (Exception e) {
            // A failure here is expected for array or encrypted input, so it is only logged at
            // verbose level and the next form is tried.
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        if (jsonObject != null) {
            return jsonObject.toString();
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonString);
        } catch (Exception e) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        if (jsonArray != null) {
            return jsonArray.toString();
        }
        String key0 = StringDecoder.decode("");
        return AesHexCrypto.decrypt(key0, jsonString);
    }

    /**
     * Copies each optional key present in jsonRecord onto adConfig, and absent keys leave the
     * existing value alone. Integer flags count as true only when exactly 1, so both 0 and 2 give
     * false. All steps share one try block. If one key holds the wrong type, the setters before it
     * have already run, and every later key, including the list fields, is skipped.
     */
    private void applyCommonFields(AdConfig adConfig, JSONObject jsonRecord) {
        if (adConfig == null) {
            return;
        }
        try {
            if (jsonRecord.has(StringDecoder.decode(""))) {
                adConfig.setEnabled(jsonRecord.getInt(StringDecoder.decode("")) == 1);
            }
            if (jsonRecord.has(StringDecoder.decode(""))) {
                adConfig.setTimeWindow(jsonRecord.getLong(StringDecoder.decode("")));
            }
            if (jsonRecord.has(StringDecoder.decode(""))) {
                adConfig.setCacheDuration(jsonRecord.getLong(StringDecoder.decode("")));
            }
            if (jsonRecord.has(StringDecoder.decode(""))) {
                adConfig.setFrequencyCap(jsonRecord.getInt(StringDecoder.decode("")));
            }
            if (jsonRecord.has(StringDecoder.decode(""))) {
                adConfig.setSizeLimit(jsonRecord.getInt(StringDecoder.decode("")));
            }
            if (jsonRecord.has(StringDecoder.decode(""))) {
                adConfig.setDelayMillis(jsonRecord.getLong(StringDecoder.decode("")));
            }
            if (jsonRecord.has(StringDecoder.decode(""))) {
                adConfig.setOrientationMode(jsonRecord.getInt(StringDecoder.decode("")));
            }
            if (jsonRecord.has(StringDecoder.decode(""))) {
                adConfig.setIntervalMillis(jsonRecord.getLong(StringDecoder.decode("")));
            }
            if (jsonRecord.has(StringDecoder.decode(""))) {
                adConfig.setShowEnabled(jsonRecord.getInt(StringDecoder.decode("")) == 1);
            }
            if (jsonRecord.has(StringDecoder.decode(""))) {
                adConfig.setPlacementId(jsonRecord.getString(StringDecoder.decode("")));
            }
            if (jsonRecord.has(StringDecoder.decode(""))) {
                adConfig.setCooldownMillis(jsonRecord.getLong(StringDecoder.decode("")));
            }
            if (jsonRecord.has(StringDecoder.decode(""))) {
                adConfig.setDelay(jsonRecord.getLong(StringDecoder.decode("")));
            }
            if (jsonRecord.has(StringDecoder.decode(""))) {
                // This key holds a JSON array written as a string, so it is read with getString
                // and parsed again. The range set may be null or a partial list.
                adConfig.setSdkRange(parseIntList(jsonRecord.getString(StringDecoder.decode(""))));
            }
            if (jsonRecord.has(StringDecoder.decode(""))) {
                adConfig.setSequential(jsonRecord.getInt(StringDecoder.decode("")) == 1);
            }
            if (jsonRecord.has(StringDecoder.decode(""))) {
                // Keys become positive longs, and the map is ordered with the largest key first,
                // as parseLongKeyedMap builds it.
                adConfig.setTimedValues(parseLongKeyedMap(jsonRecord.getJSONObject(StringDecoder.decode(""))));
            }
            if (jsonRecord.has(StringDecoder.decode(""))) {
                // Values stay strings in the object's key order. An empty object sets null.
                adConfig.setMappedValues(parseStringMap(jsonRecord.getJSONObject(StringDecoder.decode(""))));
            }
            if (jsonRecord.has(StringDecoder.decode(""))) {
                adConfig.setValid(jsonRecord.getInt(StringDecoder.decode("")) == 1);
            }
            // Placed last, so the list fields are read only when every scalar key above parsed
            // without error.
            applyListFields(adConfig, jsonRecord);
        } catch (Exception e) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
    }

    /**
     * Returns null only when the text is not a JSON object. Once the record exists, it is returned
     * even if the timing key fails, because that error is caught after the assignment.
     */
    private TimingRecord parseMediaConfig(String jsonString) {
        TimingRecord timingRecord = null;
        try {
            JSONObject jsonRecord = new JSONObject(jsonString);
            timingRecord = new TimingRecord();
            applyCommonFields(timingRecord, jsonRecord);
            if (jsonRecord.has(StringDecoder.decode(""))) {
                timingRecord.setTiming(jsonRecord.getLong(StringDecoder.decode("")));
            }
        } catch (Exception e) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
        return timingRecord;
    }

    /**
     * Maps positive long keys to string values. Returns null for a null or empty object. If a
     * getString call throws, the catch returns whatever entries were already added.
     */
    private Map<Long, String> parseLongKeyedMap(JSONObject jsonMap) {
        Map<Long, String> result = null;
        if (jsonMap != null) {
            try {
                Iterator<String> keys = jsonMap.keys();
                if (keys != null && keys.hasNext()) {
                    // Sorts in descending order. For keys 100 and 5, compare(100, 5) sees 95 > 0
                    // and returns -1, so 100 comes first. Only keys above zero are stored, so the
                    // subtraction stays within long range.
                    result = new TreeMap<Long, String>(new Comparator<Long>() {
                        @Override
                        public int compare(Long x, Long y) {
                            if (x - y < 0)
                                return 1;
                            if (x - y > 0)
                                return -1;
                            return 0;
                        }
                    });
                    while (keys.hasNext()) {
                        String keyStr = keys.next();
                        String valStr = jsonMap.getString(keyStr);
                        Long key = parseLong(keyStr);
                        // Keys that are not numbers, or that are zero or negative, are logged and
                        // dropped. Keys such as "5" and "05" both become 5, and the later one
                        // replaces the earlier value.
                        if (key != null && key.longValue() > 0) {
                            result.put(key, valStr);
                        } else {
                            DebugLog.verbose(StringDecoder.decode(""), keyStr + StringDecoder.decode(""));
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
        return result;
    }

    /**
     * Reads five optional string-array keys into the include, exclude, keyword, host and block
     * lists. An absent or empty array leaves the existing list untouched, while an array of only
     * empty strings sets an empty list. One try block covers all five, so an error in one skips
     * the rest and is logged at error level.
     */
    private void applyListFields(AdConfig adConfig, JSONObject jsonRecord) {
        try {
            if (jsonRecord.has(StringDecoder.decode(""))) {
                JSONArray array = jsonRecord.getJSONArray(StringDecoder.decode(""));
                if (array != null && array.length() > 0) {
                    List<String> resultList = new ArrayList<String>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        String itemStr = array.getString(i);
                        if (!TextUtils.isEmpty(itemStr)) {
                            resultList.add(itemStr);
                        }
                    }
                    adConfig.setIncludeList(resultList);
                }
            }

            if (jsonRecord.has(StringDecoder.decode(""))) {
                JSONArray array = jsonRecord.getJSONArray(StringDecoder.decode(""));
                if (array != null && array.length() > 0) {
                    List<String> resultList = new ArrayList<String>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        String itemStr = array.getString(i);
                        if (!TextUtils.isEmpty(itemStr)) {
                            resultList.add(itemStr);
                        }
                    }
                    adConfig.setExcludeList(resultList);
                }
            }

            if (jsonRecord.has(StringDecoder.decode(""))) {
                JSONArray array = jsonRecord.getJSONArray(StringDecoder.decode(""));
                if (array != null && array.length() > 0) {
                    List<String> resultList = new ArrayList<String>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        String itemStr = array.getString(i);
                        if (!TextUtils.isEmpty(itemStr)) {
                            resultList.add(itemStr);
                        }
                    }
                    adConfig.setKeywordList(resultList);
                }
            }

            if (jsonRecord.has(StringDecoder.decode(""))) {
                JSONArray array = jsonRecord.getJSONArray(StringDecoder.decode(""));
                if (array != null && array.length() > 0) {
                    List<String> resultList = new ArrayList<String>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        String itemStr = array.getString(i);
                        if (!TextUtils.isEmpty(itemStr)) {
                            resultList.add(itemStr);
                        }
                    }
                    adConfig.setHostList(resultList);
                }
            }

            if (jsonRecord.has(StringDecoder.decode(""))) {
                JSONArray array = jsonRecord.getJSONArray(StringDecoder.decode(""));
                if (array != null && array.length() > 0) {
                    List<String> resultList = new ArrayList<String>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        String itemStr = array.getString(i);
                        if (!TextUtils.isEmpty(itemStr)) {
                            resultList.add(itemStr);
                        }
                    }
                    adConfig.setBlockList(resultList);
                }
            }
        } catch (Exception ex) {
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + ex);
        }
    }

    /**
     * Returns null when the text is not a JSON object; otherwise returns a record filled by
     * applyCommonFields alone.
     */
    private ReportRecord parseSimpleConfig(String jsonString) {
        ReportRecord reportRecord = null;
        try {
            JSONObject jsonRecord = new JSONObject(jsonString);
            reportRecord = new ReportRecord();
            applyCommonFields(reportRecord, jsonRecord);
        } catch (Exception e) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
        return reportRecord;
    }

    /**
     * Same flow as parseSimpleConfig, producing a SummaryRecord.
     */
    private SummaryRecord parseChannelConfig(String jsonString) {
        SummaryRecord summaryRecord = null;
        try {
            JSONObject jsonRecord = new JSONObject(jsonString);
            summaryRecord = new SummaryRecord();
            applyCommonFields(summaryRecord, jsonRecord);
        } catch (Exception e) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
        return summaryRecord;
    }

    /**
     * Parses a JSON array string into integers and returns null for an empty array or unparseable
     * text. The list is created before the loop, so a bad element returns only the values before
     * it: [1,"x",3] gives [1].
     */
    private List<Integer> parseIntList(String jsonString) {
        List<Integer> result = null;
        try {
            JSONArray array = new JSONArray(jsonString);
            if (array.length() > 0) {
                result = new ArrayList<Integer>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    Integer val = array.getInt(i);
                    if (val != null) {
                        result.add(val);
                    }
                }
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Returns null instead of throwing for text that is not a valid long, such as "abc" or a
     * number beyond the long range.
     */
    private Long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Like the other builders, plus a tags key that holds a JSON array as a string and goes
     * through parseStringList. The record is still returned if the tags fail.
     */
    private TagListRecord parseBannerConfig(String jsonString) {
        TagListRecord resultRecord = null;
        try {
            JSONObject jsonRecord = new JSONObject(jsonString);
            resultRecord = new TagListRecord();
            applyCommonFields(resultRecord, jsonRecord);
            if (jsonRecord.has(StringDecoder.decode(""))) {
                resultRecord.setTags(parseStringList(jsonRecord.getString(StringDecoder.decode(""))));
            }
        } catch (Exception e) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
        return resultRecord;
    }

    /**
     * Same flow as parseSimpleConfig, producing a BriefRecord.
     */
    private BriefRecord parseListConfig(String jsonString) {
        BriefRecord resultRecord = null;
        try {
            JSONObject jsonRecord = new JSONObject(jsonString);
            resultRecord = new BriefRecord();
            applyCommonFields(resultRecord, jsonRecord);
        } catch (Exception e) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
        return resultRecord;
    }

    /**
     * Like parseIntList but for strings, also dropping empty items. Returns null for an empty
     * array or unparseable text.
     */
    private List<String> parseStringList(String jsonString) {
        List<String> result = null;
        try {
            JSONArray array = new JSONArray(jsonString);
            if (array.length() > 0) {
                result = new ArrayList<String>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    String item = array.getString(i);
                    if (!TextUtils.isEmpty(item)) {
                        result.add(item);
                    }
                }
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Copies each key and value into a LinkedHashMap, which keeps the object's key iteration
     * order. Returns null for a null or empty object, or a partial map if a value lookup throws.
     */
    private Map<String, String> parseStringMap(JSONObject jsonMap) {
        Map<String, String> result = null;
        if (jsonMap != null) {
            try {
                Iterator<String> keys = jsonMap.keys();
                if (keys != null && keys.hasNext()) {
                    result = new LinkedHashMap<String, String>();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = jsonMap.getString(key);
                        result.put(key, value);
                    }
                }
            } catch (Exception ex) {
            }
        }
        return result;
    }

    /**
     * Each public entry point pairs normalizeJson with one builder. The result is null when the
     * normalized text is not a JSON object, including a JSON array, which normalizeJson passes
     * through but the builders reject.
     */
    public TimingRecord parseMediaConfigJson(String jsonString) {
        return parseMediaConfig(normalizeJson(jsonString));
    }

    public ReportRecord parseSimpleConfigJson(String jsonString) {
        return parseSimpleConfig(normalizeJson(jsonString));
    }

    public SummaryRecord parseChannelConfigJson(String jsonString) {
        return parseChannelConfig(normalizeJson(jsonString));
    }

    public TagListRecord parseBannerConfigJson(String jsonString) {
        return parseBannerConfig(normalizeJson(jsonString));
    }

    /**
     * Reads no common fields, only three optional flags, each true when the value is exactly 1.
     * Returns null if the normalized text is not a JSON object. A wrong-typed flag leaves the
     * later flags unset but still returns the Flags object.
     */
    public Flags parseFlags(String jsonString) {
        Flags resultFlags = null;
        try {
            String normalizedJson = normalizeJson(jsonString);
            JSONObject jsonObject = new JSONObject(normalizedJson);
            resultFlags = new Flags();
            if (jsonObject.has(StringDecoder.decode(""))) {
                resultFlags.setVisible(jsonObject.getInt(StringDecoder.decode("")) == 1);
            }
            if (jsonObject.has(StringDecoder.decode(""))) {
                resultFlags.setActive(jsonObject.getInt(StringDecoder.decode("")) == 1);
            }
            if (jsonObject.has(StringDecoder.decode(""))) {
                resultFlags.setEnabledFlag(jsonObject.getInt(StringDecoder.decode("")) == 1);
            }
        } catch (Exception e) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
        return resultFlags;
    }

    /**
     * Same pairing as the other public entry points, for list configs.
     */
    public BriefRecord parseListConfigJson(String jsonString) {
        return parseListConfig(normalizeJson(jsonString));
    }
}
