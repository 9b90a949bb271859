/*
 * Drives an ImageBackView from the state callbacks of a CleanTask and shows a displayed size that
 * eases toward the size in the scan result. The pending, running and waiting callbacks push that
 * size to the view, and do nothing when there is no view. Grouped image items are read from the
 * same result.
 */
package com.app.core;

import com.zenretec.ui.dumpclean.images.back.ImageBackView;

import java.util.List;
import java.util.Map;

public class ImageBackPresenter extends CleanTask<ImageResultCallback> {
    protected ImageBackView imageView;
    private long animatedSize;

    public ImageBackPresenter(ImageBackView view) {
        super(3, 150L);
        this.animatedSize = 0L;
        this.imageView = view;
    }

    @Override
    protected void onPending() {
        if (this.imageView == null) {
            return;
        }
        this.imageView.updateData(this.animatedSize);
        this.imageView.startAnim();
        this.imageView.refreshListView();
    }

    @Override
    protected void onRunning() {
        if (this.imageView == null) {
            return;
        }
        this.imageView.updateData(this.animatedSize);
        this.imageView.stopAnim();
        this.imageView.refreshListView();
    }

    @Override
    protected void onWaiting() {
        if (this.imageView == null) {
            return;
        }
        this.imageView.updateData(this.animatedSize);
    }

    /**
     * Without immediate, each call moves a quarter of the remaining gap, using integer division.
     * From 0 toward 1000 it goes 250, then 437. Once the gap is below 4 the step is 0, so only an
     * immediate call reaches the exact size.
     */
    @Override
    protected void onCheckResult(boolean immediate) {
        if (this.result == null) {
            return;
        }
        if (immediate) {
            this.animatedSize = this.result.getSize();
            return;
        }
        // Move a quarter of the remaining distance towards the real size
        long size = this.result.getSize();
        this.animatedSize += (size - this.animatedSize) / 4;
    }

    @Override
    public ImageResultCallback createResult() {
        return (ImageResultCallback) ScanManager.getScanResult(this.scanType);
    }

    /**
     * Returns null until a result exists.
     */
    public Map<Integer, List<ImageItem>> getGroupedItems() {
        if (this.result == null) {
            return null;
        }
        return this.result.getGroupedImages();
    }
}
