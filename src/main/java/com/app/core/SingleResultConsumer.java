package com.app.core;

import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

/**
 * 结束后忽略后续回调的消费者基类
 * 
 * 主要特性：
 * - 状态位标志：通过位操作管理第一位状态（0-非最终结果，1-最终结果）
 * - 线程安全：所有回调方法使用 synchronized 保证线程安全
 * - 自动关闭机制：onFailure、onCancellation 调用后关闭消费者，onNewResult 收到最终结果后关闭消费者，关闭后的调用无效
 * - 异常处理：所有回调方法都包含 try-catch 异常捕获机制
 * - 模板方法模式：使用抽象方法 onNewResultReceived、onFailed、onCancelled，由子类实现具体逻辑
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
@ThreadSafe
public abstract class SingleResultConsumer<T> implements Consumer<T> {
  /**
   * Set once and never cleared. Once it is true, every callback returns without reaching the
   * subclass.
   */
  private boolean closed = false;

  /**
   * 判断指定的标志位是否设置
   * 
   * @param status 状态位组合
   * @param flag 要检查的标志位
   * @return 如果标志位已设置返回 true，否则返回 false
   */
  public static boolean hasFlag(int status, int flag) {
    // True if any bit of flag is set, while hasAllFlags needs every bit. For status 0b101 and flag
    // 0b110 this returns true, but hasAllFlags returns false.
    return (status & flag) != 0;
  }

  /**
   * 判断状态位是否为最终结果状态
   * 
   * 检查最低位状态位，判断是否为最终结果
   * 
   * @param status 状态位组合
   * @return 如果状态位表示最终结果返回 true，否则返回 false
   */
  public static boolean isFinalStatus(int status) {
    // 判断状态位，只关心第一位状态位
    return (status & 1) == 1;
  }

  /**
   * 判断状态位是否为非最终结果状态
   * 
   * 检查最低位状态位，判断是否为非最终结果
   * 
   * @param status 状态位组合
   * @return 如果状态位表示非最终结果返回 true，否则返回 false
   */
  public static boolean isNotFinalStatus(int status) {
    // 判断状态位，只关心第一位状态位
    return !isFinalStatus(status);
  }

  /**
   * 将布尔值转换为状态位（0 或 1）
   * 
   * 用于将是否为最终结果的标志转换为第一位状态位的值
   * 
   * @param b 布尔值，true 表示最终结果，false 表示非最终结果
   * @return 如果 b 为 true 返回 1，否则返回 0
   */
  public static int boolToStatusBit(boolean b) {
    return b ? 1 : 0;
  }

  /**
   * 判断指定的所有标志位是否都设置
   * 
   * @param status 状态位组合
   * @param flag 要检查的已知标志组合
   * @return 如果所有标志位都已设置返回 true，否则返回 false
   */
  public static boolean hasAllFlags(int status, int flag) {
    // 检查 flag 中的所有位是否都在 status 中设置
    return (status & flag) == flag;
  }

  /**
   * 清除指定的标志位
   * 
   * @param status 原始状态位组合
   * @param flag 要清除的标志位
   * @return 清除标志位后的状态位组合
   */
  public static int clearFlag(int status, int flag) {
    // 使用按位与非（&~）操作清除指定的标志位
    return status & ~flag;
  }

  /**
   * 添加指定的标志位
   * 
   * @param status 原始状态位组合
   * @param flag 要添加的已知标志组合
   * @return 添加标志位后的状态位组合
   */
  public static int addFlag(int status, int flag) {
    // 使用按位或（|）操作添加指定的标志位
    return status | flag;
  }

  /**
   * 处理新结果的回调方法（抽象方法）
   * 
   * 子类必须实现此方法来处理接收到的新数据结果
   * 
   * @param newResult 新的结果数据，可以为 null
   * @param status 状态位组合，包含结果类型等信息
   */
  protected abstract void onNewResultReceived(@Nullable T newResult, int status);

  /**
   * 处理失败的回调方法（抽象方法）
   * 
   * 子类必须实现此方法来处理失败事件
   * 
   * @param throwable 异常信息
   */
  protected abstract void onFailed(Throwable throwable);

  /**
   * 处理取消的回调方法（抽象方法）
   * 
   * 子类必须实现此方法来处理取消事件
   */
  protected abstract void onCancelled();

  /**
   * 处理进度更新的回调方法（默认实现为空）
   * 
   * 子类可选择性地实现此方法来处理进度更新事件
   * 
   * @param progress 进度值
   */
  protected void onProgressChanged(float progress) {}

  /**
   * 处理内部错误
   * 
   * 当回调方法抛出异常时调用此方法记录错误日志
   * 
   * @param throwable 捕获的异常
   */
  protected void onInternalError(Exception throwable) {
    // Exceptions thrown by subclass callbacks end here instead of reaching the producer. Override
    // this to handle them differently.
    LogUtil.e(getClass(), "unhandled exception", throwable);
  }

  /**
   * 处理失败事件
   * 
   * 当操作失败时被调用，调用 onFailed 回调并自动关闭消费者
   * 
   * @param throwable 异常信息
   */
  @Override
  public synchronized void onFailure(Throwable throwable) {
    if (closed) {
      return;
    }
    // Closed before onFailed runs, so a failure or cancellation raised re-entrantly from inside
    // the callback on the same thread is ignored.
    closed = true;
    try {
      onFailed(throwable);
    } catch (Exception e) {
      onInternalError(e);
    }
  }

  /**
   * 处理取消事件
   * 
   * 当操作被取消时被调用，调用 onCancelled 回调并自动关闭消费者
   */
  @Override
  public synchronized void onCancellation() {
    if (closed) {
      return;
    }
    closed = true;
    try {
      onCancelled();
    } catch (Exception e) {
      onInternalError(e);
    }
  }

  /**
   * 处理进度更新事件
   * 
   * 当消费者仍处于活动状态时，调用 onProgressChanged 回调
   * 
   * @param progress 进度值
   */
  @Override
  public synchronized void onProgressUpdate(float progress) {
    // Progress never closes the consumer, so it may arrive any number of times before a final
    // result.
    if (closed) {
      return;
    }
    try {
      onProgressChanged(progress);
    } catch (Exception e) {
      onInternalError(e);
    }
  }

  /**
   * 处理新结果事件
   * 
   * 当接收到新结果时被调用，调用 onNewResultReceived 回调
   * 如果状态位表示最终结果，则自动设置 closed = true
   * 
   * @param newResult 新的结果数据，可以为 null
   * @param status 状态位组合，包含结果类型等信息
   *               如果最低位为 1，表示这是最后一个结果
   */
  @Override
  public synchronized void onNewResult(@Nullable T newResult, int status) {
    if (closed) {
      return;
    }
    // Only a status with the lowest bit set closes the consumer, so status 3 closes it and status
    // 2 keeps it open. It is set before the callback, so a throwing subclass still leaves it
    // closed.
    closed = isFinalStatus(status);
    try {
      onNewResultReceived(newResult, status);
    } catch (Exception e) {
      onInternalError(e);
    }
  }
}
