/*
 * Keeps a bit set of flags for subclasses: clear resets every bit and getFlag tests a whole mask.
 */
package app.buffer;

/** Base of the decoder buffers: holds the buffer's flags. */
public abstract class BaseBuffer {

  private int flags;

  /** Clears the flags. */
  public void clear() {
    flags = 0;
  }

  /** Returns whether all the bits of {@code flag} are set. */
  protected final boolean getFlag(int flag) {
    return (flags & flag) == flag;
  }

}
