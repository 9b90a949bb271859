/*
 * Lists scan groups in a RecyclerView, one row per group that has at least one item. The
 * constructor copies the caller's groups into its own list and drops null groups and groups with
 * null or empty items, so positions and counts come from that filtered copy. Each row shows the
 * group title, an HTML-formatted count of its items, and a divider on every row except the last.
 * Tapping a row opens AppPermissionGroupActivity for the group's permissionType and sends a click
 * statistic event.
 */
package com.zenretec.ui.apppermissionclean.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.AppContextHolder;
import com.app.core.ScanGroup;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.apppermissionclean.AppPermissionGroupActivity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * <li>类描述：用来显示所有的危险权限列表
 */
public class AppPermissionAdapter extends RecyclerView.Adapter<AppPermissionAdapter.APViewHolder> {

    private final Activity activity;
    /**
     * Filtered copy that never holds a null group or a group without items.
     */
    private final ArrayList<ScanGroup> groups;

    public AppPermissionAdapter(Activity activity, ArrayList<ScanGroup> groups) {
        this.activity = activity;
        this.groups = new ArrayList<>();
        if (groups != null) {
            for (ScanGroup group : groups) {
                if (group != null && group.items != null && group.items.size() != 0) {
                    this.groups.add(group);
                }
            }
        }
    }

    @NonNull
    @NotNull
    @Override
    public APViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        return new APViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_app_permission_list, parent, false));
    }

    private void onItemClick(ScanGroup g, View view) {
        onGroupClicked(g.permissionType);
    }

    /**
     * Launches the group screen first, then records a click event on page purview with the group
     * id as a string in column 1; for example, id 3 gives "3".
     */
    private void onGroupClicked(int id) {
        AppPermissionGroupActivity.launch(id, activity);
        // 分组点击埋点
        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder().setActionId("click")
                        .setType("safe")
                        .setPageName("purview")
                        .setColumn1(id + "")
                        .build());
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull APViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Positions outside the filtered list are left unbound instead of throwing.
        if (position < 0 || position >= groups.size()) {
            return;
        }
        ScanGroup group = groups.get(position);
        if (group == null) {
            return;
        }
        holder.titleView.setText(group.title);
        // The count comes from the group's current item list. For example, a group with 4 items
        // fills the string resource with 4, and Html.fromHtml then renders the result.
        int thirdPartyApp = (group.items != null) ? group.items.size() : 0;
        holder.numView.setText(Html.fromHtml(AppContextHolder.getContext().getString(R.string.app_permission_num_tip, thirdPartyApp)));
        holder.itemView.setOnClickListener(view -> onItemClick(group, view));
        // Holders are recycled, so the divider visibility is set in both branches; only the last
        // row hides it.
        if (position == groups.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public static class APViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView numView;
        private final View dividerView;

        public APViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            numView = itemView.findViewById(R.id.tv_num);
            dividerView = itemView.findViewById(R.id.v_line);
        }
    }
}
