/*
 * Builds the thread pools handed out through ExecutorFactory, wrapping each in an unconfigurable
 * view so callers cannot cast it back and change its pool size or policies. Both methods take a
 * timeout argument, and neither method body reads it.
 */
package app.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class DefaultExecutorFactory implements ExecutorFactory {

  @Override
  public final ScheduledExecutorService newScheduledExecutor(int corePoolSize,
                                                             ThreadFactory threadFactory, int timeout) {
    return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(corePoolSize, threadFactory));
  }

  @Override
  public final ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory, int timeout) {

    // One core and one maximum thread with an unbounded queue, so tasks run one at a time in
    // submission order and submissions never block.
    final ThreadPoolExecutor executor = new ThreadPoolExecutor(
        1,
        1,
        60L,
        TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>(),
        threadFactory);

    // With core timeout allowed, the single thread exits after 60 seconds idle and a fresh thread
    // comes from threadFactory on the next task.
    executor.allowCoreThreadTimeOut(true); // 空闲上限
    return Executors.unconfigurableExecutorService(executor);

  }

}
