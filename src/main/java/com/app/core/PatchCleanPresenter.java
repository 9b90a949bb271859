/*
 * Feeds a patch-clean screen from a scan result, pushing a smoothed total size to PatchCleanView.
 * onCheckResult moves displaySize toward the result's size, either jumping to it or closing a
 * quarter of the gap per call. Each phase callback hands that value to the view, along with its
 * own animation and list refresh steps.
 */
package com.app.core;

import com.melrevik.libclean.core.base.IScanResult;
import com.zenretec.ui.patchclean.PatchCleanView;

public class PatchCleanPresenter extends CleanTask<JunkScanResult2>
{
  protected PatchCleanView view;
  private long displaySize = 0L;

  public PatchCleanPresenter(PatchCleanView view)
  {
    super(7, 150L);
    this.view = view;
  }

  protected void onPending()
  {
    if (this.view == null)
      return;

    this.view.updateData(this.displaySize);
    this.view.startAnim();
    this.view.refreshListView();
  }

  protected void onRunning()
  {
    if (this.view == null)
      return;

    this.view.updateData(this.displaySize);
    this.view.stopAnim();
    this.view.refreshListView();
  }

  protected void onWaiting()
  {
    if (this.view == null)
      return;

    this.view.updateData(this.displaySize);
    // changed is reset before the refresh, so the list is redrawn once per change rather than on
    // every waiting callback.
    if (this.result.changed)
    {
      this.result.changed = false;
      if (this.view != null)
        this.view.refreshListView();
    }
  }

  protected void onCheckResult(boolean useNoDecelerate)
  {
    if (this.result == null)
      return;

    if (useNoDecelerate)
    {
      this.displaySize = this.result.getSize();
    }
    else
    {
      long dis_size = this.result.getSize();
      // Example: from displaySize 0 toward size 1000 the values are 250, 437, then 577. Because of
      // integer division, a gap under 4 no longer shrinks, so the exact size is reached only
      // through useNoDecelerate.
      this.displaySize += (dis_size - this.displaySize) / 4L;
    }
  }

  public long getResultSize()
  {
    // Returns the selected size, not the displayed total.
    return this.result == null ? 0L : this.result.getSelectedSize();
  }

  public JunkScanResult2 createResult()
  {
    // The result is fetched from ScanManager by scanType and cast, so the stored result for this
    // type must be a JunkScanResult2.
    return (JunkScanResult2)ScanManager.getScanResult(this.scanType);
  }
}
