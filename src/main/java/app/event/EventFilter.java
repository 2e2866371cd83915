package app.event;

/**
 * 用于过滤事件的接口。
 *
 */
public interface EventFilter {

  /**
   * 检查事件是否应该被接受
   * @param event 事件名称
   * @param category 事件范畴
   * @param model 事件模式
   * @return 如果事件应该被接受则返回true，否则返回false
   */
  boolean accept(String event, String category, String model);

}
