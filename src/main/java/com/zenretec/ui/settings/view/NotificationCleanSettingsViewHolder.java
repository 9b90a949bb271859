/*
 * Caches the child views of one per-app notification-clean row so NotificationCleanSettingsAdapter
 * can fill them on each bind.
 */
package com.zenretec.ui.settings.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

public class NotificationCleanSettingsViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

    public ImageView iconView;
    public TextView titleView;
    public TextView contentView;
    public ImageView switchView;
    public View dividerView;
    public View bottomView;

    public NotificationCleanSettingsViewHolder(View itemView) {
        super(itemView);

        // A null itemView leaves every field null.
        if (itemView != null) {
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
            // The func_switcher id is what NotificationCleanSettingsFragment.onClick matches for
            // row switch taps.
            switchView = itemView.findViewById(R.id.func_switcher);
            dividerView = itemView.findViewById(R.id.divider);
            bottomView = itemView.findViewById(R.id.bottom);
        }
    }
}
