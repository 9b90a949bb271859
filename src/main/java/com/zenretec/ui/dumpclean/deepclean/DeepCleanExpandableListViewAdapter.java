/*
 * Adapts a list of scan-result junk groups to an expandable list. Each group row shows a name,
 * total size, scan progress and a tri-state checkbox, and each child row shows one cleanable item
 * of one of several kinds. Selection states 0, 1 and 2 (unselected, selected, partial) live on the
 * model objects: checkbox clicks cascade them down to children and cache sub-items, and group and
 * cache states are recomputed from their children when rows are bound or toggled. Expanding a
 * cache item splices its sub-items into the group's own child list, so the caller's list is edited
 * in place, as it is by the clear and ignore-list dialogs. Changes end in refreshGroups, which can
 * prune empty groups and caches before notifying the list, and the checkbox handlers also post a
 * message to the handler.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.libclean.BackgroundProcessKiller;
import com.melrevik.libclean.ITEMTYPE;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.melrevik.libclean.mode.JunkChildPic;
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.mode.JunkChildTencent;
import com.melrevik.libclean.mode.JunkChildVideo;
import com.melrevik.libclean.mode.JunkChildWx;
import com.melrevik.libclean.mode.JunkGroup;
import com.app.core.ActivityUtils3;
import com.app.core.AppContextHolder;
import com.app.core.CleanFilterDao;
import com.app.core.DeepLinkRouter;
import com.app.core.ImageLoader;
import com.app.core.SameDayChecker;
import com.app.core.SizeFormatter;
import com.app.core.StorageUtils;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.FileDetailsActivityPaths;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailActivity;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;
import com.zenretec.ui.widget.MarketDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The list view drives the adapter through getGroupView, getChildView, the count and type methods
 * and onGroupCollapsed. Every user action is handled by listeners that those bind methods attach
 * to inner views, and those listeners capture the group and child positions as they were at bind
 * time.
 */
