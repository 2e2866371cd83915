// Replacement for the app's servers, which sit on hosts that can't be had: the module API
// (/intf/index), the statistics endpoint (/sstart), the crash upload (/errorlog/crash.php) and
// the download hosts (any other GET path, served by file name from a folder). It is a small HTTP
// server on loopback. Point the app at it with the system property NetClient.SERVER_PROPERTY,
// which start() sets and stop() clears.
//
// Module API: the "data" form field is read with the project's CryptoUtils and checked against
// the token. Config modules are answered from the data file (modules.json beside this file:
// module name -> its "data"), read anew on every request so the operator may edit it while the
// server runs; sendPasswdEmail writes the mail to outbox.jsonl, uploadUserFeedback stores the
// feedback in feedback.jsonl. A module that is neither gets errno 404, a bad token or unreadable
// data errno 403 / 400 for the whole batch. Statistics and crash uploads are appended to
// statistics.jsonl and crashes.jsonl. Every record is one JSON object a line in the record folder.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenberia.multiple.account.framework.utils.CryptoUtils;
import com.zenberia.multiple.account.framework.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import ads2.NetClient;

public final class ReplacementServer {
    public static final File DEFAULT_MODULES = new File("stubs/server/modules.json");
    public static final File DEFAULT_DOWNLOADS = new File("stubs/server/downloads");
    public static final String OUTBOX = "outbox.jsonl";
    public static final String FEEDBACK = "feedback.jsonl";
    public static final String STATISTICS = "statistics.jsonl";
    public static final String CRASHES = "crashes.jsonl";

    private final HttpServer server;
    private final File modules;
    private final File recordDir;
    private final File downloadDir;

    private ReplacementServer(HttpServer server, File modules, File recordDir, File downloadDir) {
        this.server = server;
        this.modules = modules;
        this.recordDir = recordDir;
        this.downloadDir = downloadDir;
    }

    /** On a free port with the shipped data file; records go to target/server/PORT. */
    public static ReplacementServer start() throws IOException {
        return start(DEFAULT_MODULES, 0);
    }

    public static ReplacementServer start(File modules, int port) throws IOException {
        return start(modules, null, DEFAULT_DOWNLOADS, port);
    }

    /**
     * Starts on the loopback port (0 = a free one) and points the app at it. A null recordDir
     * means target/server/PORT; it is emptied first.
     */
    public static ReplacementServer start(File modules, File recordDir, File downloadDir, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        if (recordDir == null) {
            recordDir = new File("target/server", String.valueOf(http.getAddress().getPort()));
        }
        FileUtils.deleteFile(recordDir);
        FileUtils.ensureDir(recordDir);
        ReplacementServer replacement = new ReplacementServer(http, modules, recordDir, downloadDir);
        http.createContext("/", replacement::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "replacement-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        System.setProperty(NetClient.SERVER_PROPERTY, replacement.url());
        return replacement;
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (url().equals(System.getProperty(NetClient.SERVER_PROPERTY))) {
            System.clearProperty(NetClient.SERVER_PROPERTY);
        }
    }

    /** Mails sent by sendPasswdEmail: {"email", "code"}. */
    public List<JSONObject> outbox() {
        return records(OUTBOX);
    }

    /** Post data of uploadUserFeedback, with the sender's "mid". */
    public List<JSONObject> feedback() {
        return records(FEEDBACK);
    }

    /** Query parameters of each statistics event, in arrival order. */
    public List<JSONObject> statistics() {
        return records(STATISTICS);
    }

    /** The action of each statistics event, in arrival order. */
    public List<String> statisticsActions() {
        List<String> actions = new ArrayList<>();
        for (JSONObject event : statistics()) {
            actions.add(event.optString("action"));
        }
        return actions;
    }

    /** Query and form parameters of each crash upload. */
    public List<JSONObject> crashes() {
        return records(CRASHES);
    }

    private List<JSONObject> records(String name) {
        List<JSONObject> list = new ArrayList<>();
        List<String> lines = FileUtils.grepLines(new File(recordDir, name).getPath(), null);
        try {
            for (String line : lines == null ? new ArrayList<String>() : lines) {
                list.add(new JSONObject(line));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private synchronized void record(String name, JSONObject entry) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(recordDir, name), true)) {
            out.write((entry.toString() + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            JSONObject params = parseForm(exchange.getRequestURI().getRawQuery());
            JSONObject form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (path.equals("/intf/index")) {
                reply(exchange, 200, answerModules(params.optString("token"), form.optString("data")).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/sstart")) {
                record(STATISTICS, params);
                reply(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/errorlog/crash.php")) {
                Iterator<String> keys = form.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, form.get(key));
                }
                record(CRASHES, params);
                reply(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                File file = new File(downloadDir, new File(path).getName());
                if (file.isFile()) {
                    reply(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (JSONException e) {
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answerModules(String token, String data) throws JSONException, IOException {
        String expected = CryptoUtils.md5("TOKEN_SALT_PREFIX" + CryptoUtils.md5(data) + "TOKEN_SALT_SUFFIX");
        if (!expected.equals(token)) {
            return error(403, "bad token");
        }
        JSONObject request;
        try {
            request = new JSONObject(CryptoUtils.decrypt(CryptoUtils.decode(data)));
        } catch (RuntimeException | JSONException e) {
            return error(400, "bad data");
        }
        JSONObject config = new JSONObject(new String(Files.readAllBytes(modules.toPath()), StandardCharsets.UTF_8));
        JSONObject asked = request.optJSONObject("modules");
        JSONObject answers = new JSONObject();
        Iterator<String> names = asked == null ? new ArrayList<String>().iterator() : asked.keys();
        while (names.hasNext()) {
            String name = names.next();
            JSONObject postData = asked.optJSONObject(name);
            JSONObject answer = new JSONObject().put("errno", 0);
            if (name.equals("sendPasswdEmail")) {
                record(OUTBOX, new JSONObject().put("email", postData.optString("email")).put("code", postData.optString("passwd")));
            } else if (name.equals("uploadUserFeedback")) {
                record(FEEDBACK, new JSONObject(postData.toString()).put("mid", request.optString("mid")));
            } else if (config.has(name)) {
                answer.put("data", config.get(name));
            } else {
                answer = error(404, "unknown module");
            }
            answers.put(name, answer);
        }
        return new JSONObject().put("errno", 0).put("msg", "ok").put("modules", answers);
    }

    private static JSONObject error(int errno, String msg) throws JSONException {
        return new JSONObject().put("errno", errno).put("msg", msg);
    }

    private static JSONObject parseForm(String text) throws JSONException, UnsupportedEncodingException {
        JSONObject form = new JSONObject();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
