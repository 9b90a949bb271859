package com.app.core;

import com.zenretec.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter;

/**
 * Binds the title row above the categories the user cleans by hand: their total size.
 */
public class TitleItemBinder extends ContentBinder<TencentRecyclerViewAdapter.InnerViewHolderTitle, ItemSelector> {

    public TitleItemBinder(TencentRecyclerViewAdapter.InnerViewHolderTitle holder, ItemSelector item) {
        super(holder, item);
    }

    @Override
    public void bind(TencentRecyclerViewAdapter.InnerViewHolderTitle holder, ItemSelector item) {
        if (holder == null || item == null || holder.sizeText == null) {
            return;
        }
        holder.sizeText.setText(SizeFormatter.formatSize(item.totalSize));
    }
}
