/*
 * Draws one scanning row from a CategoryGroup: its name, a progress image that spins until the
 * group is scanned and then shows a checked box, and its picture count.
 */
package com.zenretec.ui.dumpclean.pic.adapter;

import android.view.View;

import com.app.core.CategoryGroup;
import com.app.core.ContentBinder;
import com.zenretec.R;

public class ScanItemBinder extends ContentBinder<PicCleanAdapter.InnerViewHolderScan, CategoryGroup> {

    public ScanItemBinder(PicCleanAdapter.InnerViewHolderScan viewHolder, CategoryGroup categoryGroup) {
        super(viewHolder, categoryGroup);
    }

    @Override
    public void bind(PicCleanAdapter.InnerViewHolderScan vh, CategoryGroup item) {
        if (null == vh) return;
        if (item == null) return;
        // The row is disabled so it cannot be acted on while the scan runs.
        vh.itemView.setEnabled(false);
        vh.nameText.setText(item.getName());
        if (vh.progressImage != null) {
            // A checked group shows the checkbox image with no background and the animation is
            // stopped. Otherwise the loading background is shown and spun.
            if (item.isScanned()) {
                vh.progressImage.stopAnim();
                vh.progressImage.setBackgroundDrawable(null);
                vh.progressImage.setImageResource(R.drawable.checkbox_select);
            }else {
                vh.progressImage.setImageDrawable(null);
                vh.progressImage.setBackgroundResource(R.drawable.img_loading);
                vh.progressImage.startAnim();
            }

        }
        vh.sizeText.setVisibility(View.VISIBLE);
        // Uses the same count format as PicCleanAdapter.updateScanCounts, e.g. 5 pictures read 5张,
        // so a live update and a rebind agree.
        vh.sizeText.setText(item.picCount + "张");
    }

}
