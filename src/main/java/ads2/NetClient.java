/*
 * A Call holds one HttpRequest and does all its work in execute(), on the caller's thread. It
 * opens a connection to the URL chosen by serverUrl, writes the form when there are parameters,
 * and reads the whole body before disconnecting. Connection failures are thrown to the caller,
 * while an HTTP error status comes back inside the response.
 */
package ads2;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The app's HTTP client, over HttpURLConnection: a request becomes a call, and executing the call
 * sends it and reads the whole reply.
 * <p>
 * Setting: when the system property {@link #SERVER_PROPERTY} holds a base URL such as
 * {@code http://127.0.0.1:8080}, every request goes to that server instead, keeping its path and
 * query. Without it the code's own URLs stand.
 */
public class NetClient {
    public static final String SERVER_PROPERTY = "zenberia.server";

    private static final int TIMEOUT_MILLIS = 15000;

    public Call newCall(HttpRequest request) {
        return new Call(request);
    }

    /** The URL the request is sent to, as the setting decides. */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        try {
            return server.replaceAll("/+$", "") + new URL(url).getFile();
        } catch (IOException e) {
            // A malformed url raises MalformedURLException, which is an IOException, and the url
            // is then returned unchanged.
            return url;
        }
    }

    public static class Call {
        private final HttpRequest request;

        Call(HttpRequest request) {
            this.request = request;
        }

        public HttpResponse execute() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(request.url)).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                if (request.params != null) {
                    byte[] form = request.params.encode().getBytes(StandardCharsets.UTF_8);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // The exact length is known, so the body is sent with a Content-Length instead
                    // of being buffered or chunked.
                    connection.setFixedLengthStreamingMode(form.length);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form);
                    }
                }
                int code = connection.getResponseCode();
                // Statuses from 400 up carry their body on the error stream, which can be null,
                // and a null stream gives an empty body.
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                return new HttpResponse(code, in == null ? new byte[0] : readAll(in));
            } finally {
                // This runs after the body has been read in full, so the returned response does
                // not depend on the open connection.
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
