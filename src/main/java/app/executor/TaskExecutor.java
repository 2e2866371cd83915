package app.executor;

import java.util.concurrent.Executor;

/**
 * Interface through which background tasks are assigned to a thread.
 */
public interface TaskExecutor {

    /**
     * Returns an {@link Executor} that runs on the main thread.
     */
    Executor getMainThreadExecutor();

    /**
     * Run a task in the background on the default executor.
     */
    void executeOnBackground(Runnable runnable);

    /**
     * Returns an {@link Executor} that can run on a background thread.
     */
    Executor getBackgroundExecutor();
}