public class DeepCleanExpandableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Stored by reference, not copied. The adapter removes children from it, inserts and removes
     * cache sub-items, and refreshGroups(true) drops whole groups, so the owner of this list sees
     * every edit. Positions captured by listeners index into it.
     */
    private List<JunkGroup> groups;
    /**
     * Used for inflating rows, building dialogs, looking up strings and starting activities.
     * Dialogs are shown only while it is not finishing.
     */
    private Activity activity;
    private Handler handler;
    private LayoutInflater inflater;
    /**
     * These values are the ones stored through setSelect on JunkGroup and JunkChild. Some checks
     * compare against the literal 1, and the toggles flip with XOR 1 (0 becomes 1, 1 becomes 0),
     * so the numbers must stay 0, 1 and 2.
     */
    private final static int STATE_UNSELECTED = 0;
    private final static int STATE_SELECTED = 1;
    private final static int STATE_PARTIAL = 2;
    /**
     * Scheme for the Uri built from a package name, which opens the system app-details settings
     * screen in the installed-app dialog.
     */
    private final static String PACKAGE_SCHEME = "package";
    /**
     * Every ignore-list action writes a ContentValues row holding file_name, file_path and
     * file_type, and most rows also hold file_size. The insert result decides whether some
     * handlers drop the item from the list.
     */
    private CleanFilterDao cleanFilterDao;

    /**
     * Holds the names of groups that reported a collapse, so that expandRecordedGroups leaves
     * those groups folded. Names are compared with TextUtils.equals, and each name is stored at
     * most once.
     */
    private ArrayList<String> expandedGroupNames = new ArrayList<>();
    /**
     * Filled by recordCategory with the getCategoryKey value of each group that has finished
     * scanning when it is bound. Empty keys are never stored, and no key is stored twice.
     */
    private List<String> recordedCategories = new ArrayList<>();
    /**
     * Optional. When set, it is told whenever an item in one of two specially named groups becomes
     * selected, whether through the group checkbox or a child checkbox.
     */
    private OnSensitiveFileListener sensitiveFileListener;

    /**
     * The callback carries no arguments, so the receiver does not learn which group or item
     * triggered it.
     */
    public interface OnSensitiveFileListener {
        void onSelect();
    }

    /**
     * The handler must be set before any checkbox is tapped, because every selection change posts
     * to it. The filter DAO is bound to the activity passed here.
     */
    public DeepCleanExpandableListViewAdapter(Activity activity, List<JunkGroup> groups, Handler handler) {
        this.activity = activity;
        this.groups = groups;
        this.inflater = LayoutInflater.from(activity);
        this.handler = handler;
        this.cleanFilterDao = new CleanFilterDao(activity);
    }

    /**
     * Pushes one state onto every direct child of the group. A cache child copies the state to
     * each of its sub-items and then to itself. A cache child whose sub-list is null or empty is
     * skipped entirely and keeps its old state. For example, selecting a group with one plain item
     * and one empty cache leaves the cache at 0. Nothing happens for a null group or an empty
     * child list.
     */
    private void setGroupSelect(int select, JunkGroup childItem) {
        if (childItem == null) {
            return;
        }
        List<JunkChild> list = childItem.getChildrenItems();
        if (list != null && list.size() > 0) {
            for (JunkChild child : list) {
                if (child instanceof JunkChildCache) {
                    JunkChildCache cacheChild = (JunkChildCache) child;
                    List<JunkChild> subChildren = cacheChild.childCacheOfChild;
                    if (subChildren != null && subChildren.size() > 0) {
                        for (JunkChild subChild : subChildren) {
                            subChild.setSelect(select);
                        }
                        child.setSelect(select);
                    }
                } else {
                    child.setSelect(select);
                }
            }
        }

    }

    /**
     * Returns null instead of throwing when the group index is past the end, the group has no
     * child list, or the child index is past the end. getChildView then hands back the view
     * unbound.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition >= groups.size()) {
            return null;
        }
        JunkGroup group = groups.get(groupPosition);
        if (group == null || group.getChildrenItems() == null) {
            return null;
        }
        List<JunkChild> children = group.getChildrenItems();
        if (childPosition >= children.size()) {
            return null;
        }
        return children.get(childPosition);
    }

    /**
     * The child position serves as the id. Positions shift when items are inserted or removed,
     * which is why hasStableIds reports false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Child rows are never selectable by the list itself. All interaction goes through the
     * listeners that getChildView sets on the row's inner views.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Returns 1 for the two three-level sub-item classes, which use junk_item_three_level, and 0
     * for every other item, which uses junk_item_child. The result must stay below
     * getChildTypeCount so that the list recycles a view with the matching holder. A position with
     * no group or an empty list falls back to 0.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        List<JunkChild> list = null;
        if (groups != null && groupPosition < groups.size() && groupPosition > -1) {
            list = groups.get(groupPosition).getChildrenItems();
        }
        if (list != null && list.size() > 0) {
            if (list.get(childPosition) instanceof JunkChildCacheOfChild ||
                    list.get(childPosition) instanceof JunkChildTencent) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Two view types, matching the two layouts inflated in getChildView.
     */
    @Override
    public int getChildTypeCount() {
        return 2;
    }

    /**
     * Caches the views of a group row. It is stored as the row's tag so that recycled rows skip
     * findViewById.
     */
    @SuppressLint("NewApi")
    static final class GroupViewHolder {
        TextView nameView; //分类标题
        TextView countView;  //分类总大小
        ImageView iconView;
        ImageView checkView;   //是否选中
        View bottomLine;
        TextView subtitleView; //子标题
        LoadingAnimImageView progressView;
        View topLine;

        /**
         * For the partial state, only activated is set and selected keeps whatever the recycled
         * view last had. Any value outside 0 to 2 leaves the check view unchanged.
         */
        public void updateCheckState(int select) {
            if (select == STATE_SELECTED) {
                checkView.setActivated(false);
                checkView.setSelected(true);
            } else if (select == STATE_UNSELECTED) {
                checkView.setActivated(false);
                checkView.setSelected(false);
            } else if (select == STATE_PARTIAL) {
                checkView.setActivated(true);
            }
        }
    }

    @SuppressLint("NewApi")
    static final class ChildViewHolder {
        TextView nameView;   //标题名称
        TextView sizeView;   //大小
        ImageView checkView;//选中状态
        ImageView iconView;  // 图标
        TextView labelView; //标签
        FrameLayout subscriptView;  //角标
        LinearLayout layoutView;
        LinearLayout threeLevelLayout; //三级缓存布局
        TextView typeNameView;
        TextView typeSizeView;
        ImageView typeCheckView;
        ImageView typeIconView;

        /**
         * Uses the same mapping as the group holder. Only type-0 rows call it, because it touches
         * checkView, which the three-level layout does not fill.
         */
        public void updateCheckState(int select) {
            if (select == STATE_SELECTED) {
                checkView.setActivated(false);
                checkView.setSelected(true);
            } else if (select == STATE_UNSELECTED) {
                checkView.setActivated(false);
                checkView.setSelected(false);
            } else if (select == STATE_PARTIAL) {
                checkView.setActivated(true);
            }
        }
    }

    /**
     * Inflates or reuses the layout chosen by getChildType, then binds the item by its runtime
     * class. Type-0 rows share name, size and checkbox, plus a per-class icon, label and tap
     * handler. Three-level rows show name, size, icon and, when allowed, their own checkbox.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // The type is computed before inflation so that a fresh view gets the right layout. On
        // reuse, the list supplies a view of the same type, which keeps the tag cast below valid.
        int childType = getChildType(groupPosition, childPosition);
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            switch (childType) {
                case 0:
                    convertView = inflater.inflate(R.layout.junk_item_child, parent, false);
                    childViewHolder.nameView = convertView.findViewById(R.id.junk_name);
                    childViewHolder.labelView = convertView.findViewById(R.id.junk_label);
                    childViewHolder.sizeView = convertView.findViewById(R.id.file_size);
                    childViewHolder.checkView = convertView.findViewById(R.id.junk_child_check);
                    childViewHolder.iconView = convertView.findViewById(R.id.junk_icon);
                    childViewHolder.subscriptView = convertView.findViewById(R.id.junk_child_subscript);
                    childViewHolder.layoutView = convertView.findViewById(R.id.junk_layout);
                    break;
                case 1:
                    convertView = LayoutInflater.from(activity).inflate(R.layout.junk_item_three_level, parent, false);
                    childViewHolder.threeLevelLayout = convertView.findViewById(R.id.ll_three);
                    childViewHolder.typeNameView = convertView.findViewById(R.id.cache_type_name);
                    childViewHolder.typeSizeView = convertView.findViewById(R.id.cache_type_size);
                    childViewHolder.typeIconView = convertView.findViewById(R.id.cache_type_icon);
                    childViewHolder.typeCheckView = convertView.findViewById(R.id.cache_type_check);
                    break;
                default:
                    break;
            }
            if (convertView != null) {
                convertView.setTag(childViewHolder);
            }
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // The item is looked up after the view is prepared, so a position with no item still
        // returns a usable (unbound) view.
        JunkChild data = (JunkChild) getChild(groupPosition, childPosition);
        if (null == data) {
            return convertView;
        }
        // These seven classes share the type-0 layout. The common fields are bound first, and then
        // one branch per class sets the icon, label, subscript and tap handler.
        boolean isCacheType = data instanceof JunkChildCache;
        if (isCacheType || data instanceof JunkChildResidual ||
                data instanceof JunkChildApk ||
                data instanceof InstalledAppAndRAM ||
                data instanceof JunkChildVideo ||
                data instanceof JunkChildPic ||
                data instanceof JunkChildWx) {
            childViewHolder.nameView.setText(data.name);
            childViewHolder.sizeView.setText(SizeFormatter.formatSize(data.size));
            childViewHolder.updateCheckState(data.getSelect());
            // The checkbox listener captures both the item object and the group position at bind
            // time and routes through onChildClick.
            childViewHolder.checkView.setOnClickListener(createChildClickListener(data, groupPosition));
            if (isCacheType) {
                JunkChildCache cacheChild = (JunkChildCache) data;
                // The subscript is shown while the cache's sub-items are folded and hidden once
                // they have been spliced into the list.
                if (!cacheChild.isExpanded) {
                    childViewHolder.subscriptView.setVisibility(View.VISIBLE);
                } else {
                    childViewHolder.subscriptView.setVisibility(View.GONE);
                }
                if ("com.android.system.cache".equals(cacheChild.packageName)) {
                    childViewHolder.labelView.setText(R.string.junk_suggest_title);
                } else {
                    childViewHolder.sizeView.setText(SizeFormatter.formatSize(data.size));
                    childViewHolder.labelView.setText(cacheChild.tip);
                }
                if ("com.android.system.cache".equals(cacheChild.packageName)) {
                    childViewHolder.iconView.setImageResource(R.drawable.system_cache_icon);
                } else if ("adsdk".equals(cacheChild.packageName)) {
                    childViewHolder.iconView.setImageResource(R.drawable.big_file_folder);
                } else {
                    ImageLoader.loadUrl(AppContextHolder.getContext(), childViewHolder.iconView,
                            "app://" + cacheChild.packageName, R.drawable.big_file_folder, false);
                }
                // Tapping the row body expands or folds the cache's sub-items through
                // createCacheClickListener.
                childViewHolder.layoutView.setOnClickListener(createCacheClickListener(cacheChild, groupPosition,
                        childPosition));
            } else if (data instanceof JunkChildResidual) {
                JunkChildResidual resDataChild = (JunkChildResidual) data;
                childViewHolder.iconView.setImageResource(R.drawable.big_file_folder);
                childViewHolder.subscriptView.setVisibility(View.GONE);
                childViewHolder.labelView.setText(R.string.junk_suggest_title);
                childViewHolder.layoutView.setOnClickListener(createResidualClickListener(resDataChild, groupPosition));
            } else if (data instanceof JunkChildApk && ((JunkChildApk) data).mApkData != null) {
                JunkChildApk dataChild = (JunkChildApk) data;
                ImageLoader.loadUri(AppContextHolder.getContext(), childViewHolder.iconView, dataChild.mApkData.mIconUri,
                        R.drawable.big_file_folder, false);
                childViewHolder.subscriptView.setVisibility(View.GONE);
                String version = dataChild.mApkData.mAppVersion;
                // The label is the tips text in square brackets followed by the version. For
                // example, tips "old" with version "1.2" gives "[old]1.2".
                String tips = "[" + dataChild.mApkData.mTips + "]";
                String descContent = tips + version;
                childViewHolder.labelView.setText(descContent);
                childViewHolder.layoutView.setOnClickListener(createApkClickListener(dataChild, groupPosition));
            } else if (data instanceof InstalledAppAndRAM) {//软件的占用内存
                InstalledAppAndRAM dataChild = (InstalledAppAndRAM) data;
                childViewHolder.subscriptView.setVisibility(View.GONE);
                // Flag 0 and flag 1 each get their own label. The tap dialog branches on the same
                // flag to choose between toggling the check and clearing the app.
                if (dataChild.getApp().flag == 0) {
                    childViewHolder.labelView.setText(R.string.system_app_enable_clean);
                } else if (dataChild.getApp().flag == 1) {
                    childViewHolder.labelView.setText(R.string.use_app_suggest_clean);
                }
                childViewHolder.layoutView.setOnClickListener(createInstalledAppClickListener(dataChild, groupPosition));
                ImageLoader.loadUrl(AppContextHolder.getContext(), childViewHolder.iconView,
                        "app://" + dataChild.getApp().packageName, R.drawable.big_file_folder, false);
            } else if (data instanceof JunkChildVideo) {
                JunkChildVideo dataChild = (JunkChildVideo) data;
                childViewHolder.subscriptView.setVisibility(View.GONE);
                // The video's own icon Uri is used when present. Otherwise a generic short-video
                // drawable is shown.
                if (dataChild.mIconUri != null) {
                    ImageLoader.loadUri(AppContextHolder.getContext(), childViewHolder.iconView, dataChild.mIconUri,
                            R.drawable.big_file_folder, false);
                } else {
                    childViewHolder.iconView.setImageResource(R.drawable.clear_ic_shortvideo_file);
                }
                childViewHolder.labelView.setText(R.string.junk_suggest_title);
                // The long-click listener is cleared so that a recycled row does not keep a
                // long-press handler bound to an earlier item.
                childViewHolder.layoutView.setOnLongClickListener(null);
                childViewHolder.layoutView.setOnClickListener(createVideoClickListener(dataChild));
            } else if (data instanceof JunkChildWx) {
                JunkChildWx dataChild = (JunkChildWx) data;
                childViewHolder.subscriptView.setVisibility(View.GONE);
                // Every item of this class shows the icon of one fixed package, and the tap opens
                // the shared detail screen instead of a dialog.
                ImageLoader.loadUrl(AppContextHolder.getContext(), childViewHolder.iconView,
                        "app://com.tencent.mm", R.drawable.big_file_folder, false);
                childViewHolder.labelView.setText(R.string.junk_careful);
                childViewHolder.layoutView.setOnLongClickListener(null);
                childViewHolder.layoutView.setOnClickListener(createWxClickListener(dataChild));
            } else if (data instanceof JunkChildPic) {
                JunkChildPic picDataChild = (JunkChildPic) data;
                childViewHolder.subscriptView.setVisibility(View.GONE);
                childViewHolder.iconView.setImageResource(R.drawable.clear_ic_shortvideo_file);
                childViewHolder.labelView.setText(R.string.junk_careful);
                childViewHolder.layoutView.setOnLongClickListener(null);
                childViewHolder.layoutView.setOnClickListener(createPicClickListener(picDataChild));
            }
        } else {
            // Three-level rows, for the two classes that getChildType maps to 1.
            if (data instanceof JunkChildTencent) {
                JunkChildTencent dataChild = (JunkChildTencent) data;
                childViewHolder.typeNameView.setText(dataChild.name);
                childViewHolder.typeSizeView.setText(SizeFormatter.formatSize(dataChild.size));
                childViewHolder.typeIconView.setImageResource(R.drawable.junk_app_logo_cache);
                childViewHolder.typeCheckView.setVisibility(View.VISIBLE);
                // Only STATE_SELECTED shows as checked. A partial or unselected value both render
                // unchecked, because this check view uses the selected flag alone.
                childViewHolder.typeCheckView.setSelected(dataChild.getSelect() == STATE_SELECTED ? true : false);
                // Tapping the row shows an informational dialog, and the checkbox toggles
                // selection through the same listener as cache sub-items.
                childViewHolder.threeLevelLayout.setOnClickListener(createTencentClickListener(dataChild));
                childViewHolder.threeLevelLayout.setOnLongClickListener(null);
                childViewHolder.typeCheckView.setOnClickListener(createCacheOfChildSelectListener(dataChild, groupPosition,
                        childPosition));
            } else if (data instanceof JunkChildCacheOfChild) {
                JunkChildCacheOfChild dataChild = (JunkChildCacheOfChild) data;
                childViewHolder.typeNameView.setText(dataChild.name);
                childViewHolder.typeSizeView.setText(SizeFormatter.formatSize(dataChild.size));
                // Sub-items of type 0 are display-only. The check is made INVISIBLE, which keeps
                // its layout space, both listeners are cleared, and the icon comes from the owning
                // package.
                if (dataChild.type == 0) {
                    childViewHolder.typeCheckView.setVisibility(View.INVISIBLE);
                    childViewHolder.threeLevelLayout.setOnClickListener(null);
                    childViewHolder.threeLevelLayout.setOnLongClickListener(null);
                    ImageLoader.loadUrl(AppContextHolder.getContext(), childViewHolder.typeIconView,
                            "app://" + dataChild.packageName, R.drawable.junk_app_logo_cache, false);
                } else {
                    // Other sub-item types are actionable: a tap opens the clean dialog, a long
                    // press offers the ignore list, and the check toggles selection.
                    childViewHolder.typeCheckView.setVisibility(View.VISIBLE);
                    childViewHolder.typeIconView.setImageResource(R.drawable.junk_app_logo_cache);
                    childViewHolder.typeCheckView.setSelected(dataChild.getSelect() == STATE_SELECTED ? true : false);
                    childViewHolder.threeLevelLayout.setOnClickListener(createCacheOfChildClickListener(dataChild,
                            groupPosition));
                    childViewHolder.threeLevelLayout.setOnLongClickListener(createCacheOfChildLongClickListener(dataChild,
                            groupPosition));
                    childViewHolder.typeCheckView.setOnClickListener(createCacheOfChildSelectListener(dataChild,
                            groupPosition, childPosition));
                }
            }
        }
        return convertView;
    }

    /**
     * Runs a linear search of the group's direct children and returns the first cache item whose
     * package name equals the given one. Sub-items use this to reach their parent cache. It
     * returns null when no cache matches.
     */
    private JunkChildCache findCacheChild(int groupPosition, String packageName) {
        List<JunkChild> children = groups.get(groupPosition).getChildrenItems();
        for (JunkChild child : children) {
            if (child instanceof JunkChildCache) {
                if (((JunkChildCache) child).packageName.equals(packageName)) {
                    return (JunkChildCache) child;
                }
            }
        }
        return null;
    }

    /**
     * Reports zero children while a group is still scanning, cannot expand, or is empty, so
     * children appear only once the scan has completed. -1 is handled up front. Any other failure
     * while inspecting the group, such as an index past the end, is logged and also gives zero.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == -1) {
            return 0;
        }
        try {
            if (groups == null || groups.size() == 0 || groups.get(groupPosition).getChildrenItems() == null ||
                    groups.get(groupPosition).getChildrenItems().size() == 0 || groups.get(groupPosition).isCanExpand() == false ||
                    groups.get(groupPosition).isScanCompleted() == false) {
                return 0;
            }
        } catch (Exception e) {
            Log.i("wdh", e.toString());
            return 0;
        }
        return groups.get(groupPosition).getChildrenItems().size();
    }

    /**
     * Returns null when there is no list. The position is not range-checked.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groups == null ? null : groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Binds a group row: name, icon or arrow, size or progress animation, divider lines and the
     * tri-state checkbox. Any exception is printed and swallowed, so the returned view may be only
     * partly bound.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        try {
            final JunkGroup data = groups.get(groupPosition);
            GroupViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new GroupViewHolder();
                // Inflated with a null parent. The divider and visibility settings below are
                // applied on every bind, because a recycled row may carry another group's state.
                convertView = inflater.inflate(R.layout.junk_item_group_deep_clean, null);
                viewHolder.nameView = convertView.findViewById(R.id.header_name);
                viewHolder.countView = convertView.findViewById(R.id.header_count);
                viewHolder.iconView = convertView.findViewById(R.id.header_icon);
                viewHolder.checkView = convertView.findViewById(R.id.header_check);
                viewHolder.bottomLine = convertView.findViewById(R.id.view_line_bottom);
                viewHolder.subtitleView = convertView.findViewById(R.id.header_subtitle);
                viewHolder.topLine = convertView.findViewById(R.id.view_line_top);
                viewHolder.progressView = convertView.findViewById(R.id.junk_sort_item_ram_progress);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }
            // The checkbox listener is rebuilt on every bind so that it always captures the group
            // object now shown in this row.
            viewHolder.checkView.setOnClickListener(createGroupClickListener(data));
            viewHolder.countView.setText(SizeFormatter.formatSize(data.getSize()));
            // One hard-coded group name gets a substitute title, a fixed icon, a visible subtitle
            // and no expand arrow. Every other group shows its own name and an arrow that follows
            // isExpanded.
            if (TextUtils.equals("\u8fd0\u884c\u7f13\u5b58", data.getName())) {
                viewHolder.nameView.setText("\u653e\u5fc3\u6e05\u7406");
                viewHolder.iconView.setImageResource(R.drawable.ic_fangxin);
                viewHolder.subtitleView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nameView.setText(data.getName());
                viewHolder.subtitleView.setVisibility(View.GONE);
                //箭头
                if (isExpanded) {
                    viewHolder.iconView.setImageResource(R.drawable.junk_group_arrow_up);
                } else {
                    viewHolder.iconView.setImageResource(R.drawable.junk_group_arrow_down);
                }
            }
            // Until the group's scan completes, the checkbox and size are hidden and the progress
            // animation runs. Once it completes, the animation stops and the group's category key
            // is recorded.
            if (data.isScanCompleted() == true) {
                viewHolder.progressView.setVisibility(View.GONE);
                viewHolder.progressView.stopAnimation();
                viewHolder.checkView.setVisibility(View.VISIBLE);
                viewHolder.countView.setVisibility(View.VISIBLE);
                recordCategory(data);
            } else {
                viewHolder.checkView.setVisibility(View.GONE);
                viewHolder.progressView.setVisibility(View.VISIBLE);
                viewHolder.progressView.startAnimation();
                viewHolder.countView.setVisibility(View.GONE);
            }
            // size holds the index of the last group. With three groups it is 2: group 0 hides its
            // top line, and shows its bottom line only when it is collapsed and is also the single
            // group; group 2 shows both lines; group 1 shows only its top line.
            int size = groups == null ? 0 : groups.size() - 1;
            if (groupPosition == 0) {
                viewHolder.topLine.setVisibility(View.GONE);
                if (isExpanded) {
                    viewHolder.bottomLine.setVisibility(View.GONE);
                } else {
                    if (size == 0) {
                        viewHolder.bottomLine.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.bottomLine.setVisibility(View.GONE);
                    }
                }
            } else if (groupPosition == size) {
                viewHolder.topLine.setVisibility(View.VISIBLE);
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.topLine.setVisibility(View.VISIBLE);
                viewHolder.bottomLine.setVisibility(View.GONE);
            }
            //设置选中状态
            int selectState = getGroupSelectState(data);
            // The group state is recomputed from its children on every bind and stored back. The
            // group checkbox listener reads it with getSelect, so it sees the state derived here
            // rather than a stale one.
            data.setSelect(selectState);
            viewHolder.updateCheckState(selectState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Ids are plain positions, and positions change as items are removed or spliced in, so they
     * are not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Cycles the group checkbox: partial or unselected become selected, and selected becomes
     * unselected. The new state is stored on the group and cascaded to its children through
     * setGroupSelect.
     */
    private View.OnClickListener createGroupClickListener(final JunkGroup group) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (group == null) return;
                try {
                    int select = group.getSelect();
                    int state;
                    if (select == STATE_PARTIAL || select == STATE_UNSELECTED) {
                        state = STATE_SELECTED;
                        // The sensitive-file callback fires only on a transition to selected, and
                        // only for two specific hard-coded group names. Deselecting never triggers
                        // it.
                        if (("\u5fae\u4fe1\u5783\u573e".equals(group.getName())
                                || "\u5783\u573e\u56fe\u7247".equals(group.getName()))
                                && sensitiveFileListener != null) {
                            sensitiveFileListener.onSelect();
                        }
                    } else {
                        state = STATE_UNSELECTED;
                    }
                    group.setSelect(state);
                    setGroupSelect(state, group);
                    // The handler message goes out before the list is refreshed. No pruning is
                    // requested, because selection never empties a group.
                    sendRefreshMessage();
                    refreshGroups(false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * The handler must be non-null; it receives a message with what set to
     * DeepCleanScanFragment.MESSAGE_SCAN_DONE after every selection change.
     */
    private void sendRefreshMessage() {
        Message uiMsg = Message.obtain();
        uiMsg.what = DeepCleanScanFragment.MESSAGE_SCAN_DONE;
        handler.sendMessage(uiMsg);
    }

    /**
     * 记录已经被扫描出来的分类
     */
    private void recordCategory(JunkGroup group) {
        if (group == null) {
            return;
        }
        String key = getCategoryKey(group.getName());
        if (!TextUtils.isEmpty(key) && !recordedCategories.contains(key)) {
            recordedCategories.add(key);
        }
    }

    /**
     * 获取分类的key
     */
    public String getCategoryKey(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        switch (name) {
            case "\u5783\u573e\u56fe\u7247":
                return "photo";
            case "\u5fae\u4fe1\u5783\u573e":
                return "weixin";
            case "\u65e0\u7528\u5b89\u88c5\u5305":
                return "app";
            default:
                return "";
        }
    }

    /**
     * Derives a tri-state from the direct children. If the first child is selected, any child that
     * is not selected makes the result partial; if the first child is unselected, any child that
     * is not unselected makes it partial. A first child that is already partial gives partial.
     * Examples: [1,1] gives 1, [1,0,1] gives 2, [0,0] gives 0, [2,1] gives 2. While a cache is
     * expanded, its sub-items are direct children too, so they count here.
     */
    private int getGroupSelectState(JunkGroup group) {
        if (group == null) {
            return STATE_UNSELECTED;
        }
        List<JunkChild> junkChilds = group.getChildrenItems();
        if (junkChilds == null || junkChilds.size() == 0) {
            return STATE_UNSELECTED;
        }
        JunkChild child = junkChilds.get(0);
        if (1 == child.getSelect()) {
            for (JunkChild c : junkChilds) {
                if (1 != c.getSelect()) {
                    return STATE_PARTIAL;
                }
            }
            return STATE_SELECTED;
        } else if (child.getSelect() == STATE_UNSELECTED) {
            for (JunkChild c : junkChilds) {
                if (c.getSelect() != STATE_UNSELECTED) {
                    return STATE_PARTIAL;
                }
            }
            return STATE_UNSELECTED;
        } else if (STATE_PARTIAL == child.getSelect()) {
            return STATE_PARTIAL;
        }
        return STATE_UNSELECTED;
    }

    /**
     * Delegates to onChildClick, passing the item and group position captured when the row was
     * bound.
     */
    private View.OnClickListener createChildClickListener(final JunkChild child, final int groupPosition) {
        return view -> onChildClick(child, groupPosition, view);
    }

    /**
     * Folds or unfolds a cache item's sub-items inside the group's own child list.
     */
    private View.OnClickListener createCacheClickListener(final JunkChildCache child, final int groupPosition,
                                                          final int childPosition) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (child == null) return;
                // The item is re-read by position because the list may have changed since bind. If
                // that position now holds something other than a cache item, or lies past the end,
                // the click does nothing.
                if (groupPosition >= groups.size()) {
                    return;
                }
                List<JunkChild> list = groups.get(groupPosition).getChildrenItems();
                JunkChild data = null;
                if (childPosition < list.size()) {
                    data = list.get(childPosition);
                }
                if (data == null || data instanceof JunkChildCache == false) {
                    return;
                }
                JunkChildCache childData = (JunkChildCache) data;
                List<JunkChild> listChild = childData.childCacheOfChild;
                if (child.isExpanded) {
                    view.findViewById(R.id.junk_child_subscript).setVisibility(View.GONE);
                    child.isExpanded = false;
                    // Folding removes the sub-items with removeAll, which matches them by equals
                    // and finds them wherever they now sit in the list.
                    list.removeAll(listChild);
                } else {
                    view.findViewById(R.id.junk_child_subscript).setVisibility(View.VISIBLE);
                    child.isExpanded = true;
                    // Unfolding inserts the sub-items right after the cache's position, where they
                    // render as three-level rows. A cache at index 2 with three sub-items puts
                    // them at indices 3 to 5, and items that were at index 3 and above shift down
                    // by three.
                    list.addAll(childPosition + 1, listChild);
                }
                refreshGroups(false);
            }
        };
    }

    /**
     * Offers to put a whole cache item on the ignore list, storing its package name as the path.
     * Only if the insert succeeds are its spliced sub-items (when expanded) and the item itself
     * removed and its size taken off the group, followed by a pruning refresh. The long press is
     * always consumed.
     */
    private View.OnLongClickListener createCacheLongClickListener(final JunkChildCache child, final int groupPosition) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (child == null) {
                    return true;
                }
                final MarketDialog dialog = new MarketDialog(activity);
                dialog.setLayout(R.layout.dia_add_trust2)
                        .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                            @Override
                            public void onCustomViewAdd(View customView) {
                                if (customView == null) {
                                    return;
                                }
                                ImageView mIcon = customView.findViewById(R.id.iv_icon);
                                TextView mText = customView.findViewById(R.id.tv_name);
                                mText.setText(child.name);
                                ImageLoader.loadUrl(AppContextHolder.getContext(), mIcon, "app://" +
                                        child.packageName, R.drawable.big_file_folder, false);
                            }
                        })
                        .setPositiveButton(R.string.join_ignore_list, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                                ContentValues values = new ContentValues();
                                values.put("file_name", child.name);
                                values.put("file_path", child.packageName);
                                values.put("file_size", child.size);
                                values.put("file_type", ITEMTYPE.CACHE.ordinal());
                                boolean insertFilter = cleanFilterDao.insertFilter(values);
                                if (insertFilter) {
                                    if (child.isExpanded) {
                                        groups.get(groupPosition).getChildrenItems().removeAll(child.childCacheOfChild);
                                    }
                                    groups.get(groupPosition).getChildrenItems().remove(child);
                                    groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - child.size);
                                    refreshGroups(true);
                                }
                            }
                        });
                if (!activity.isFinishing()) {
                    dialog.show();
                }
                return true;
            }
        };
    }

    /**
     * Shows a clean dialog for one cache sub-item, with its file tip (or a default text) and its
     * size. Clearing removes the sub-item from the group list and from its parent cache, reduces
     * the sizes of both, prunes, and then deletes the files.
     */
    private View.OnClickListener createCacheOfChildClickListener(final JunkChildCacheOfChild child, final int groupPosition) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (child == null) {
                    return;
                }
                final MarketDialog dialog = new MarketDialog(activity);
                dialog.setLayout(R.layout.dialog_clean2).setTitle(child.name)
                        .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                            @Override
                            public void onCustomViewAdd(View customView) {
                                if (customView == null) {
                                    return;
                                }
                                View messageLayout = customView.findViewById(R.id.rl);
                                messageLayout.setVisibility(View.VISIBLE);
                                View apkDetailLayout = customView.findViewById(R.id.ll);
                                apkDetailLayout.setVisibility(View.GONE);
                                TextView tvTitle = customView.findViewById(R.id.dialog_message);
                                TextView tvSize = customView.findViewById(R.id.dialog_size);
                                TextView checkbox = customView.findViewById(R.id.dialogcheckbox);
                                String fileTip = child.fileTip;
                                if (!TextUtils.isEmpty(fileTip)) {
                                    tvTitle.setText(fileTip);
                                } else {
                                    tvTitle.setText(activity.getString(R.string.clean_suggest_default));
                                }
                                tvSize.setText(activity.getString(R.string.size_format, SizeFormatter.formatSize(child.size)));
                                checkbox.setVisibility(View.GONE);
                            }
                        })
                        .setButtons(R.string.no_zh, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        }, R.string.clear, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                                // The check runs after the dialog is closed. When it fails,
                                // nothing is removed and nothing is deleted.
                                if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
                                    return;
                                }
                                groups.get(groupPosition).getChildrenItems().remove(child);
                                JunkChildCache childCache = findCacheChild(groupPosition, child.packageName);
                                // If no parent cache is found, the resulting exception is printed
                                // and caught here, and the group size below is still reduced.
                                try {
                                    childCache.childCacheOfChild.remove(child);
                                    childCache.size = childCache.size - child.size;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - child.size);
                                // The list is updated and pruned before deletion starts. The paths
                                // are deleted asynchronously, so the row is gone before the files
                                // are.
                                refreshGroups(true);
                                if (child.paths != null) {
                                    StorageUtils.deleteAllAsync(child.paths);
                                }
                            }
                        });
                if (!activity.isFinishing()) {
                    dialog.show();
                }

            }

        };
    }

    /**
     * Adapts showCacheOfChildLongClickDialog to the long-click listener shape.
     */
    private View.OnLongClickListener createCacheOfChildLongClickListener(final JunkChildCacheOfChild child
            , final int groupPosition) {
        return (View view) -> showCacheOfChildLongClickDialog(child, groupPosition, view);
    }

    /**
     * Returns false, leaving the event unconsumed, only when the item is null. Otherwise it shows
     * the ignore-list dialog and consumes the long press.
     */
    private boolean showCacheOfChildLongClickDialog(final JunkChildCacheOfChild child, final int groupPosition,
                                                    View view) {
        if (child == null) {
            return false;
        }
        final MarketDialog dialog = new MarketDialog(activity);
        dialog.setLayout(R.layout.dia_add_trust2)
                .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                    @Override
                    public void onCustomViewAdd(View customView) {
                        if (customView == null) {
                            return;
                        }
                        ImageView mIcon = customView.findViewById(R.id.iv_icon);
                        TextView mText = customView.findViewById(R.id.tv_name);
                        ImageLoader.loadUrl(AppContextHolder.getContext(), mIcon, "app://" +
                                child.packageName, R.drawable.big_file_folder, false);
                        mText.setText(child.name);
                    }
                })
                .setPositiveButton(R.string.join_ignore_list, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        // With no paths, nothing is written and the item stays in the list.
                        if (child.paths == null) {
                            return;
                        }
                        // Writes one filter row per path, named by app name plus item name, and
                        // each row carries the item's full size. For example, three paths give
                        // three rows, each with the whole size. The insert results are not
                        // checked, so the item is removed from the list and the sizes are reduced
                        // either way.
                        String fileName = child.appName + child.name;
                        for (String s : child.paths) {
                            ContentValues values = new ContentValues();
                            values.put("file_name", fileName);
                            values.put("file_path", s);
                            values.put("file_size", child.size);
                            values.put("file_type", ITEMTYPE.CACHE.ordinal());
                            cleanFilterDao.insertFilter(values);
                        }
                        groups.get(groupPosition).getChildrenItems().remove(child);
                        JunkChildCache cacheChild = findCacheChild(groupPosition, child.packageName);
                        if (cacheChild != null) {
                            cacheChild.childCacheOfChild.remove(child);
                            cacheChild.size -= child.size;
                        }
                        groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - child.size);
                        refreshGroups(true);
                    }
                });
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return true;
    }

    /**
     * Toggles one sub-item's check between selected and unselected, then recomputes the parent
     * cache's tri-state with getCacheSelectState. Both branches find the parent by package name;
     * the deselect branch loops inline and stops at the first match.
     */
    private View.OnClickListener createCacheOfChildSelectListener(final JunkChildCacheOfChild child, final int groupPosition,
                                                                  final int childPosition) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (child == null) {
                    return;
                }
                List<JunkChild> list = groups.get(groupPosition).getChildrenItems();
                if (child.getSelect() == STATE_SELECTED) {
                    child.setSelect(STATE_UNSELECTED);
                    for (JunkChild junkChild : list) {
                        if (junkChild instanceof JunkChildCache) {
                            JunkChildCache cacheChild = (JunkChildCache) junkChild;
                            if (cacheChild.packageName.equals(child.packageName)) {
                                junkChild.setSelect(getCacheSelectState(cacheChild));
                                break;
                            }
                        }
                    }
                } else {
                    child.setSelect(STATE_SELECTED);
                    JunkChildCache junkChildCache = findCacheChild(groupPosition, child.packageName);
                    if (junkChildCache != null) {
                        int cacheState = getCacheSelectState(junkChildCache);
                        junkChildCache.setSelect(cacheState);
                    }

                }
                // The message is sent before the refresh, and pruning is not requested.
                sendRefreshMessage();
                refreshGroups(false);
            }
        };
    }

    /**
     * Applies the same first-child rule as getGroupSelectState, but to the cache's sub-list.
     * Sub-items [1,1,0] give partial, [1,1] give selected, and a null or empty sub-list gives
     * unselected.
     */
    private int getCacheSelectState(JunkChildCache settingCache) {
        if (settingCache == null) {
            return STATE_UNSELECTED;
        }
        List<JunkChild> junkChilds = settingCache.childCacheOfChild;
        if (junkChilds == null || junkChilds.size() == 0) {
            return STATE_UNSELECTED;
        }
        JunkChild child = junkChilds.get(0);
        if (1 == child.getSelect()) {
            for (JunkChild c : junkChilds) {
                if (1 != c.getSelect()) {
                    return STATE_PARTIAL;
                }
            }
            return STATE_SELECTED;
        } else if (child.getSelect() == STATE_UNSELECTED) {
            for (JunkChild c : junkChilds) {
                if (c.getSelect() != STATE_UNSELECTED) {
                    return STATE_PARTIAL;
                }
            }
            return STATE_UNSELECTED;
        } else if (STATE_PARTIAL == child.getSelect()) {
            return STATE_PARTIAL;
        }
        return STATE_UNSELECTED;
    }

    /**
     * Shows a dialog whose single button reads "not checked" or "check" depending on the current
     * state, and pressing it flips the state with XOR 1 before refreshing without pruning. Unlike
     * the checkbox handlers, it posts no handler message. The long press is always consumed.
     */
    private View.OnLongClickListener createInstalledAppLongClickListener(final InstalledAppAndRAM app) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (app == null) {
                    return true;
                }
                final MarketDialog dialog = new MarketDialog(activity);
                dialog.setLayout(R.layout.dia_add_trust2)
                        .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                            @Override
                            public void onCustomViewAdd(View customView) {
                                if (customView == null) {
                                    return;
                                }
                                ImageView mIcon = customView.findViewById(R.id.iv_icon);
                                TextView mText = customView.findViewById(R.id.tv_name);
                                ImageLoader.loadUrl(AppContextHolder.getContext(), mIcon, "app://" +
                                        app.getApp().packageName, R.drawable.big_file_folder, false);
                                mText.setText(app.name);
                            }
                        })
                        .setPositiveButton(app.getSelect() == STATE_SELECTED ?
                                activity.getString(R.string.not_checked) : activity.getString(R.string.check), new View
                                .OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                                app.setSelect(app.getSelect() ^ 1);
                                refreshGroups(false);

                            }
                        });
                if (!activity.isFinishing()) {
                    dialog.show();
                }
                return true;
            }

        };
    }

    /**
     * Takes the view argument so that it fits the click-listener lambda used by the tip dialog.
     */
    private static void cancelDialog(MarketDialog dialog, View view) {
        dialog.cancel();
    }

    /**
     * Offers to put a residual item on the ignore list with type REMAIN, storing its package name
     * as the path. The item is removed only when the insert succeeds. The listener returns false
     * in every case, so the long press is never marked as consumed.
     */
    private View.OnLongClickListener createResidualLongClickListener(final JunkChildResidual residual, final int groupPosition) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (residual == null) {
                    return false;
                }
                final MarketDialog dialog = new MarketDialog(activity);
                dialog.setLayout(R.layout.dia_add_trust2)
                        .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                            @Override
                            public void onCustomViewAdd(View customView) {
                                if (customView == null) {
                                    return;
                                }
                                ImageView mIcon = customView.findViewById(R.id.iv_icon);
                                TextView mText = customView.findViewById(R.id.tv_name);
                                mIcon.setImageResource(R.drawable.big_file_folder);
                                mText.setText(residual.name);
                            }
                        })
                        .setPositiveButton(R.string.join_ignore_list, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                                ContentValues values = new ContentValues();
                                values.put("file_name", residual.name);
                                values.put("file_path", residual.packageName);
                                values.put("file_size", residual.size);
                                values.put("file_type", ITEMTYPE.REMAIN.ordinal());
                                boolean insertFilter = cleanFilterDao.insertFilter(values);
                                if (insertFilter) {
                                    groups.get(groupPosition).getChildrenItems().remove(residual);
                                    refreshGroups(true);
                                }
                            }
                        });
                if (!activity.isFinishing()) {
                    dialog.show();
                }

                return false;
            }

        };
    }

    /**
     * Returns null for a null item, so setOnClickListener clears any listener a recycled row still
     * holds.
     */
    private View.OnClickListener createTencentClickListener(final JunkChildTencent tencent) {
        if (tencent == null) {
            return null;
        }
        return (View view) -> showTencentTipDialog(tencent, view);
    }

    /**
     * Shows a purely informational dialog with the owning app name, the item name and the size.
     * Its one button just closes it, and no data changes. Whether the activity is finished is
     * checked through ActivityUtils3 rather than isFinishing.
     */
    private void showTencentTipDialog(final JunkChildTencent tencent, View view) {
        final MarketDialog dialog = new MarketDialog(activity);
        dialog.setLayout(R.layout.dialog_clean_tip).setTitle(tencent.name).
                setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                    @Override
                    public void onCustomViewAdd(View customView) {
                        if (customView == null) {
                            return;
                        }
                        TextView txtDes = customView.findViewById(R.id.tv_clean_dialog_tip_des);
                        TextView txtSize = customView.findViewById(R.id.tv_clean_dialog_tip_size);
                        if (txtDes != null && txtSize != null) {
                            txtDes.setText(AppContextHolder.getContext().getString(R.string.clean_dialog_tencent_tip, tencent.appName,
                                    tencent.name));
                            txtSize.setText(AppContextHolder.getContext().getString(R.string.clean_dialog_tip_size) +
                                    SizeFormatter.formatSize(tencent.size));
                        }
                    }
                })
                .setPositiveButton(R.string.clean_dialog_tip_txt, (View v) -> cancelDialog(dialog, v));
        if (!ActivityUtils3.isActivityFinished(activity)) {
            dialog.show();
        }
    }

    /**
     * Returns null for a null item, which clears the listener on a recycled row.
     */
    private View.OnClickListener createVideoClickListener(final JunkChildVideo childVideo) {
        if (childVideo == null) {
            return null;
        }
        return (View view) -> showVideoDialog(childVideo, view);
    }

    /**
     * Shows the same informational layout as the tip dialog, titled with the video's name plus a
     * fixed suffix. The button only closes it.
     */
    private void showVideoDialog(final JunkChildVideo childVideo, View view) {
        final MarketDialog dialog = new MarketDialog(activity);
        dialog.setLayout(R.layout.dialog_clean_tip).setTitle(childVideo.name + "\u7f13\u5b58")
                .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                    @Override
                    public void onCustomViewAdd(View customView) {
                        if (customView == null) {
                            return;
                        }
                        TextView des = customView.findViewById(R.id.tv_clean_dialog_tip_des);
                        TextView size = customView.findViewById(R.id.tv_clean_dialog_tip_size);
                        if (des != null && size != null) {
                            des.setText(AppContextHolder.getContext().getString(R.string.clean_dialog_video_tip, childVideo.name));
                            size.setText(AppContextHolder.getContext().getString(R.string.clean_dialog_tip_size) +
                                    SizeFormatter.formatSize(childVideo.size));
                        }
                    }
                })
                .setPositiveButton(R.string.clean_dialog_tip_txt, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
        if (!ActivityUtils3.isActivityFinished(activity)) {
            dialog.show();
        }
    }

    /**
     * Delegates to showResidualDialog with the item and the group position captured at bind time.
     */
    private View.OnClickListener createResidualClickListener(final JunkChildResidual resRealChild, final int groupPosition) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResidualDialog(resRealChild, groupPosition);
            }
        };
    }

    /**
     * Shows the residual item's name, size and file count. The count line doubles as a link to the
     * file list. Clearing removes the item, reduces the group size, prunes, and deletes every path
     * asynchronously.
     */
    private void showResidualDialog(JunkChildResidual child, final int groupPosition) {
        if (child == null) {
            return;
        }
        final MarketDialog dialog = new MarketDialog(activity);
        dialog.setLayout(R.layout.dialog_clean2).
                setTitleRes(R.string.header_residual).
                setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                    @Override
                    public void onCustomViewAdd(View customView) {
                        if (customView == null) {
                            return;
                        }
                        View messageLayout = customView.findViewById(R.id.rl);
                        messageLayout.setVisibility(View.VISIBLE);
                        View apkDetailLayout = customView.findViewById(R.id.ll);
                        apkDetailLayout.setVisibility(View.GONE);
                        TextView tvTitle = customView.findViewById(R.id.dialog_message);
                        TextView tvSize = customView.findViewById(R.id.dialog_size);
                        TextView checkbox = customView.findViewById(R.id.dialogcheckbox);
                        checkbox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, FileDetailsActivityPaths.class);
                                intent.putExtra("title_name", child.name);
                                // The cast requires paths to be an ArrayList at runtime, or
                                // opening the file list throws ClassCastException.
                                intent.putStringArrayListExtra("dirs", (ArrayList<String>) child.paths);
                                activity.startActivity(intent);
                            }
                        });
                        String tip = child.name;
                        if (!TextUtils.isEmpty(tip)) {
                            tvTitle.setText(tip);
                        } else {
                            tvTitle.setText(activity.getString(R.string.clean_suggest_default));
                        }
                        tvSize.setText(activity.getString(R.string.size_format, SizeFormatter.formatSize(child.size)));
                        // Html.fromHtml renders any markup in the count string. paths must be
                        // non-null here, since its size is read.
                        checkbox.setText(Html.fromHtml(activity.getString(R.string.contain_number_file, child.paths.size())));
                    }
                }).
                setButtons(R.string.no_zh, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                }, R.string.clear, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the cache, APK and app clear actions, this one performs no VIP
                        // check before removing and deleting.
                        dialog.cancel();
                        groups.get(groupPosition).getChildrenItems().remove(child);
                        groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - child.size);
                        refreshGroups(true);
                        StorageUtils.deleteAllAsync(child.paths);
                    }
                });
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Returns null when the item or its mode is missing, which leaves the row without a tap
     * handler.
     */
    private View.OnClickListener createWxClickListener(final JunkChildWx childWx) {
        if (childWx == null || childWx.mode == null) {
            return null;
        }
        return (View view) -> openWxDetail(childWx, view);
    }

    /**
     * Opens the detail screen in deep-clean mode with deletion hidden, at the item's
     * mDeepCleanPos. The view argument only matches the listener shape.
     */
    private void openWxDetail(final JunkChildWx childWx, View view) {
        if (!ActivityUtils3.isActivityFinished(activity)) {
            Intent intentTencent = new Intent(activity, TencentDetailActivity.class);
            intentTencent.setAction("deep_clean");
            intentTencent.putExtra("extra_hide_delete", true);
            intentTencent.putExtra("wechat_position", childWx.mDeepCleanPos);
            activity.startActivity(intentTencent);
        }
    }

    /**
     * A listener is built only when the item has a picture file. Otherwise null clears any
     * previous one.
     */
    private View.OnClickListener createPicClickListener(final JunkChildPic childPic) {
        if (childPic != null && childPic.mPicFile != null) {
            return (View view) -> openPicDetail(childPic, view);
        }
        return null;
    }

    /**
     * Opens the same detail screen with the same action and extras as openWxDetail, using this
     * item's mDeepCleanPos.
     */
    private void openPicDetail(final JunkChildPic childPic, View view) {
        if (!ActivityUtils3.isActivityFinished(activity)) {
            Intent intentTencent = new Intent(activity, TencentDetailActivity.class);
            intentTencent.setAction("deep_clean");
            intentTencent.putExtra("extra_hide_delete", true);
            intentTencent.putExtra("wechat_position", childPic.mDeepCleanPos);
            activity.startActivity(intentTencent);
        }
    }

    /**
     * Shows an app's memory size. For flag 0, the button toggles the check and the force-stop link
     * is hidden. For any other flag, the button clears the app after a VIP check: it is removed
     * from the list, its size is taken off the group, and its background process is killed.
     */
    private View.OnClickListener createInstalledAppClickListener(final InstalledAppAndRAM app, final int groupPosition) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (app == null) {
                    return;
                }
                final MarketDialog dialog = new MarketDialog(activity);
                int btn;
                if (app.getApp().flag == 0) {
                    // The label reflects the current state, so a selected app shows "not checked"
                    // and an unselected one shows "check".
                    btn = app.getSelect() == 1 ? R.string.not_checked : R.string.check;
                } else {
                    btn = R.string.clear;
                }

                dialog.setLayout(R.layout.dialog_clean_ram2)
                        .setTitle(app.name)
                        .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                            @Override
                            public void onCustomViewAdd(View customView) {
                                if (customView == null) {
                                    return;
                                }
                                TextView ramsize = customView.findViewById(R.id.tv_ram_size);
                                TextView forcedstop = customView.findViewById(R.id.tv_forced_stop);
                                if (app.getApp().flag == 0) {
                                    forcedstop.setVisibility(View.GONE);
                                }
                                ramsize.setText(SizeFormatter.formatSize(app.size));
                                forcedstop.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.cancel();
                                        try {
                                            // Opens the system details page for the app's package,
                                            // with request code 17. If that launch throws, it
                                            // falls back to the general settings screen, and a
                                            // second failure is ignored.
                                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            i.setData(Uri.fromParts(PACKAGE_SCHEME, app.app.packageName, null));
                                            activity.startActivityForResult(i, 17);
                                        } catch (Exception e) {
                                            Intent i = new Intent(Settings.ACTION_SETTINGS);
                                            try {
                                                activity.startActivity(i);
                                            } catch (Exception ex) {
                                            }
                                        }
                                    }
                                });
                            }
                        })
                        .setButtons(R.string.no_zh, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        }, btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();

                                if (app.getApp().flag == 0) {
                                    // XOR 1 flips 0 to 1 and 1 to 0.
                                    app.setSelect(app.getSelect() ^ 1);
                                } else {
                                    if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
                                        return;
                                    }
                                    groups.get(groupPosition).getChildrenItems().remove(app);
                                    groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - app.size);
                                    BackgroundProcessKiller.killBackgroundApp(activity.getApplicationContext(), app);
                                }
                                // Both branches refresh with pruning, so a group emptied by the
                                // clear disappears.
                                refreshGroups(true);

                            }
                        });
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            }
        };
    }

    /**
     * Offers to put one APK on the ignore list, storing its path as both name and path with type
     * APKFILE. The item is removed only when the insert succeeds. Nothing happens for an item
     * without mApkData, and the long press is always consumed.
     */
    private View.OnLongClickListener createApkLongClickListener(final JunkChildApk childApk, final int groupPosition) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (childApk == null || childApk.mApkData == null) {
                    return true;
                }
                final MarketDialog dialog = new MarketDialog(activity);
                dialog.setLayout(R.layout.dia_add_trust2)
                        .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                            @Override
                            public void onCustomViewAdd(View customView) {
                                if (customView == null) {
                                    return;
                                }
                                ImageView mIcon = customView.findViewById(R.id.iv_icon);
                                TextView mText = customView.findViewById(R.id.tv_name);
                                ImageLoader.loadUri(AppContextHolder.getContext(), mIcon, childApk.mApkData.mIconUri,
                                        R.drawable.big_file_folder, false);
                                mText.setText(childApk.name);
                            }
                        })
                        .setPositiveButton(R.string.join_ignore_list, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                                ContentValues values = new ContentValues();
                                values.put("file_name", childApk.mApkData.mApkPath);
                                values.put("file_path", childApk.mApkData.mApkPath);
                                values.put("file_size", childApk.size);
                                values.put("file_type", ITEMTYPE.APKFILE.ordinal());
                                boolean insertFilter = cleanFilterDao.insertFilter(values);
                                if (insertFilter) {
                                    groups.get(groupPosition).getChildrenItems().remove(childApk);
                                    refreshGroups(true);
                                }
                            }
                        });
                if (!activity.isFinishing()) {
                    dialog.show();
                }
                return true;
            }
        };
    }

    private View.OnClickListener createApkClickListener(final JunkChildApk childApk, final int groupPosition) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showApkDialog(childApk, groupPosition);
            }
        };
    }

    /**
     * Shows an APK's size, version, modification date and path. The details link ignores the APK's
     * whole directory, and the clear button deletes the single file after a VIP check.
     */
    private void showApkDialog(JunkChildApk childApk, final int groupPosition) {
        if (childApk == null || childApk.mApkData == null)
            return;
        final String apkPath = childApk.mApkData.mApkPath;
        final MarketDialog dialog = new MarketDialog(activity);
        dialog.setLayout(R.layout.dialog_clean2).setTitleRes(R.string.apk_file)
                .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                    @Override
                    public void onCustomViewAdd(View customView) {
                        if (customView == null) {
                            return;
                        }

                        View messageLayout = customView.findViewById(R.id.rl);
                        messageLayout.setVisibility(View.GONE);
                        View apkDetailLayout = customView.findViewById(R.id.ll);
                        apkDetailLayout.setVisibility(View.VISIBLE);

                        TextView apkSize = customView.findViewById(R.id.tv_file_size);
                        TextView apkVersion = customView.findViewById(R.id.tv_version);
                        TextView apkDate = customView.findViewById(R.id.tv_date);
                        TextView apkPathText = customView.findViewById(R.id.tv_path);
                        TextView toDetails = customView.findViewById(R.id.tv_go_details);
                        // This link writes a filter row for the APK's parent directory, then
                        // removes every listed APK in that directory and refreshes with pruning.
                        toDetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                                String dirPath;
                                File file = new File(apkPath);
                                // The filter row is written only if the file still exists.
                                // removeApksInDirectory also returns early for a missing file, so
                                // in that case nothing is removed from the list either.
                                if (file.exists()) {
                                    dirPath = file.getParent();
                                    ContentValues values = new ContentValues();
                                    values.put("file_name", dirPath);
                                    values.put("file_path", dirPath);
                                    values.put("file_type", ITEMTYPE.APKFILE.ordinal());
                                    cleanFilterDao.insertFilter(values);
                                }
                                removeApksInDirectory(apkPath, groupPosition);
                                refreshGroups(true);
                            }
                        });
                        apkSize.setText(SizeFormatter.formatSize(childApk.size));
                        apkVersion.setText(childApk.mApkData.mAppVersion);
                        Long lastModify = childApk.mApkData.mlastModified;
                        // The last-modified time is formatted by SameDayChecker.
                        String date = SameDayChecker.formatDate(lastModify);
                        apkDate.setText(date);
                        apkPathText.setText(apkPath);
                    }
                })
                .setButtons(R.string.no_zh, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                }, R.string.clear, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
                            return;
                        }
                        // The list is updated and pruned before the asynchronous recursive delete
                        // of the APK file begins.
                        groups.get(groupPosition).getChildrenItems().remove(childApk);
                        groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - childApk.size);
                        refreshGroups(true);
                        StorageUtils.deleteRecursivelyAsync(new File(apkPath));

                    }
                });
        if (!activity.isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Toggles one type-0 item and then refreshes the list before posting the handler message. A
     * cache item cascades the new state to its sub-items, and the list assumes its sub-list is
     * non-null.
     */
    private void onChildClick(JunkChild data, int groupPosition, View view) {
        if (data == null) {
            return;
        }
        if (data.getSelect() == STATE_SELECTED) {//取消选中状态
            // On deselect, the group is marked unselected at once. getGroupView recomputes the
            // true tri-state on the next bind.
            groups.get(groupPosition).setSelect(STATE_UNSELECTED);
            if (data instanceof JunkChildCache) {
                JunkChildCache cacheChild = (JunkChildCache) data;
                data.setSelect(STATE_UNSELECTED);
                List<JunkChild> listChild = cacheChild.childCacheOfChild;
                for (JunkChild childChild : listChild) {
                    childChild.setSelect(STATE_UNSELECTED);
                }
            } else {
                data.setSelect(STATE_UNSELECTED);
            }
        } else {
            if (data instanceof JunkChildCache) {
                JunkChildCache dataChild = (JunkChildCache) data;
                data.setSelect(STATE_SELECTED);
                List<JunkChild> listChild = dataChild.childCacheOfChild;
                for (JunkChild childItem : listChild) {
                    childItem.setSelect(STATE_SELECTED);
                }
            } else {
                data.setSelect(STATE_SELECTED);
                if (groups != null) {
                    if (groups.get(groupPosition) != null) {
                        String name = groups.get(groupPosition).getName();
                        // Selecting a non-cache item in one of the two specially named groups
                        // notifies the sensitive-file listener. Selecting a cache item never does.
                        if ("\u5fae\u4fe1\u5783\u573e".equals(name) || "\u5783\u573e\u56fe\u7247".equals(name)) {
                            if (sensitiveFileListener != null) {
                                sensitiveFileListener.onSelect();
                            }
                        }
                    }
                }
            }
        }


        refreshGroups(false);
        sendRefreshMessage();
    }


    /**
     * 从列表中移除与该文件位于同一目录下的apk项
     */
    private void removeApksInDirectory(String dirPath, int groupPosition) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            return;
        }
        List<JunkChild> childs = groups.get(groupPosition).getChildrenItems();
        List<JunkChild> removeList = new ArrayList<>();
        String parent = dirFile.getParent();
        for (JunkChild child : childs) {
            if (child instanceof JunkChildApk) {
                JunkChildApk childApk = (JunkChildApk) child;
                if (childApk.mApkData != null && childApk.mApkData.mApkPath != null
                        && TextUtils.equals(parent, new File(childApk.mApkData.mApkPath).getParent())) {
                    removeList.add(childApk);
                    groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - childApk.size);
                }
            }
        }
        childs.removeAll(removeList);
    }

    /**
     * 展开未被手动收起的分组
     */
    public void expandRecordedGroups(FloatingGroupExpandableListView lv) {
        if (groups != null && lv != null) {
            for (int i = 0; i < groups.size(); i++) {
                JunkGroup group = groups.get(i);
                if (group != null) {
                    boolean shouldExpand = true;
                    for (String name2 : expandedGroupNames) {
                        if (TextUtils.equals(name2, group.getName())) {
                            shouldExpand = false;
                            break;
                        }
                    }
                    if (shouldExpand) {
                        lv.expandGroup(i);
                    }
                }
            }
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        if (groupPosition < 0 || groupPosition > groups.size()) {
            return;
        }
        JunkGroup group = groups.get(groupPosition);
        if (group == null) {
            return;
        }
        String name = group.getName();
        boolean shouldAdd = true;
        for (String name2 : expandedGroupNames) {
            if (TextUtils.equals(name2, name)) {
                shouldAdd = false;
                break;
            }
        }
        if (shouldAdd) {
            expandedGroupNames.add(name);
        }
    }

    /**
     * With filtering on, groups with a null or empty child list are removed, and in each remaining
     * group the first cache child with no sub-items is removed. At most one such cache goes per
     * group per call, and the loop breaks right after the removal so iteration does not continue
     * over the changed list. For example, two empty caches in one group need two filtered
     * refreshes to disappear. The list is always notified afterwards.
     */
    public void refreshGroups(boolean isFilter) { // 刷新列表
        if (isFilter == true) {
            Iterator<JunkGroup> iterator = groups.iterator();
            while (iterator.hasNext()) {
                JunkGroup itemGroup = iterator.next();
                if (itemGroup.getChildrenItems() == null || itemGroup.getChildrenItems().size() == 0) {
                    iterator.remove();
                } else {
                    List<JunkChild> datas = itemGroup.getChildrenItems();
                    for (JunkChild child : datas) {
                        if (child instanceof JunkChildCache) {
                            if (((JunkChildCache) child).childCacheOfChild == null || ((JunkChildCache) child).childCacheOfChild
                                    .size() == 0) {
                                datas.remove(child);
                                break;
                            }
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces any earlier listener. Passing null turns the notification off.
     */
    public void setSensitiveFileListener(OnSensitiveFileListener sensitiveFileListener) {
        this.sensitiveFileListener = sensitiveFileListener;
    }


}
