package app.event;

import ads.sdk.AdEntry;

/**
 * 用于监听事件的接口。
 * 每当有事件发生时，相应的方法将被调用。
 *
 */
public interface EventListener {

  /**
   * 打开时调用
   */
  void onOpen(String adKey, String sdk, String placementId);

  /**
   * 关闭时调用
   */
  void onClose(String adKey, String sdk, String placementId);

  /**
   * 开始时调用
   */
  void onStart(String adKey, String sdk, String placementId);

  /**
   * 停止时调用
   */
  void onStop(String adKey, String sdk, String placementId, boolean param);

  /**
   * 暂停时调用
   */
  void onPause(String adKey, String sdk, String placementId);

  /**
   * 恢复时调用
   */
  void onResume(String adKey, String sdk, String placementId);

  /**
   * 出错时调用
   */
  void onError(String adKey, String sdk, String placementId, AdEntry reward);

  /**
   * 跳转时调用
   */
  void onSeek(String adKey, String sdk, String placementId);

  /**
   * 进度变化时调用
   */
  void onProgress(String adKey, String sdk, String placementId, int errorCode);

  /**
   * 释放时调用
   */
  void onRelease(String adKey, String sdk, String placementId);

}
