/*
 * Hands out one process-wide ExecutorFactory, a DefaultExecutorFactory created when this class
 * loads.
 */
package app.concurrent;

/**
 * 线程池
 */
public final class ExecutorProvider {

  public static ExecutorFactory getFactory() {
    return factory;
  }

  private static volatile ExecutorFactory factory = new DefaultExecutorFactory();

}
