/*
 * Sends work to the main looper or to a shared background pool.
 */
package com.zenberia.multiple.account.framework.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main-thread handler and one shared pool for background work.
 */
public final class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * A cached pool starts a thread whenever none is idle and lets idle ones end after a while, so
     * there is no cap on concurrent tasks.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "background");
        // Daemon threads don't keep the JVM running. All of them share the name "background".
        thread.setDaemon(true);
        return thread;
    });

    private ThreadUtils() {
    }

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    /** Runs at once when called on the main thread, otherwise posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * Unlike runOnUiThread, this always queues, even on the main thread, so the runnable runs
     * after the current message.
     */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes only pending posts of this same Runnable instance made through this handler.
     */
    public static void removeCallbacks(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }
}
