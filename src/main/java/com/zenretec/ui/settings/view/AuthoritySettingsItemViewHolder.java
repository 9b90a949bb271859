/*
 * Looks up the views of one authority row once, when the holder is built, so
 * AuthoritySettingsAdapter can set their text, state and visibility without searching again.
 */
package com.zenretec.ui.settings.view;

import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

public class AuthoritySettingsItemViewHolder
        extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    public TextView titleView;
    public TextView contentView;
    /**
     * The adapter tags this button with its ResourceConfig and hands it the shared click listener.
     */
    public TextView authorizeButton;
    public View dividerView;
    public View bottomView;

    public AuthoritySettingsItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        contentView = itemView.findViewById(R.id.content);
        authorizeButton = itemView.findViewById(R.id.authorize_btn);
        dividerView = itemView.findViewById(R.id.divider);
        bottomView = itemView.findViewById(R.id.bottom);
    }
}
