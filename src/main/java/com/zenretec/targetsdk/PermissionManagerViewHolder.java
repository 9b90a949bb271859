/*
 * Holds a permission row's title, description and icon views. The views are looked up once, so
 * binding only sets their content.
 */
package com.zenretec.targetsdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

public class PermissionManagerViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    public TextView titleView;
    public TextView contentView;
    public ImageView iconView;

    /**
     * The item layout must contain the title, content and iv_app_icon ids; a missing id leaves
     * that field null.
     */
    public PermissionManagerViewHolder(View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.title);
        this.contentView = itemView.findViewById(R.id.content);
        this.iconView = itemView.findViewById(R.id.iv_app_icon);
    }
}
