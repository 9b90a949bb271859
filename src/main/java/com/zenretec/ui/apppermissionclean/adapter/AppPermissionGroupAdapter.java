/*
 * Lists apps in a RecyclerView, each row showing an app label and icon, and opens the system
 * application details screen for the tapped app. The constructor copies only non-null items with a
 * non-empty packageName into its own list, so every row has a package to open. onBindViewHolder
 * fills the row and attaches a click listener that passes the item's packageName to
 * openAppSettings. It also hides the divider on the last row only.
 */
package com.zenretec.ui.apppermissionclean.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ImageLoader;
import com.app.core.ScanItem2;
import com.zenretec.R;
import com.zenretec.ui.apppermissionclean.AppPermissionGroupActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * <li>类描述：用来显示有风险权限的响应列表页面
 */
public class AppPermissionGroupAdapter extends RecyclerView.Adapter<AppPermissionGroupAdapter.APViewHolder> {

    private final Activity activity;
    /**
     * Filtered copy of the caller's items; row count and positions come from this list.
     */
    private final ArrayList<ScanItem2> apps;

    public AppPermissionGroupAdapter(Activity activity, List<ScanItem2> apps) {
        this.activity = activity;

        this.apps = new ArrayList<>();
        if (apps != null && apps.size() != 0) {
            for (ScanItem2 p : apps) {
                if (p != null && !TextUtils.isEmpty(p.packageName)) {
                    this.apps.add(p);
                }
            }
        }
    }

    /**
     * 去设置页面
     *
     * @param pkName pkName
     */
    private void openAppSettings(String pkName) {
        // Without an activity there is nothing to start the settings screen from, so the tap is
        // ignored.
        if (activity == null) {
            return;
        }

        // Builds a package-scheme URI, so a package name p becomes "package:p".
        // ACTION_APPLICATION_DETAILS_SETTINGS uses it to choose which app's details screen opens.
        Uri packageURI = Uri.parse("package:" + pkName);

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        activity.startActivity(intent);
    }

    @NonNull
    @NotNull
    @Override
    public APViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        return new APViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_app_permission_group_list, parent, false));
    }

    /**
     * 权限管理分组
     *
     * @param group item type
     */
    private void openPermissionGroup(int group) {
        AppPermissionGroupActivity.launch(group, activity);
    }

    private void onAppClick(ScanItem2 i, View view) {
        openAppSettings(i.packageName);
    }


    @Override
    public void onBindViewHolder(@NonNull @NotNull APViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Positions outside the filtered list are ignored instead of throwing.
        if (position < 0 || position >= apps.size()) {
            return;
        }
        ScanItem2 item = apps.get(position);
        if (item == null) {
            return;
        }
        holder.titleView.setText(item.appLabel);
        // The icon is loaded through ImageLoader, with the activity passed as context.
        ImageLoader.load(activity, holder.iconView, item.icon, 12f, false);

        // The lambda captures this bound item, so a recycled holder gets a fresh listener on each
        // bind.
        holder.itemView.setOnClickListener(view -> onAppClick(item, view));
        // The divider is set in both branches because holders are reused; only the last row hides
        // it.
        if (position == apps.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class APViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView titleView;
        private final View dividerView;

        public APViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_app);
            titleView = itemView.findViewById(R.id.tv_title);
            dividerView = itemView.findViewById(R.id.v_line);
        }
    }

}
