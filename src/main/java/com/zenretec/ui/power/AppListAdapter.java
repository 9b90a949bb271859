/*
 * Lists installed apps with one row type, each row an icon loaded through ImageLoader plus the app
 * name. setApps replaces the backing list and addApps appends to it; both rebuild every row with
 * notifyDataSetChanged.
 */
package com.zenretec.ui.power;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.core.AppContextHolder;
import com.app.core.ImageLoader;
import com.zenretec.R;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

class AppListAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {
    /**
     * Owned by the adapter; addAll copies callers' elements in rather than keeping their lists.
     */
    private List<InstalledApp> apps = new ArrayList<>();
    private Activity activity;

    AppListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every content row uses this one type, so onCreateContentViewHolder ignores viewType.
     */
    private static final int VIEW_TYPE_APP = 7;

    @Override
    protected int getContentItemViewType(int contentPosition) {
        return VIEW_TYPE_APP;
    }

    @Override
    public int getContentItemCount() {
        if (apps == null || apps.isEmpty()) {
            return 0;
        }
        return apps.size();
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder contentViewHolder, int contentPosition) {
        bindAppItem((AppViewHolder) contentViewHolder, contentPosition);
    }

    private void bindAppItem(AppViewHolder holder, int contentPosition) {
        if (holder == null) {
            return;
        }

        // contentPosition indexes straight into apps; a null entry returns early and leaves
        // whatever the recycled holder last showed.
        InstalledApp app = apps.get(contentPosition);
        if (app == null) {
            return;
        }

        String imageUrl = "app://" + app.packageName;
        ImageLoader.loadImage(AppContextHolder.getContext(), holder.iconView, imageUrl,
                6,
                R.drawable.apk_error, false);

        holder.nameView.setText(app.appName);
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(activity).inflate(R.layout.app_manage_item, parent, false);
        return new AppViewHolder(itemView);
    }

    static class AppViewHolder extends ContentViewHolder {
        ImageView iconView;
        TextView nameView;

        AppViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iv_app_icon);
            nameView = itemView.findViewById(R.id.tv_app_name);
        }
    }

    public void addApps(@NonNull List<InstalledApp> issue) {
        // Duplicates are kept; appending the same app twice shows it twice.
        apps.addAll(issue);
        super.notifyDataSetChanged();
    }

    public void setApps(@NonNull List<InstalledApp> installedApps) {
        // Clearing first makes setApps show exactly the given list, with the single refresh done
        // inside addApps.
        apps.clear();
        addApps(installedApps);
    }
}
