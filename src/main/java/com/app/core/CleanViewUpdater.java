package com.app.core;

import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;

/**
 * {@link CleanTask} that pushes the scan progress to a {@link TencentCleanView}.
 */
public class CleanViewUpdater extends CleanTask<TencentCleanTask> {

  private long          displayedSize = 0;
  private TencentCleanView view;

  /**
   * Constructs a new {@code CleanViewUpdater} updating given {@link TencentCleanView}.
   *
   * @param view to be updated
   */
  public CleanViewUpdater(TencentCleanView view) {
    super(2, 200);
    this.view = view;
  }

  @Override
  protected void onPending() {
    if (null == view) return;
    view.updateData(displayedSize);
    view.startAnim();
    view.refreshListView();
  }

  @Override
  protected void onRunning() {
    if (null == view) return;
    view.updateData(displayedSize);
    view.stopAnim();
    view.refreshListView();
  }

  @Override
  protected void onWaiting() {
    if (null == view) return;
    view.updateData(displayedSize);
    // Clears the flag so each completed result refreshes the list only once.
    if (result.finished) {
      result.finished = false;
      view.refreshListView();
    }
  }

  @Override
  protected void onCheckResult(boolean needsRefresh) {
    if (null == result) return;
    if (needsRefresh) {
      displayedSize = result.getContent().getTotalSize();
    } else if (null != result.getContent()) {
      long realSize = result.getContent().getTotalSize();
      // move a quarter of the way towards the real size on each step
      displayedSize += (realSize - displayedSize) / 4;
    }
  }

  @Override
  public TencentCleanTask createResult() {
    return (TencentCleanTask) ScanManager.getScanResult(scanType);
  }
}
