/*
 * Stores suppressed exceptions in its own weak identity cache instead of on the throwable.
 */
package app.concurrent;

import java.util.List;

/**
 * Records suppressed exceptions in a {@link SuppressedExceptionCache}.
 */
final class ReuseSuppressor extends ThrowableSuppressor {

  private final SuppressedExceptionCache cache = new SuppressedExceptionCache();

  @Override
  public final void suppress(final Throwable throwable, final Throwable exception) {

    // The self check comes first, so suppress(null, null) throws IllegalArgumentException, not
    // NullPointerException.
    if (exception == throwable) {
      throw new IllegalArgumentException("Self suppression is not allowed.", exception);
    }

    if (exception == null) {
      throw new NullPointerException("The suppressed exception cannot be null.");
    }

    // Passing true creates the throwable's list on first use; later calls append to that same
    // list.
    final List<Throwable> list = cache.getSuppressedList(throwable, true);
    list.add(exception);

  }

}
