package app.concurrent;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps exceptions, held weakly by identity, to lists of their suppressed exceptions.
 * <p>
 * Entries whose exception has been garbage-collected are removed on the next lookup.
 */
final class SuppressedExceptionCache {

  private final ConcurrentHashMap<IdentityWeakReference, List<Throwable>> exceptionLists = new ConcurrentHashMap<>(
      16, 0.75f, 10);

  private final ReferenceQueue<Throwable> referenceQueue = new ReferenceQueue<>();

  /**
   * Returns the List of exception suppressed by the specified exception.
   *
   * @param throwable the exception that has collections of possibleSuppressed
   * @param create
   *     ignored; the list is always created if not already present.
   * @return the list
   */
  public final List<Throwable> getSuppressedList(final Throwable throwable,
                                                 final boolean create) {

    // Drop entries whose exceptions have been collected.
    Reference<? extends Throwable> ref = referenceQueue.poll();
    while (ref != null) {
      exceptionLists.remove(ref);
      ref = referenceQueue.poll();
    }

    final IdentityWeakReference key = new IdentityWeakReference(throwable, null);
    final List<Throwable> list = exceptionLists.get(key);

    if (list != null) {
      return list;
    }

    final List<Throwable> newList = new Vector<Throwable>(2);
    final IdentityWeakReference newKey = new IdentityWeakReference(throwable, referenceQueue);
    final List<Throwable> oldList = exceptionLists.putIfAbsent(newKey, newList);

    if (oldList == null) {
      return newList;
    } else {
      return oldList;
    }

  }

}
