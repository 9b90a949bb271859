/*
 * Holds the title text view of a group header row in the settings list.
 */
package com.zenretec.ui.settings.view;

import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

public class SettingGroupViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

    public TextView groupTitle;

    public SettingGroupViewHolder(View itemView) {
        super(itemView);
        groupTitle = itemView.findViewById(R.id.group_title);
    }
}
