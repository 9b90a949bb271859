/*
 * Feeds an expandable list with groups of items, each group and item showing a name, a count, a
 * scan progress spinner and a checkbox. Selection is tri-state per group: 0 none, 1 all, 2
 * partial. That state, together with the group's scan flag and size, is re-derived from the
 * children each time a group row is drawn. Checkbox clicks change the selected flags, redraw the
 * list and post a status-change message to the caller's Handler. The group list is shared with the
 * caller and refresh(true) prunes it in place.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;
import com.zenretec.ui.patchclean.PatchCleanScanFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JunkCleanAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference, not copied, so refresh(true) removes entries from the caller's own list;
     * every position argument indexes into it.
     */
    private List<JunkGroup2> groups;
    private LayoutInflater inflater;
    /**
     * Receives a status-change message after each checkbox click; must be non-null before the
     * first click.
     */
    private Handler handler;

    public JunkCleanAdapter(Activity context, List<JunkGroup2> groups, Handler handler) {
        this.groups = groups;
        // Built from the application context, so the adapter keeps no reference to the Activity
        // itself.
        inflater = LayoutInflater.from(context.getApplicationContext());
        this.handler = handler;
    }

    /**
     * Flips a whole group between all and none. For example, a partial group (2) becomes 1 and
     * every child is selected, while a full group (1) becomes 0 and every child is cleared. Any
     * exception is printed and swallowed, so a failed toggle leaves the list as it was last drawn.
     */
    private void toggleGroup(JunkGroup2 group, View view) {
        if (group == null) {
            return;
        }

        try {
            int select = group.getSelect();
            // 部分选中或未选中时全选，全选时取消
            select = (select == 2 || select == 0) ? 1 : 0;

            group.setSelect(select);
            // Children must follow the new group value now, because getGroupView recomputes the
            // group state from the children and would otherwise undo the toggle.
            setChildrenSelect(select, group);

            notifyUpdate();
            refresh(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a value of 1 selects; 0 and any other value, including 2, clear every non-null child. A
     * null or empty child list is left untouched.
     */
    private void setChildrenSelect(int groupSelect, JunkGroup2 group) {
        if (group == null) {
            return;
        }

        ArrayList<JunkChild2> children = group.children;
        if (children != null && children.size() > 0) {
            for (JunkChild2 child : children) {
                if (child != null) {
                    if (groupSelect == 1) {
                        child.selected = true;
                    } else {
                        child.selected = false;
                    }
                }
            }
        }

    }

    /**
     * Reads the first child's flag, then looks for any child that disagrees. For example, flags
     * [true, false, true] give 2, [true, true] give 1 and [false, false] give 0. A null or empty
     * list counts as 0.
     */
    private int getGroupSelectState(JunkGroup2 group) {
        if (group == null) {
            return 0;
        }

        ArrayList<JunkChild2> children = group.children;
        if (children == null || children.size() == 0) {
            return 0;
        }

        boolean childSelect = children.get(0).selected;
        if (childSelect) {
            for (JunkChild2 child : children) {
                if (!child.selected) {
                    return 2;
                }
            }

            return 1;
        } else {
            for (JunkChild2 child : children) {
                if (child.selected) {
                    return 2;
                }
            }
        }

        return 0;
    }

    private View.OnClickListener groupClickListener(final JunkGroup2 group) {
        return view -> toggleGroup(group, view);
    }

    private View.OnClickListener childClickListener(final JunkChild2 child, final int groupPosition) {
        return view -> onChildClicked(child, groupPosition, view);
    }

    /**
     * Sends only the what code, taken from a pooled Message; the receiver learns that selection
     * changed, not which item changed.
     */
    private void notifyUpdate() {
        Message msg = Message.obtain();
        msg.what = PatchCleanScanFragment.MSG_STATUS_CHANGE;
        handler.sendMessage(msg);
    }

    /**
     * Unchecking a child also drops the group to 0 at once, and checking a child leaves the group
     * value alone. Either way the correct 0, 1 or 2 is restored when the redraw runs
     * getGroupSelectState.
     */
    private void onChildClicked(JunkChild2 child, int groupPosition, View view) {
        if (child == null) {
            return;
        }

        if (child.selected) {
            groups.get(groupPosition).setSelect(0);
            child.selected = false;

        } else {
            child.selected = true;
        }

        refresh(false);
        notifyUpdate();

    }

    /**
     * A group stays incomplete while any non-null child is unscanned, and the early return keeps
     * its previous size. Once all are scanned, the size becomes the sum of child sizes; for
     * example, sizes 3 and 5 give 8. An empty child list counts as complete, and its size becomes
     * 0.
     */
    private void updateGroupScanState(JunkGroup2 junkGroup) {
        if (junkGroup == null) {
            return;
        }

        if (junkGroup.children != null && junkGroup.children.size() != 0) {
            for (JunkChild2 child : junkGroup.children) {
                if (child != null && !child.scanned) {
                    junkGroup.setScanCompleted(false);
                    return;
                }
            }
        }

        junkGroup.setScanCompleted(true);

        if (junkGroup.isScanCompleted()) {
            if (junkGroup.children != null) {
                long groupSize = 0;
                for (JunkChild2 child : junkGroup.children) {
                    if (child != null) {
                        groupSize += child.size;
                    }
                }
                junkGroup.setSize(groupSize);
            }
        }
    }

    /**
     * 数值刷新
     */
    public void refresh(boolean checkRemove) {
        // Groups with no children are removed. In every other group every zero-size child is
        // removed, and a group left with no children is removed as well.
        if (checkRemove) {
            // Removal goes through the iterators, because removing from a list during a for-each
            // loop over it throws ConcurrentModificationException.
            Iterator<JunkGroup2> groupIterator = groups.iterator();
            while (groupIterator.hasNext()) {
                JunkGroup2 group = groupIterator.next();
                if (group.children == null || group.children.size() == 0) {
                    groupIterator.remove();
                } else {
                    Iterator<JunkChild2> childIterator = group.children.iterator();
                    while (childIterator.hasNext()) {
                        JunkChild2 child = childIterator.next();
                        if (child.size == 0) {
                            childIterator.remove();
                        }
                    }
                    if (group.children.size() == 0) {
                        groupIterator.remove();
                    }
                }
            }
        }

        // Runs for both values of checkRemove; the redraw is what re-derives each visible group's
        // scan state, size and check state in getGroupView.
        notifyDataSetChanged();
    }

    /**
     * Returns null for a group or child position past the end, or for a null group or child list,
     * instead of throwing; getChildView relies on this.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition >= groups.size()) {
            return null;
        }
        JunkGroup2 group = groups.get(groupPosition);
        if (group == null) {
            return null;
        }

        List<JunkChild2> group_list = group.children;
        if (group_list == null) {
            return null;
        }
        if (childPosition >= group_list.size()) {
            return null;
        }

        return group_list.get(childPosition);
    }

    /**
     * The id is the child's position inside its group, so ids repeat across groups; hasStableIds
     * reports false to match.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parentView) {
        // Holder pattern: child views are looked up once at inflation and cached in the tag, and
        // recycled rows reuse that holder.
        ChildHolder holder = null;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.junk_patch_item_child, parentView, false);
            holder.nameView = convertView.findViewById(R.id.junk_name);
            holder.labelView = convertView.findViewById(R.id.junk_label);
            holder.sizeView = convertView.findViewById(R.id.file_size);
            holder.checkView = convertView.findViewById(R.id.junk_child_check);
            holder.iconView = convertView.findViewById(R.id.junk_icon);
            holder.subscriptLayout = convertView.findViewById(R.id.junk_child_subscript);
            holder.itemLayout = convertView
                    .findViewById(R.id.junk_layout);
            holder.progressView = convertView.findViewById(R.id.junk_sort_item_ram_progress);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        JunkChild2 child = (JunkChild2) getChild(groupPosition, childPosition);
        if (child == null) {
            return convertView;
        }

        holder.nameView.setText(child.title);
        holder.sizeView.setText(child.size + "个");
        holder.setCheckState(child.selected ? 1 : 0);
        holder.iconView.setImageResource(child.iconRes);
        holder.labelView.setText(child.desc);

        // Until the child is scanned, the checkbox and size are hidden behind a running spinner;
        // once it is scanned, the spinner is stopped as well as hidden.
        if (child.scanned) {
            holder.progressView.setVisibility(View.GONE);
            holder.progressView.stopLoading();

            holder.checkView.setVisibility(View.VISIBLE);
            holder.sizeView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.startLoading();
            holder.sizeView.setVisibility(View.GONE);
        }

        // Rebound on every bind, so a recycled row's checkbox acts on the child it now shows
        // rather than the one it showed before.
        holder.checkView.setOnClickListener(childClickListener(child, groupPosition));
        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Position -1 gets an explicit 0. A group that is not expandable, or has no children, also
        // reports 0, so its rows are never requested.
        if (groupPosition == -1) {
            return 0;
        }

        try {
            if (groups != null
                    && groups.size() != 0
                    && groups.get(groupPosition).children != null
                    && groups.get(groupPosition).children.size() != 0
                    && groups.get(groupPosition).isCanExpand()) {
                return groups.get(groupPosition).children.size();
            } else {
                return 0;
            }
        } catch (Exception e) {
            Log.i("JunkCleanAdapter", e.toString());
        }

        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groups == null) {
            return null;
        }

        // Unlike getChild, an out-of-range position is not checked and throws from the list.
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (groups == null) {
            return 0;
        }

        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parentView) {
        try {
            GroupHolder holder = null;
            JunkGroup2 junkGroup = groups.get(groupPosition);

            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.junk_item_group_patch_clean, null);
                holder.nameView = convertView.findViewById(R.id.header_name);
                holder.countView = convertView.findViewById(R.id.header_count);
                holder.arrowView = convertView.findViewById(R.id.header_icon);
                holder.checkView = convertView.findViewById(R.id.header_check);
                holder.bottomLine = convertView.findViewById(R.id.view_line_bottom);
                holder.topLine = convertView.findViewById(R.id.view_line_top);
                holder.tipView = convertView.findViewById(R.id.header_tip);
                holder.progressView = convertView.findViewById(R.id.junk_sort_item_ram_progress);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            // Must run before getSize is read below, so the count shows the freshly summed child
            // sizes once scanning ends.
            updateGroupScanState(junkGroup);
            holder.checkView.setOnClickListener(groupClickListener(junkGroup));
            holder.countView.setText(junkGroup.getSize() + "个");
            holder.tipView.setText(junkGroup.tip);
            holder.nameView.setText(junkGroup.getName());
            if (isExpanded) {
                holder.arrowView.setImageResource(R.drawable.junk_group_arrow_up);
            } else {
                holder.arrowView.setImageResource(R.drawable.junk_group_arrow_down);
            }

            if (junkGroup.isScanCompleted()) {
                holder.progressView.setVisibility(View.GONE);
                holder.progressView.stopLoading();
                holder.checkView.setVisibility(View.VISIBLE);
                holder.countView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.startLoading();
                holder.countView.setVisibility(View.GONE);
            }

            // Divider rules for three groups (maxIndex 2): group 0 shows no top line, and shows a
            // bottom line only when collapsed and it is the only group. Group 1 shows only a top
            // line. Group 2 shows both lines.
            int maxIndex = groups == null ? 0 : groups.size() - 1;
            if (groupPosition == 0) {
                holder.topLine.setVisibility(View.GONE);
                if (isExpanded) {
                    holder.bottomLine.setVisibility(View.GONE);
                } else {
                    if (maxIndex == 0) {
                        holder.bottomLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.bottomLine.setVisibility(View.GONE);
                    }

                }
            } else if (groupPosition == maxIndex) {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.GONE);
            }

            // The derived state is written back to the group, so the next toggleGroup flips from
            // what the checkbox currently shows.
            int groupSelectState = getGroupSelectState(junkGroup);
            junkGroup.setSelect(groupSelectState);
            holder.setCheckState(groupSelectState);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("NewApi")
    static final class GroupHolder {
        TextView nameView;
        TextView countView;
        TextView tipView;
        ImageView arrowView;
        ImageView checkView;
        View bottomLine;
        View topLine;
        LoadingAnimImageView progressView;

        // 1 全选，0 未选，2 部分选中
        public void setCheckState(int checkState) {
            // States 0 and 2 share the unchecked image, so a partial group looks unchecked; any
            // other value leaves the current image in place.
            if (checkState == 1) {
                checkView.setImageResource(R.drawable.checkbox_select);
            } else if (checkState == 0) {
                checkView.setImageResource(R.drawable.clean_checkbox_normal);
            } else if (checkState == 2) {
                checkView.setImageResource(R.drawable.clean_checkbox_normal);
            }

        }
    }

    @SuppressLint("NewApi")
    static final class ChildHolder {
        TextView nameView;
        TextView labelView;
        TextView sizeView;
        ImageView checkView;
        ImageView iconView;
        FrameLayout subscriptLayout;
        LinearLayout itemLayout;
        LoadingAnimImageView progressView;

        /**
         * Called only with 0 or 1 from getChildView, since a child has no partial state.
         */
        public void setCheckState(int checkState) {
            if (checkState == 1) {
                checkView.setImageResource(R.drawable.checkbox_select);
            } else if (checkState == 0) {
                checkView.setImageResource(R.drawable.clean_checkbox_normal);
            } else if (checkState == 2) {
                checkView.setImageResource(R.drawable.clean_checkbox_normal);
            }

        }
    }
}
