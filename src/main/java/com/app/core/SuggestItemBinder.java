package com.app.core;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;
import com.zenretec.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter;

/**
 * Binds the suggested-clean row: the first three categories with name and size, the total, and
 * the clean button, which reports the row's position. While any category is cleaning (status 1)
 * its icon shows; once all are cleaned (status 2) the row shows the cleaned total.
 */
public class SuggestItemBinder extends ContentBinder<TencentRecyclerViewAdapter.InnerViewHolderSuggest, JunkSuggestGroup> {
    private final Context context;
    private final RecyclerViewClickListener clickListener;
    private final int position;

    public SuggestItemBinder(Context context, RecyclerViewClickListener clickListener, int position,
                             TencentRecyclerViewAdapter.InnerViewHolderSuggest holder, JunkSuggestGroup group) {
        super(holder, group);
        this.context = context;
        this.clickListener = clickListener;
        this.position = position;
    }

    @Override
    public void bind(TencentRecyclerViewAdapter.InnerViewHolderSuggest vh, JunkSuggestGroup group) {
        if (vh == null || group == null || group.items == null) {
            return;
        }
        View[] rows = {vh.cleanOneLayout, vh.cleanTwoLayout, vh.cleanThreeLayout};
        TextView[] names = {vh.scanNameOne, vh.scanNameTwo, vh.scanNameThree};
        TextView[] sizes = {vh.sizeOneText, vh.sizeTwoText, vh.sizeThreeText};
        ImageView[] icons = {vh.cleaningOneIcon, vh.cleaningTwoIcon, vh.cleaningThreeIcon};
        long total = 0L;
        boolean allCleaned = !group.items.isEmpty();
        for (int i = 0; i < rows.length; i++) {
            DownloadTask item = i < group.items.size() ? group.items.get(i) : null;
            rows[i].setVisibility(item == null ? View.GONE : View.VISIBLE);
            if (item == null) {
                continue;
            }
            names[i].setText(item.getName());
            sizes[i].setText(SizeFormatter.formatSize(item.getDownloadedBytes()));
            icons[i].setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.GONE);
        }
        for (DownloadTask item : group.items) {
            if (item != null) {
                total += item.getDownloadedBytes();
                allCleaned &= item.getStatus() == 2;
            }
        }
        vh.cleaningIcon.setVisibility(group.hasType1 ? View.VISIBLE : View.GONE);
        if (allCleaned) {
            vh.totalSizeText.setText(SizeFormatter.formatSize(group.totalSize));
            vh.subtitleText.setText(R.string.pic_clean_over);
            vh.cleanButtonText.setVisibility(View.GONE);
            return;
        }
        vh.totalSizeText.setText(SizeFormatter.formatSize(total));
        vh.cleanButtonText.setVisibility(View.VISIBLE);
        vh.cleanButtonText.setEnabled(!group.hasType1);
        vh.cleanButtonText.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v, position);
            }
        });
    }
}
