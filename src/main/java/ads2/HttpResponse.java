/*
 * Holds the whole reply in memory, because NetClient reads the body completely before returning.
 */
package ads2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The status and body of a reply read by {@link NetClient}.
 */
public class HttpResponse {
    private final int code;
    private final Body body;

    HttpResponse(int code, byte[] body) {
        this.code = code;
        this.body = new Body(body);
    }

    /** True for a 2xx status. */
    public boolean isSuccessful() {
        // For example, 204 is successful, while 304 and 404 are not.
        return code >= 200 && code < 300;
    }

    public int code() {
        return code;
    }

    public Body body() {
        return body;
    }

    public static class Body {
        private final byte[] bytes;

        Body(byte[] bytes) {
            this.bytes = bytes;
        }

        public String string() throws IOException {
            // Always decodes as UTF-8, whatever charset the server declared.
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
