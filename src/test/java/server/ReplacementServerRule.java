/*
 * A JUnit rule: before each test it points AppContext at Robolectric's application, tests start
 * the replacement server through it, and after the test it stops the server if one was started.
 */
package server;

import com.zenberia.multiple.account.framework.utils.AppContext;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The app context for code without one, and the replacement server, stopped after the test.
 */
public final class ReplacementServerRule extends ExternalResource {
    /**
     * Holds the server from the latest start call, and after() stops only that one.
     */
    private ReplacementServer server;

    @Override
    protected void before() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop();
        }
    }

    public ReplacementServer start(File modules, int port) throws IOException {
        server = ReplacementServer.start(modules, port);
        return server;
    }

    /** A server answering the modules of the given JSON (lenient quoting allowed). */
    public ReplacementServer start(String modules) throws IOException {
        // The JSON goes to a temporary file, deleted when the JVM exits, which the file-based
        // start then serves with port 0.
        File data = File.createTempFile("modules", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), modules.getBytes(StandardCharsets.UTF_8));
        return start(data, 0);
    }

    /** As {@link MainLooperPoll#until}. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        MainLooperPoll.until(condition);
    }
}
