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
  void onOpen(String result, String event, String category);

  /**
   * 关闭时调用
   */
  void onClose(String adEntry, String res, String event);

  /**
   * 开始时调用
   */
  void onStart(String category, String model, String res);

  /**
   * 停止时调用
   */
  void onStop(String category, String model, String amount, boolean param);

  /**
   * 暂停时调用
   */
  void onPause(String tmpEntity, String category, String model);

  /**
   * 恢复时调用
   */
  void onResume(String result, String category, String model);

  /**
   * 出错时调用
   */
  void onError(String category, String model, String amount, AdEntry category1);

  /**
   * 跳转时调用
   */
  void onSeek(String category, String model, String amount);

  /**
   * 进度变化时调用
   */
  void onProgress(String category, String model, String res, int param);

  /**
   * 释放时调用
   */
  void onRelease(String category, String model, String res);

}
