package app.event;

import android.content.Context;
import android.content.Intent;

/**
 * 用于处理生命周期回调的接口。
 * 每当有生命周期相关的回调发生时，相应的方法将被调用。
 *
 */
public interface LifecycleCallbacks {

  /**
   * 在首次创建时调用
   * @param context 初始上下文
   */
  void onCreate(Context context);

  /**
   * 收到启动命令时调用
   * @param context 初始上下文
   * @param intent 目标生命周期意图
   */
  void onStartCommand(Context context, Intent intent);

  /**
   * 当任务被移除时调用
   * @param context 初始上下文
   * @param taskInfo 任务信息
   */
  void onTaskRemoved(Context context, Intent taskInfo);

  /**
   * 当配置发生变化时调用
   * @param context 初始上下文
   * @param intent 目标意图
   */
  void onConfigurationChanged(Context context, Intent intent);

  /**
   * 当内存不足时调用
   * @param context 初始上下文
   */
  void onLowMemory(Context context);

  /**
   * 当生命周期关闭时调用
   * @param context 初始上下文
   */
  void onDestroy(Context context);

  /**
   * 当生命周期结果回调时调用
   * @param context 初始上下文
   * @param data 结果意图
   */
  void onActivityResult(Context context, Intent data);

  /**
   * 当生命周期重新绑定时调用
   * @param context 初始上下文
   */
  void onRebind(Context context);

  /**
   * 当需要释放内存时调用
   * @param context 初始上下文
   */
  void onTrimMemory(Context context);

  /**
   * 当广播接收时调用
   * @param context 初始上下文
   * @param intent 底层意图
   */
  void onReceive(Context context, Intent intent);

  /**
   * 当组件尝试绑定到生命周期时调用
   * @param context 初始上下文
   * @param service 目标生命周期意图
   */
  void onBind(Context context, Intent service);

  /**
   * 当组件尝试与生命周期解绑时调用
   * @param context 初始上下文
   * @param intent 目标生命周期意图
   */
  void onUnbind(Context context, Intent intent);

}
