package app.concurrent;

/**
 * Records one throwable as suppressed by another.
 */
abstract class ThrowableSuppressor {

  /**
   * Suppresses two throwables.
   *
   * @param throwable the throwable to receive the suppression.
   * @param ex the throwable to suppress.
   */
  public abstract void suppress(final Throwable throwable, final Throwable ex);

}
