/*
 * Shows a list of cleanup categories as a single-group expandable list. setData wraps the category
 * list in one holder at group 0, so the group count stays 0 until the first non-empty list
 * arrives. Each child row shows the category icon, title and entry count, plus a loading animation
 * while that category is still scanning or a select icon once it has finished. Tapping the select
 * icon goes through toggleChildCheck, which reports to the registered listener. Group rows only
 * reflect their expanded state.
 */
package com.zenretec.ui.privacytraces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.CleanCategory;
import com.app.core.CollectionUtils;
import com.app.core.ItemListHolder;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;

import java.util.ArrayList;
import java.util.List;

public class PrivacyTracesScanAdapter extends BaseExpandableListAdapter {

    /**
     * Holds at most one holder: only setData adds to it, and only while it is empty. Every
     * position check below guards against indexes past this size.
     */
    private final List<ItemListHolder> groups = new ArrayList<>();

    private Context context;

    private OnItemChildClickListener listener;

    public PrivacyTracesScanAdapter(Context context) {
        this.context = context;
    }
    /**
     * A null or empty list is ignored, so the rows already shown stay on screen.
     */
    public void setData(List<CleanCategory> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // On the first call the holder keeps the caller's list object itself rather than a copy.
        if (groups.isEmpty()) {
            ItemListHolder itemListHolder = new ItemListHolder();
            itemListHolder.items = list;
            groups.add(itemListHolder);
        } else {
            ItemListHolder itemListHolder = groups.get(0);
            if (itemListHolder.items == null) {
                itemListHolder.items = list;
            } else if (itemListHolder.items != list) {
                itemListHolder.items.clear();
                itemListHolder.items.addAll(list);
            }
        }

        // The redraw runs even when the same list was passed, so changes made inside that list
        // still reach the screen.
        notifyDataSetChanged();
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getGroup returns null for positions outside the group list, so an out-of-range group or
        // child yields null instead of throwing.
        ItemListHolder itemListHolder = (ItemListHolder) getGroup(groupPosition);
        if (itemListHolder != null
                && itemListHolder.items != null
                && childPosition < itemListHolder.items.size()) {
            return itemListHolder.items.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions. They are not tied to a category, which is why hasStableIds
        // returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // viewHolder stays null when a recycled view carries a tag of another type. The view is
        // then returned without binding.
        ChildViewHolder viewHolder = null;
        if (convertView == null) {
            // 创建视图
            viewHolder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.item_child_privacy_traces, null);
            convertView.setTag(viewHolder);
            viewHolder.iconView = convertView.findViewById(R.id.img_ic);
            viewHolder.nameView = convertView.findViewById(R.id.tv_name);
            viewHolder.countView = convertView.findViewById(R.id.tv_count);
            viewHolder.loadingView = convertView.findViewById(R.id.img_loading);
            viewHolder.selectView = convertView.findViewById(R.id.img_select);
        } else {
            // 获取ViewHolder
            Object item = convertView.getTag();
            if (item instanceof ChildViewHolder) {
                viewHolder = (ChildViewHolder) item;
            }
        }

        if (viewHolder == null) {
            return convertView;
        }

        // Each check below returns the view without updating it, so a stale row can keep its old
        // content when the data no longer covers this position.
        if (groupPosition >= groups.size()) {
            return convertView;
        }

        ItemListHolder itemListHolder = groups.get(groupPosition);
        if (itemListHolder == null || CollectionUtils.isEmpty(itemListHolder.items)) {
            return convertView;
        }

        if (childPosition >= itemListHolder.items.size()) {
            return convertView;
        }

        CleanCategory cleanCategory = itemListHolder.items.get(childPosition);
        if (cleanCategory == null) {
            return convertView;
        }

        //icon
        viewHolder.iconView.setBackgroundResource(cleanCategory.getIconRes());
        //name
        viewHolder.nameView.setText(cleanCategory.getTitle());
        // count
        if (CollectionUtils.isEmpty(cleanCategory.getChildren())) {
            viewHolder.countView.setText("");
        } else {
            // The count is the number of child entries with the suffix appended, e.g. 3 children
            // show "3条". Null or empty children show an empty string.
            viewHolder.countView.setText(cleanCategory.getChildren().size() + "条");
        }

        //chooseButton
        if (cleanCategory.isScanFinished()) {
            // A finished category hides the loading animation and shows the select icon. An
            // unfinished one shows and starts the animation and hides the select icon.
            viewHolder.loadingView.setVisibility(View.GONE);
            viewHolder.selectView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.loadingView.setVisibility(View.VISIBLE);
            viewHolder.loadingView.startLoading();
            viewHolder.selectView.setVisibility(View.GONE);
        }

        // The select icon gets a click handler only while it is visible. Its selected state
        // mirrors isSelected.
        if (viewHolder.selectView.getVisibility() == View.VISIBLE) {
            viewHolder.selectView.setSelected(cleanCategory.isSelected());
            viewHolder.selectView.setOnClickListener(view -> toggleChildCheck(cleanCategory, view));
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition < groups.size()) {
            ItemListHolder itemListHolder = groups.get(groupPosition);
            if (itemListHolder != null && itemListHolder.items != null) {
                return itemListHolder.items.size();
            }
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.item_group_privacy_traces, null);
            viewHolder = new GroupViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.flagView = convertView.findViewById(R.id.img_flag);
        } else {
            Object item = convertView.getTag();
            if (item instanceof GroupViewHolder) {
                viewHolder = (GroupViewHolder) item;
            }
        }

        if (viewHolder == null) {
            return convertView;
        }

        // The flag view's selected state follows isExpanded, so its appearance can differ between
        // expanded and collapsed groups.
        viewHolder.flagView.setSelected(isExpanded);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable as list items; selection happens only through the select
        // icon's own click handler.
        return false;
    }

    /**
     * Flips one category, redraws, then tells the listener whether any category in any group is
     * still selected. The clean button relies on this.
     */
    private void toggleChildCheck(CleanCategory cleanCategory, View view) {
        if (cleanCategory == null) {
            return;
        }
        // The redraw happens before the listener is told, so the icon's selected state is
        // refreshed first.
        cleanCategory.setSelected(!cleanCategory.isSelected());
        notifyDataSetChanged();
        if (listener != null) {
            boolean isCheck = false;
            // Scans every category in every holder and sets isCheck as soon as a selected,
            // non-null one is found.
            for (ItemListHolder itemListHolder : groups) {
                if (itemListHolder != null && !CollectionUtils.isEmpty(itemListHolder.items)) {
                    for (CleanCategory cc : itemListHolder.items) {
                        if (cc != null && cc.isSelected()) {
                            isCheck = true;
                            break;
                        }
                    }
                }
            }
            listener.onChildCheck(isCheck);
        }
    }

    /**
     * View holders are attached as view tags when a row is first inflated, so findViewById runs
     * once per row instead of on every bind.
     */
    private static class GroupViewHolder {
        public ImageView flagView; // 展开标识视图
    }

    private static class ChildViewHolder {
        public ImageView iconView;  //IC
        public TextView nameView;  //名称
        public TextView countView;  //数量
        public LoadingAnimImageView loadingView;  //扫描中 加载图标
        public ImageView selectView;  //选中图标
    }

    public interface OnItemChildClickListener {
        void onChildCheck(boolean isCheck);
    }
}
