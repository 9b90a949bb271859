package com.app.core;

import androidx.annotation.NonNull;

/**
 * Adds nothing over ScanConfigurator; it only passes its arguments through.
 */
public class LinkedJoinTask extends ScanConfigurator {

  /**
   * @param context  上下文
   * @param taskId 任务id
   * @param resultMap 结果处理器
   */
  public LinkedJoinTask(
      @NonNull TaskContext<?> context,
      int taskId,
      OperationHandler<?, ?> resultMap) {
    super(context, taskId, resultMap);
  }

}
