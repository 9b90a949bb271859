/*
 * Holds the title TextView of a group row, found once by the group_title id when the holder is
 * created.
 */
package com.zenretec.ui.settings.view;

import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

public class SettingsGroupItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    public TextView titleView;

    SettingsGroupItemViewHolder(View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.group_title);
    }
}
