package app.buffer;

import java.nio.ByteBuffer;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;

/** Holds input for a decoder. */
public class DecoderInputBuffer extends BaseBuffer {

  /** This buffer will not be used. */
  public static final int MODE_NONE = 0;

  /** The buffer will be used and {@link #ensureCapacity} will put the data in a new buffer. */
  public static final int MODE_NORMAL = 1;

  /** The buffer will be used and {@link #ensureCapacity} will put the data in a direct buffer. */
  public static final int MODE_DIRECT = 2;

  /**
   * The {@link CryptoData} for the sample or sample fragment held in the buffer. Unmodified by
   * {@link DecoderInputBuffer}.
   */
  public final CryptoData cryptoInfo;

  /** The buffer's data, or {@code null} if no data has been set. */
  public ByteBuffer data;

  /**
   * Supplemental data related to the buffer's data, or {@code null} if no supplemental data. This
   * {@link ByteBuffer} is not touched by the {@link #clear()} and {@link #ensureCapacity(int)} methods.
   */
  public ByteBuffer supplementalData;

  /** The time at which the sample should be presented. */
  public long timeUs;

  /**
   * @param bufferReplacementMode Determines the behavior when calling {@link #ensureCapacity(int)}
   *     with a requested capacity that's greater than the current buffer capacity. Must be one of
   *     {@link #MODE_NONE}, {@link #MODE_NORMAL} and {@link #MODE_DIRECT}.
   */
  public DecoderInputBuffer(int bufferReplacementMode) {
    this.cryptoInfo = new CryptoData();
    this.bufferReplacementMode = bufferReplacementMode;
  }

  /** Creates a new instance with {@link #MODE_NONE}. */
  public static DecoderInputBuffer create() { return new DecoderInputBuffer(MODE_NONE); }

  /** Clears the base state and {@link #data}. */
  @Override
  public void clear() {
    super.clear();
    if (data != null) {
      data.clear();
    }
  }

  /**
   * Ensures that {@link #data} is large enough to accommodate a write of a given length at its
   * current position.
   *
   * <p>If the capacity of {@link #data} is sufficient this method does nothing. If the capacity is
   * insufficient, then behavior depends on {@link #bufferReplacementMode}. If the mode is {@link
   * #MODE_NORMAL} then a new {@link ByteBuffer} is allocated and {@link #data} is updated to reference
   * it. If the mode is {@link #MODE_DIRECT} then a new direct {@link ByteBuffer} is allocated, and
   * {@link #data} is updated to reference it. If the mode is {@link #MODE_NONE} then an {@link
   * IllegalStateException} is thrown.
   *
   * @param length The length in bytes that the buffer must be able to store from its current
   *     position.
   * @throws IllegalStateException If the buffer is not sufficiently large, and {@link #bufferReplacementMode}
   *     is {@link #MODE_NONE}.
   */
  @EnsuresNonNull("data")
  public void ensureCapacity(int length) {

    if (data == null) {
      data = allocate(length);
      return;
    }

    int capacity = data.capacity();
    int position = data.position();
    int requiredCapacity = position + length;
    if (capacity >= requiredCapacity) {
      return;
    }

    // Allocate a new buffer with enough capacity.
    ByteBuffer newData = allocate(requiredCapacity);
    // Copy data up to the current position from the old buffer to the new one.
    if (position > 0) {
      data.position(0);
      data.limit(position);
      newData.put(data);
    }
    // Set the new buffer.
    data = newData;
  }

  /** Flips {@link #data} and, if set, {@link #supplementalData} for reading. */
  public final void flip() {

    data.flip();

    if (supplementalData != null) {
      supplementalData.flip();
    }

  }

  /** Returns whether the encrypted flag is set. */
  public final boolean isEncrypted() {
    return getFlag(1073741824);
  }

  /** Returns whether no data buffer is set and none will be allocated. */
  public final boolean isEmpty() {
    return data == null && bufferReplacementMode == MODE_NONE;
  }

  /**
   * Ensures {@link #supplementalData} is large enough to accommodate a write of a given length at
   * its current position.
   *
   * <p>If the capacity of {@link #supplementalData} is sufficient this method does nothing. If the
   * capacity is insufficient then a replacement buffer is allocated and referenced by {@link
   * #supplementalData}.
   *
   * @param length The length in bytes that the buffer must be able to store from its current
   *     position.
   */
  @EnsuresNonNull("supplementalData")
  public void ensureSupplementalData(int length) {

    if (supplementalData == null || supplementalData.capacity() < length) {
      supplementalData = ByteBuffer.allocate(length);
    }

    supplementalData.position(0);
    supplementalData.limit(length);

  }

  /** Allocates a new {@link ByteBuffer} of the given capacity, {@code size}. */
  private ByteBuffer allocate(int size) {
    switch (bufferReplacementMode) {
      case MODE_NORMAL:
        return ByteBuffer.allocate(size);
      case MODE_DIRECT:
        return ByteBuffer.allocateDirect(size);
      case MODE_NONE:
      default:
        int currentCapacity = data == null ? 0 : data.capacity();
        throw new IllegalStateException("Buffer too small (" + currentCapacity + " < " + size + ")");
    }
  }

  /**
   * Whether and how {@link #data} should be replaced by a new buffer when a sufficiently large
   * buffer cannot be provided by {@link #ensureCapacity(int)}.
   */
  private final int bufferReplacementMode;

}
