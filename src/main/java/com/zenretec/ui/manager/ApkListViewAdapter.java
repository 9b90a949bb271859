/*
 * Turns a list of APK groups and their items into an expandable list. Group rows show a
 * keep-or-delete suggestion, an item count and a total size. Child rows show the icon, name, size,
 * version and tips, along with install, launch and delete actions. Data comes in through
 * setGroups, and the list widget then pulls rows through getGroupView and getChildView. Each
 * clickable part of a row carries either its model object or a path or package string as its tag,
 * so one onClick can route every tap. Taps change the shared model objects in place, report
 * through ListActionCallback and then redraw the list. onScanOver marks every group finished, and
 * taps count only after a finished group has been bound.
 */
package com.zenretec.ui.manager;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melrevik.libclean.mode.ApkGroupItem;
import com.melrevik.libclean.mode.ApkSubItem;
import com.app.core.AppContextHolder;
import com.app.core.AppLauncher;
import com.app.core.StorageUtils3;
import com.app.core.ImageLoader;
import com.app.core.SizeFormatter;
import com.app.core.ViewUtils3;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;

import java.io.File;
import java.util.List;

/**
 * The adapter is its own click listener, so every clickable part of every row uses one handler,
 * which tells the parts apart by view id and by the type of the tag.
 */
class ApkListViewAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /**
     * May be null, and every accessor treats null as an empty list; clicks change its group and
     * item objects in place.
     */
    public List<ApkGroupItem> groups;
    /**
     * Receives check and delete events; onClick still tests it for null.
     */
    private ListActionCallback callback;
    // Clicks are only handled once the last bound group has finished its animation
    private boolean animOver;

    ApkListViewAdapter(@NonNull ListActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public ApkGroupItem getGroup(int groupPosition) {
        // A position at or past the end gives null instead of throwing; negative positions are not
        // checked.
        return groups != null && groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    @Override
    public ApkSubItem getChild(int groupPosition, int childPosition) {
        ApkGroupItem group = getGroup(groupPosition);
        if (group != null) {
            List<ApkSubItem> children = group.getItems();
            // Children follow the same rule: a missing group, a null item list or an out-of-range
            // child position all give null.
            return children != null && childPosition < children.size() ? children.get(childPosition) : null;
        }
        return null;
    }

    /**
     * The scan is over: every group ends its progress animation and shows its checkbox.
     */
    void onScanOver() {
        // Null entries are skipped; the redraw that follows rebinds the group rows, and the
        // binding swaps the loading animation for a checkbox and lets clicks through.
        if (groups != null) {
            for (ApkGroupItem group : groups) {
                if (group != null) {
                    group.isAnimOver = true;
                }
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Redraws without changing data, for models that were changed outside this adapter.
     */
    void refresh() {
        super.notifyDataSetChanged();
    }

    void setGroups(List<ApkGroupItem> groups) {
        // The list is kept by reference, so later changes the caller makes to it show up at the
        // next redraw.
        this.groups = groups;
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ApkGroupItem group = getGroup(groupPosition);
        if (group != null) {
            List<ApkSubItem> items = group.getItems();
            if (items != null) {
                return items.size();
            }
            return 0;
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // With hasStableIds false, plain positions are enough; child ids use childPosition alone,
        // so children in different groups share ids.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ApkGroupItem group = getGroup(groupPosition);
        if (group == null) {
            // A missing group hands back the recycled view unchanged, which may be null.
            return convertView;
        }
        GroupViewHolder holder;
        View rcv;
        if (convertView == null) {
            holder = new GroupViewHolder();
            rcv = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.apk_manage_group_item, parent, false);
            holder.stateIcon = rcv.findViewById(R.id.img_state);
            holder.lineTop = rcv.findViewById(R.id.line_top);
            holder.lineBottom = rcv.findViewById(R.id.line_bottom);
            holder.suggestionView = rcv.findViewById(R.id.tv_suggestion);
            holder.summaryView = rcv.findViewById(R.id.tv_summary);
            holder.progressView = rcv.findViewById(R.id.iv_progress);
            holder.progressContainer = rcv.findViewById(R.id.progress_container);
            rcv.setTag(holder);
            // Stores a second keyed tag next to the holder, while the plain tag that recycling
            // reads stays the holder.
            rcv.setTag(R.id.view_id, R.id.interval);
        } else {
            rcv = convertView;
            holder = (GroupViewHolder) rcv.getTag();
        }
        boolean hasItems = false;
        // This is an assignment, not a comparison: each bound group writes its finished state into
        // animOver, so the group bound last decides whether clicks are honored. A finished group
        // stops its animation and shows a checkbox whose selected state mirrors isChecked.
        if (this.animOver = group.isAnimOver) {
            holder.progressView.stopAnimation();
            ViewUtils3.setViewBackground(holder.progressView, null);
            holder.progressView.setImageResource(R.drawable.checkbox_bg_2);
            holder.progressView.setSelected(group.isChecked);
        }
        // Type 0 gets the delete suggestion; every other type gets the reserve suggestion.
        boolean isDelete = group.mType == 0;
        if (isDelete) {
            holder.suggestionView.setText(AppContextHolder.getContext().getString(R.string.delete_suggestion));
        } else {
            holder.suggestionView.setText(AppContextHolder.getContext().getString(R.string.reserve_suggestion));
        }
        // For a group with 3 items, the summary shows 3 and the formatted mGroupBytes; with 0
        // items the summary turns INVISIBLE, so it still takes up its space.
        int subCount = getChildrenCount(groupPosition);
        if (subCount > 0) {
            holder.summaryView.setVisibility(View.VISIBLE);
            holder.summaryView.setText(AppContextHolder.getContext().getString(R.string.summary_info,
                    subCount, SizeFormatter.formatSize(group.mGroupBytes)));
            hasItems = true;
        } else {
            holder.summaryView.setVisibility(View.INVISIBLE);
        }
        // Groups with items get the expand selector, whose state follows isExpanded through
        // setSelected at the end; empty groups get a fixed icon chosen by type.
        if (hasItems) {
            holder.stateIcon.setImageDrawable(ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.selector_expandable_group_ic));
        } else {
            holder.stateIcon.setImageResource(isDelete ? R.drawable.ic_del : R.drawable.ic_apk_file);
        }
        // maxSize is the last index. With 3 groups, row 0 hides its top line and shows its bottom
        // line only while collapsed, row 2 shows both lines, and row 1 shows only its top line.
        int maxSize = groups == null ? 0 : groups.size() - 1;
        if (groupPosition == 0) {
            holder.lineTop.setVisibility(View.GONE);
            holder.lineBottom.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        } else {
            if (groupPosition == maxSize) {
                holder.lineTop.setVisibility(View.VISIBLE);
                holder.lineBottom.setVisibility(View.VISIBLE);
            } else {
                holder.lineTop.setVisibility(View.VISIBLE);
                holder.lineBottom.setVisibility(View.GONE);
            }
        }
        // The tag lets onClick find the group model that the tapped checkbox belongs to.
        holder.progressContainer.setTag(group);
        holder.progressContainer.setOnClickListener(this);
        holder.stateIcon.setSelected(isExpanded);
        return rcv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View rcv;
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            rcv = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.apk_manage_item, parent, false);
            holder.icon = rcv.findViewById(R.id.iv_app_icon);
            holder.nameView = rcv.findViewById(R.id.tv_app_name);
            holder.sizeView = rcv.findViewById(R.id.tv_apk_size);
            holder.versionNameView = rcv.findViewById(R.id.tv_version_name);
            holder.versionInfoView = rcv.findViewById(R.id.tv_version_info);
            holder.checkIcon = rcv.findViewById(R.id.iv_check);
            holder.checkContainer = rcv.findViewById(R.id.check_container);
            holder.infoContainer = rcv.findViewById(R.id.info_container);
            holder.expandablePart = rcv.findViewById(R.id.expandable_part);
            holder.installContainer = rcv.findViewById(R.id.install_container);
            holder.launchContainer = rcv.findViewById(R.id.launch_container);
            holder.deleteContainer = rcv.findViewById(R.id.delete_container);
            holder.interval = rcv.findViewById(R.id.interval);
            rcv.setTag(holder);
        } else {
            rcv = convertView;
            holder = (ChildViewHolder) rcv.getTag();
        }
        // The child is looked up after the holder is set up, so a missing child or missing APK
        // data still returns a view that can be reused.
        ApkSubItem child = getChild(groupPosition, childPosition);
        if (child == null || child.mApkData == null) {
            return rcv;
        }
        ApkGroupItem group = getGroup(groupPosition);
        // A missing group counts as finished; while its group is still animating, the item
        // checkbox is drawn at half opacity.
        boolean isAnimating = !(group == null || group.isAnimOver);
        // R.drawable.apk_error is the fallback drawable passed to the image loader.
        ImageLoader.loadImage(AppContextHolder.getContext(),
                holder.icon, child.mApkData.mIconUri, 8.0f, R.drawable.apk_error, false);
        holder.nameView.setText(child.mApkData.mAppName);
        if (TextUtils.isEmpty(child.mApkData.mAppSize)) {
            holder.sizeView.setVisibility(View.GONE);
        } else {
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.sizeView.setText(child.mApkData.mAppSize);
        }
        if (TextUtils.isEmpty(child.mApkData.mAppVersion)) {
            holder.versionNameView.setVisibility(View.GONE);
        } else {
            holder.versionNameView.setVisibility(View.VISIBLE);
            holder.versionNameView.setText(child.mApkData.mAppVersion);
        }
        // Empty tips turn INVISIBLE and keep their space; non-empty tips are blue for any item
        // type other than 0, and a different text colour for type 0.
        if (TextUtils.isEmpty(child.mApkData.mTips)) {
            holder.versionInfoView.setVisibility(View.INVISIBLE);
        } else {
            holder.versionInfoView.setVisibility(View.VISIBLE);
            if (child.mItemType != 0) {
                holder.versionInfoView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.main_blue));
            } else {
                holder.versionInfoView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_text4));
            }
            holder.versionInfoView.setText(child.mApkData.mTips);
        }

        holder.checkIcon.setSelected(child.isChecked);
        holder.checkIcon.setAlpha(isAnimating ? 0.5f : 1f);
        // Type 0 offers install and delete, type 2 offers only delete, and every other type offers
        // launch and delete, so delete is always shown.
        if (child.mItemType == 0) {
            holder.launchContainer.setVisibility(View.GONE);
            holder.installContainer.setVisibility(View.VISIBLE);
            holder.deleteContainer.setVisibility(View.VISIBLE);
        } else if (child.mItemType == 2) {
            holder.launchContainer.setVisibility(View.GONE);
            holder.installContainer.setVisibility(View.GONE);
            holder.deleteContainer.setVisibility(View.VISIBLE);
        } else {
            holder.launchContainer.setVisibility(View.VISIBLE);
            holder.installContainer.setVisibility(View.GONE);
            holder.deleteContainer.setVisibility(View.VISIBLE);
        }
        // This writes to the model: a child bound as last loses its divider, and it stays off
        // until an info tap toggles it again.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            child.isDividerVisible = false;
        }
        if (child.isDividerVisible) {
            holder.interval.setVisibility(View.VISIBLE);
        } else {
            holder.interval.setVisibility(View.GONE);
        }
        // isPinched hides the part of the row that holds the action buttons and the extra detail.
        if (child.isPinched) {
            holder.expandablePart.setVisibility(View.GONE);
        } else {
            holder.expandablePart.setVisibility(View.VISIBLE);
        }
        // The info, check and delete parts carry the item model, while launch carries the package
        // name and install the APK path as strings; onClick chooses its branch from these types.
        holder.infoContainer.setTag(child);
        holder.infoContainer.setOnClickListener(this);
        holder.checkContainer.setTag(child);
        holder.checkContainer.setOnClickListener(this);
        holder.deleteContainer.setTag(child);
        holder.deleteContainer.setOnClickListener(this);
        holder.launchContainer.setTag(child.mApkData.mPackageName);
        holder.launchContainer.setOnClickListener(this);
        holder.installContainer.setTag(child.mApkData.mApkPath);
        holder.installContainer.setOnClickListener(this);
        return rcv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable as a whole; all interaction goes through the click listeners on
        // their inner parts.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every tap is dropped until animOver is true, including install and launch taps.
        if (!animOver) {
            return;
        }
        Object tag = v.getTag();
        int viewId = v.getId();
        // Toggling a group reports only its type to the callback, not the group object; the redraw
        // then updates the checkbox state.
        if (viewId == R.id.progress_container && tag instanceof ApkGroupItem) {
            ApkGroupItem item = (ApkGroupItem) tag;
            item.isChecked = !item.isChecked;
            if (callback != null) {
                callback.onGroupChecked(item.mType);
            }
            super.notifyDataSetChanged();
        } else if (tag instanceof ApkSubItem) {
            ApkSubItem child = (ApkSubItem) tag;
            // An info tap flips the collapsed state, and the divider is shown only while the row
            // is expanded.
            if (viewId == R.id.info_container) {
                child.isPinched = !child.isPinched;
                child.isDividerVisible = !child.isPinched;
            } else if (viewId == R.id.check_container) {
                // isChecked is flipped before the callback runs, so the callback reads the new
                // state.
                child.isChecked = !child.isChecked;
                if (callback != null) {
                    callback.onItemChecked(child);
                }
            } else if (viewId == R.id.delete_container) {
                if (callback != null) {
                    // The adapter does not remove the item itself; the callback is responsible for
                    // changing the data and refreshing.
                    callback.onItemDeleted(child);
                }
            }
            // Any tap tagged with an item model redraws the list, even when the view id matched
            // none of the branches.
            super.notifyDataSetChanged();
        } else if (tag instanceof String) {
            // A path tag is wrapped in a File for installing and a package tag is launched;
            // neither branch redraws.
            if (viewId == R.id.install_container) {
                StorageUtils3.installApk(AppContextHolder.getContext(), new File((String) tag));
            } else if (viewId == R.id.launch_container) {
                AppLauncher.launchApp(AppContextHolder.getContext(), (String) tag);
            }
        }
    }

    /**
     * Cached in the group row's plain tag so a recycled row skips its findViewById lookups.
     */
    private static class GroupViewHolder {
        ImageView stateIcon;
        View lineTop;
        View lineBottom;
        TextView suggestionView;
        TextView summaryView;
        LoadingAnimImageView progressView;
        View progressContainer;
    }

    /**
     * Cached in the child row's plain tag so getChildView can rebind a recycled row without
     * lookups.
     */
    private static class ChildViewHolder {
        ImageView icon;
        TextView nameView;
        TextView sizeView;
        TextView versionNameView;
        TextView versionInfoView;
        ImageView checkIcon;
        View checkContainer;
        View interval;
        View infoContainer;
        View expandablePart;
        View installContainer;
        View launchContainer;
        View deleteContainer;
    }

    /**
     * Implemented by the owner of the list; onClick calls each method only when the callback is
     * not null, and only after the matching model change.
     */
    interface ListActionCallback {
        void onItemChecked(@NonNull ApkSubItem child);

        void onItemDeleted(@NonNull ApkSubItem child);

        void onGroupChecked(int groupType);
    }
}
