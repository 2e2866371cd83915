/*
 * Exposes a fixed integer version number for this package.
 */
package app.concurrent;

/**
 * 版本信息
 */
public final class Versions {

  /**
   * 当前版本
   */
  public static final int VERSION;

  static {
    // Assigned in a static block, so VERSION is not a compile-time constant and is read at run
    // time, not inlined.
    VERSION = 2;
  }

}
