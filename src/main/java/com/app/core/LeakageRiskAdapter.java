/*
 * Backs an ExpandableListView with rows of ScanStatus entries. Each group header only flips its
 * flag icon with the expanded state, and each child row shows an icon, a label, and either a
 * finished flag or a running loading animation. Data arrives through addGroup, which replaces
 * whatever was there, so at most one group is held after any call. Every getter checks positions
 * against the groups list and returns null, zero or an unbound view when a position is out of
 * range.
 */
package com.app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 防漏洞适配器
 *
 */
public class LeakageRiskAdapter extends BaseExpandableListAdapter {
    /**
     * The outer list holds groups and each inner list holds child rows; it is filled only by
     * addGroup.
     */
    private final List<List<ScanStatus>> groups = new ArrayList<>();

    private Context context;

    public LeakageRiskAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据，替换已有的分组
     */
    public void addGroup(List<ScanStatus> group) {
        // Empty input is ignored, so the current group stays on screen.
        if (CollectionUtils.isEmpty(group)) {
            return;
        }

        if (!groups.isEmpty()) {
            groups.clear();
        }

        groups.add(group);
        // Tells the list to rebuild its rows from the replaced data.
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        final List<ScanStatus> group = (List<ScanStatus>) getGroup(groupPosition);
        // Returns null when the group is empty or when childPosition is at or past its end.
        final boolean valid = !CollectionUtils.isEmpty(group) && childPosition < group.size();
        return valid ? group.get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            // The holder is stored in the tag so that later recycled calls skip the findViewById
            // lookups.
            convertView = View.inflate(context, R.layout.item_child_leakage_risk,
                    null);
            convertView.setTag(viewHolder);
            viewHolder.icon = convertView
                    .findViewById(R.id.img_ic);
            viewHolder.nameText = convertView
                    .findViewById(R.id.tv_name);
            viewHolder.statusText = convertView
                    .findViewById(R.id.tv_status);
            viewHolder.loadingView = convertView
                    .findViewById(R.id.img_loading);
            viewHolder.flagIcon = convertView
                    .findViewById(R.id.img_flag);

        } else {
            Object tag = convertView.getTag();
            // A recycled view whose tag is not a ChildViewHolder is handed back unchanged.
            if (tag instanceof ChildViewHolder) {
                viewHolder = (ChildViewHolder) tag;
            }
        }

        if (viewHolder == null) {
            return convertView;
        }

        // The range checks below return the view without binding it, so a recycled row that fails
        // them keeps its old content.
        if (groupPosition >= groups.size()) {
            return convertView;
        }

        final List<ScanStatus> group = groups.get(groupPosition);
        if (CollectionUtils.isEmpty(group)) {
            return convertView;
        }

        if (childPosition >= group.size()) {
            return convertView;
        }

        ScanStatus status = group.get(childPosition);

        if (status == null) {
            return convertView;
        }

        // The status's icon resource is applied as the view background, not as the image source.
        viewHolder.icon.setBackgroundResource(status.getIconRes());
        viewHolder.nameText.setText(status.getLabel());

        // Scan-finished rows show the flag and the "safe" label. Others run the loading animation
        // with the "scanning" label.
        if (status.isScanFinished()) {
            viewHolder.loadingView.setVisibility(View.GONE);
            viewHolder.flagIcon.setVisibility(View.VISIBLE);
            viewHolder.statusText.setText("安全");
        } else {
            viewHolder.loadingView.setVisibility(View.VISIBLE);
            // startLoading is called on every bind of an unfinished row, including recycled rows
            // that are already animating.
            viewHolder.loadingView.startLoading();
            viewHolder.flagIcon.setVisibility(View.GONE);
            viewHolder.statusText.setText("扫描中");
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups out of range count as having no children.
        if (groupPosition < groups.size()) {
            final List<ScanStatus> group = groups.get(groupPosition);
            return !CollectionUtils.isEmpty(group) ? group.size() : 0;
        }

        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.item_group_leakage_risk, null);
            convertView.setTag(viewHolder);
            viewHolder.flagIcon = convertView.findViewById(R.id.img_flag);
        } else {
            Object tag = convertView.getTag();
            if (tag instanceof GroupViewHolder) {
                viewHolder = (GroupViewHolder) tag;
            }
        }

        if (viewHolder == null) {
            return convertView;
        }

        // The flag's selected state mirrors isExpanded, so its drawable can look different for
        // open and closed groups.
        viewHolder.flagIcon.setSelected(isExpanded);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, and these change whenever addGroup replaces the data.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected, so the list does not report clicks on them.
        return false;
    }

    /**
     * 一级分组的holder
     *
     */
    private static class GroupViewHolder {
        public ImageView flagIcon;
    }

    /**
     * 二级分组的holder
     *
     */
    private static class ChildViewHolder {
        /**
         * Views are looked up once per inflated child row and reused when the row is recycled.
         */
        public ImageView icon;
        public ImageView flagIcon;
        public TextView nameText;
        public TextView statusText;
        public LoadingAnimImageView loadingView;
    }
}
