/*
 * Runs one scan step as a task under a shared scheduler. Step MSG_START raises the pending count
 * and schedules an ExternalStorageScanTask, which reports back with MSG_SCAN. That step then
 * finishes this task. Results are gathered in a ScanDataBatcher, and no statistics timer is used.
 */
package com.app.core;

public class EmptyDirScanTask extends TaskContext<ScanDataBatcher> {

  public static final int MSG_START = 1;
  public static final int MSG_SCAN = 100;
  public static final int MSG_FINISH = 101;

  public EmptyDirScanTask(ScanTaskScheduler scheduler) {
    super(scheduler);
    this.taskName = "EmptyDirScanTask";
    // Default protect time of 1000 * 6 = 6000; setProtectTime can override it.
    this.protectTime = 1000 * 6;
  }

  private void startScan() {
    // The count is raised before the sub-task is scheduled, so it already covers that task if it
    // reports back at once.
    this.pendingCount.incrementAndGet();
    this.scheduler.execute(new ExternalStorageScanTask(
      this,
      MSG_SCAN,
      this.dataFactory
    ));
  }

  @Override
  protected StatisticsTimer createTimer() {
    return null;
  }

  @Override
  protected void dispatchStep(int what) {
    // MSG_FINISH and any other code match no case and do nothing.
    switch (what) {
      case MSG_START: {
        this.startScan();
        break;
      }

      case MSG_SCAN: {
        this.finish();
        break;
      }

    }
  }


  @Override
  protected ScanDataBatcher createResult() {
    return new ScanDataBatcher();
  }

  @Override
  public int getId() {
    // Fixed id 15 for this task type.
    return 15;
  }

  @Override
  public void recycle() {

  }

  @Override
  public void setProtectTime(long protectTime) {
    this.protectTime = protectTime;
  }
}
