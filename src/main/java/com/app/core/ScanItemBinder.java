package com.app.core;

import android.view.View;

import com.zenretec.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter;

/**
 * Binds a category row of the WeChat/QQ list while it is shown with the scanning layout: its icon
 * and name, and the loading indicator stopped, hidden once the scan marks the category done (paused).
 */
public class ScanItemBinder extends ContentBinder<TencentRecyclerViewAdapter.InnerViewHolderScan, DownloadTask> {

    public ScanItemBinder(TencentRecyclerViewAdapter.InnerViewHolderScan holder, DownloadTask item) {
        super(holder, item);
    }

    @Override
    public void bind(TencentRecyclerViewAdapter.InnerViewHolderScan holder, DownloadTask item) {
        if (holder == null || item == null) {
            return;
        }
        // The icon resource id is kept in the media type.
        if (holder.icon != null && item.getMediaType() != 0) {
            holder.icon.setImageResource(item.getMediaType());
        }
        if (holder.nameText != null) {
            holder.nameText.setText(item.getName());
        }
        if (holder.progress != null) {
            holder.progress.stopAnim();
            holder.progress.setVisibility(item.isPaused() ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
