package app.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * 线程工厂
 */
public interface ExecutorFactory {

  /**
   * 返回一个新的 ExecutorService
   *
   * @param threadFactory 要使用的线程工厂
   * @param timeout 超时参数
   * @return 一个新的 ExecutorService.
   */
  ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory, int timeout);

  /**
   * 返回一个新的 ScheduledExecutorService
   *
   * @param corePoolSize 核心线程数
   * @param threadFactory 要使用的线程工厂
   * @param timeout 超时参数
   * @return 一个新的 ScheduledExecutorService
   */
  ScheduledExecutorService newScheduledExecutor(int corePoolSize,
                                                ThreadFactory threadFactory, int timeout);

}
