/*
 * Runs tasks on a background executor built from the given one through f, or posts them to the
 * main looper through a Handler.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.f;

import java.util.concurrent.Executor;

public class TaskExecutorImpl implements TaskExecutor {

    private final Executor backgroundExecutor;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TaskExecutorImpl(Executor background) {
        backgroundExecutor = new f(background);
    }

    /**
     * Adapts postToMainThread to the Executor interface, so each command is queued on the main
     * thread instead of running in the caller.
     */
    private final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            postToMainThread(command);
        }
    };

    @Override
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public void executeOnBackground(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    @Override
    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public void postToMainThread(Runnable command) {
        mainHandler.post(command);
    }
}
