/*
 * Implements every EventListener callback as an empty method, so a subclass overrides only the
 * events it cares about and the rest are silently ignored. All arguments, including the AdEntry
 * passed to onError and the flag to onStop, are discarded unless a subclass overrides that method.
 */
package app.event;

import ads.sdk.AdEntry;

/**
 * 这是一个默认的事件监听器实现，该类的所有方法都不执行任何操作。
 * 可继承此类并只覆写需要的方法。
 *
 */
public class NoOpEventListener implements EventListener {

  @Override
  public void onOpen(String adKey, String sdk, String placementId) {

  }

  @Override
  public void onClose(String adKey, String sdk, String placementId) {

  }

  @Override
  public void onStart(String adKey, String sdk, String placementId) {

  }

  @Override
  public void onStop(String adKey, String sdk, String placementId, boolean param) {

  }

  @Override
  public void onPause(String adKey, String sdk, String placementId) {

  }

  @Override
  public void onResume(String adKey, String sdk, String placementId) {

  }

  @Override
  public void onError(String adKey, String sdk, String placementId, AdEntry reward) {

  }

  @Override
  public void onSeek(String adKey, String sdk, String placementId) {

  }

  @Override
  public void onProgress(String adKey, String sdk, String placementId, int errorCode) {

  }

  @Override
  public void onRelease(String adKey, String sdk, String placementId) {

  }

}
