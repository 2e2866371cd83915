package app.buffer;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import androidx.media2.exoplayer.external.util.Util;

/** Holds crypto information for a single media sample. */
public final class CryptoData {

  // MediaCodec.CryptoInfo
  /** @see MediaCodec.CryptoInfo#numBytesOfClearData */
  public int[] numBytesOfClearData;
  /** @see MediaCodec.CryptoInfo#numBytesOfEncryptedData */
  public int[] numBytesOfEncryptedData;
  /** @see MediaCodec.CryptoInfo#iv */
  public byte[] iv;

  /** The framework crypto info filled in by {@link #populate}. */
  private final MediaCodec.CryptoInfo cryptoInfo;

  private final PatternHolder patternHolder;

  /** Creates a new instance. */
  public CryptoData() {

    cryptoInfo = new MediaCodec.CryptoInfo();
    patternHolder = Util.SDK_INT >= 24 ? new PatternHolder(cryptoInfo) : null;

  }

  /** Returns a {@link MediaCodec.CryptoInfo} based on the data in this instance. */
  public MediaCodec.CryptoInfo getCryptoInfo() {
    return cryptoInfo;
  }

  /**
   * Populates the data in this instance.
   *
   * @param numSubSamples The number of subsamples in the sample.
   * @param numBytesOfClearData The number of clear bytes in each subsample.
   * @param numBytesOfEncryptedData The number of encrypted bytes in each subsample.
   * @param key See {@link MediaCodec.CryptoInfo#key}.
   * @param iv See {@link MediaCodec.CryptoInfo#iv}.
   * @param mode See {@link MediaCodec.CryptoInfo#mode}.
   * @param encryptedBlocks See {@link MediaCodec.CryptoInfo.Pattern#getEncryptBlocks()}.
   * @param clearBlocks See {@link MediaCodec.CryptoInfo.Pattern#getSkipBlocks()}.
   */
  public void populate(
      int numSubSamples,
      int[] numBytesOfClearData,
      int[] numBytesOfEncryptedData,
      byte[] key,
      byte[] iv,
      int mode,
      int encryptedBlocks,
      int clearBlocks) {

    this.numBytesOfClearData = numBytesOfClearData;
    this.numBytesOfEncryptedData = numBytesOfEncryptedData;
    this.iv = iv;

    cryptoInfo.numSubSamples = numSubSamples;
    cryptoInfo.numBytesOfClearData = numBytesOfClearData;
    cryptoInfo.numBytesOfEncryptedData = numBytesOfEncryptedData;
    cryptoInfo.key = key;
    cryptoInfo.iv = iv;
    cryptoInfo.mode = mode;

    if (Util.SDK_INT >= 24) {
      patternHolder.apply(encryptedBlocks, clearBlocks);
    }
  }

  @TargetApi(24)
  private static final class PatternHolder {

    private final MediaCodec.CryptoInfo cryptoInfo;
    private final MediaCodec.CryptoInfo.Pattern pattern;

    private void apply(int encryptedBlocks, int clearBlocks) {
      pattern.set(encryptedBlocks, clearBlocks);
      cryptoInfo.setPattern(pattern);
    }

    private PatternHolder(MediaCodec.CryptoInfo cryptoInfo) {
      this.cryptoInfo = cryptoInfo;
      pattern = new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

  }

}
