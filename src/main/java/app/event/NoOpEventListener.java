package app.event;

import ads.sdk.AdEntry;

/**
 * 这是一个默认的事件监听器实现，该类的所有方法都不执行任何操作。
 * 可继承此类并只覆写需要的方法。
 *
 */
public class NoOpEventListener implements EventListener {

  @Override
  public void onOpen(String adEntry, String res, String event) {

  }

  @Override
  public void onClose(String adEntry, String res, String event) {

  }

  @Override
  public void onStart(String category, String model, String res) {

  }

  @Override
  public void onStop(String category, String model, String amount, boolean param) {

  }

  @Override
  public void onPause(String tmpEntity, String category, String model) {

  }

  @Override
  public void onResume(String result, String category, String model) {

  }

  @Override
  public void onError(String category, String model, String amount, AdEntry category1) {

  }

  @Override
  public void onSeek(String category, String model, String amount) {

  }

  @Override
  public void onProgress(String category, String model, String res, int param) {

  }

  @Override
  public void onRelease(String category, String model, String res) {

  }

}
