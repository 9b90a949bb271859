/*
 * Holds the title TextView of one classify title row in a RecyclerViewPlus list, looked up once
 * when the holder is built.
 */
package com.zenretec.ui.dumpclean;

import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

public class TitleItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    TextView titleView;

    public TitleItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(com.zenretec.R.id.classify_title);
    }
}
