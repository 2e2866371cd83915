/*
 * Collects key/value pairs through RequestParamsBuilder and turns them into a form-encoded body
 * with encode.
 */
package ads2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters, kept in the order they were put.
 */
public class RequestParams {
    private final Map<String, String> values;

    private RequestParams(Map<String, String> values) {
        this.values = values;
    }

    /** application/x-www-form-urlencoded text; a null value is sent empty. */
    String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Each key and value is percent-encoded as UTF-8. For example, put("q", "a b")
                // then put("n", null) encodes as "q=a+b&n=".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static class RequestParamsBuilder {
        /**
         * A LinkedHashMap keeps insertion order. Putting an existing key replaces its value but
         * keeps its first position.
         */
        private final Map<String, String> values = new LinkedHashMap<>();

        public RequestParamsBuilder put(String key, String value) {
            values.put(key, value);
            return this;
        }

        public RequestParamsBuilder add(String key, String value) {
            return put(key, value);
        }

        public RequestParams build() {
            // The builder's own map is handed over without a copy, so a put on the builder after
            // build also changes the params already built.
            return new RequestParams(values);
        }
    }
}
