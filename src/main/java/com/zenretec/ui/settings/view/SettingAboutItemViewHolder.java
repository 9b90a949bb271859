/*
 * Caches the version text, the latest-version text and the new-version icon of an about row in the
 * settings list, looked up once when the holder is made.
 */
package com.zenretec.ui.settings.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

public class SettingAboutItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

    public TextView versionInfo;
    public TextView latestVersion;
    public ImageView newVersionIcon;

    public SettingAboutItemViewHolder(View itemView) {
        super(itemView);

        versionInfo = itemView.findViewById(R.id.version_info);
        latestVersion = itemView.findViewById(R.id.latest_version);
        newVersionIcon = itemView.findViewById(R.id.iv_new_version);
    }
}
