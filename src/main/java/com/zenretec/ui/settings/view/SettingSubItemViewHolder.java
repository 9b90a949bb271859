/*
 * Holds the title, the content text and the indicator icon of one settings sub-item row, looked up
 * once when the holder is made.
 */
package com.zenretec.ui.settings.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

public class SettingSubItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

    public TextView title;
    public TextView content;
    public ImageView indicatorIcon;

    public SettingSubItemViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        content = itemView.findViewById(R.id.content);
        indicatorIcon = itemView.findViewById(R.id.func_indicator);
    }
}
