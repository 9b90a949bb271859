/*
 * Binds scan-result junk groups to an ExpandableListView and turns taps on its rows into selection
 * changes, ignore-list entries and deletions. Each group holds a flat child list, and a cache
 * entry owns a sub-list that is spliced into that flat list right after it when expanded and taken
 * out again on collapse, so child positions shift as rows expand. Selection is stored as 0 (none),
 * 1 (all) or 2 (partial). A parent's state is recomputed from its children: caches in the sub-item
 * select listener, and groups in getGroupView on every bind. Every change ends in refreshGroups,
 * which prunes empty groups and caches when forced before calling notifyDataSetChanged. Selection
 * changes also post a message to the handler.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.mode.JunkChildTencent;
import com.melrevik.libclean.mode.JunkChildVideo;
import com.melrevik.libclean.mode.JunkGroup;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.FileDetailsActivityPaths;
import com.zenretec.ui.dumpclean.main.ScanFinishFragment;
import com.zenretec.ui.widget.MarketDialog;
import com.zenretec.ui.widget.MarketDialog.OnCustomViewAddListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The adapter keeps the caller's group list by reference and edits it in place: children are
 * removed, sub-items are spliced in, and sizes and selection are changed. The owner of that list
 * therefore sees every change made here, and nothing in this class copies it.
 */
public class JunkExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * URI scheme passed to Uri.fromParts, so that the settings intent opens the details screen of
     * one package rather than a generic page.
     */
    private static final String PACKAGE_SCHEME = "package";
    /**
     * The three selection codes used throughout. Children, caches and groups all store one of them
     * through getSelect and setSelect, and both view holders map them onto the check icon's
     * selected and activated states. User toggles in this class only ever write 0 or 1; the value
     * 2 comes from the two compute methods.
     */
    private final int SELECT_PARTIAL = 2;
    private final int SELECT_NONE = 0;
    private final int SELECT_ALL = 1;
    private List<JunkGroup> mGroups;
    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * Receives a ScanFinishFragment.MSG_CALLBACK message after selection changes. It must be
     * non-null, because sendRefreshMessage posts to it without any check.
     */
    private Handler mHandler;
    /**
     * Ignore-list store. Every entry written through insertFilter is a ContentValues with the keys
     * file_name, file_path and file_type, usually also file_size. Some listeners use the boolean
     * result of insertFilter to decide whether the row is removed from the list.
     */
    private CleanFilterDao mHelper;

    /**
     * The activity is kept for building dialogs, reading strings and starting activities. The
     * inflater and the filter store are built from its application context instead.
     */
    public JunkExpandableAdapter(Activity activity, List<JunkGroup> groups,
            Handler handler) {
        this.mActivity = activity;
        this.mGroups = groups;
        // Group rows and type-0 child rows are inflated through this application-context inflater.
        // Type-1 rows use an inflater built from the activity itself.
        this.mInflater = LayoutInflater.from(activity.getApplicationContext());
        this.mHandler = handler;
        mHelper = new CleanFilterDao(activity.getApplicationContext());
    }

    /**
     * Returns null instead of throwing when the group position is out of range, the group is null,
     * its child list is null or the child index is too large. getChildView relies on this null
     * result to leave a row unbound.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition < mGroups.size()) {
            JunkGroup junkGroup = mGroups.get(groupPosition);
            if (junkGroup == null) {
                return null;
            } else {
                List<JunkChild> childItems = mGroups.get(groupPosition).getChildrenItems();
                if (null == childItems || childPosition >= childItems.size()) {
                    return null;
                } else {
                    return childItems.get(childPosition);
                }
            }
        }
        return null;
    }

    /**
     * Ids are plain positions. hasStableIds is false and sub-items are spliced in and out on
     * expand, so the same id can name a different item after any refresh.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Two child layouts. Type 0 is for ordinary rows (caches, residuals, APKs, RAM apps, videos).
     * Type 1 is for the indented rows of JunkChildTencent and JunkChildCacheOfChild.
     */
    @Override
    public int getChildTypeCount() {
        return 2;
    }

    /**
     * Picks the layout from the runtime class of the child at that position. A null group list or
     * an invalid group position yields type 0, as does an empty child list.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        List<JunkChild> childItems = null;
        if (null != mGroups && groupPosition < mGroups.size() && groupPosition > -1) {
            childItems = mGroups.get(groupPosition).getChildrenItems();
        }
        if (null != childItems && childItems.size() > 0 && (childItems.get(childPosition) instanceof JunkChildTencent || childItems.get(childPosition) instanceof JunkChildCacheOfChild)) {
            return 1;
        }
        return 0;
    }

    /**
     * Binds one child row. The branch is chosen by the child's runtime class, and it must match
     * the type returned by getChildType, because each holder only has the views of its own layout
     * filled.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // A type-0 holder has only name, label, size, checkBox, icon, subscript and layout set. A
        // type-1 holder has only threeLevelLayout and the type-prefixed views set. Touching the
        // other set would dereference null.
        int type = getChildType(groupPosition, childPosition);
        ChildViewHolder holder = null;
        // New rows inflate the layout for their type and cache the looked-up views in the tag.
        // Recycled rows come from the pool of the same type, so their tag is taken to be a
        // ChildViewHolder of the matching shape.
        if (null == convertView) {
            holder = new ChildViewHolder();
            switch (type) {
            case 0:
                convertView = mInflater.inflate(R.layout.junk_item_child, parent, false);
                holder.name = convertView.findViewById(R.id.junk_name);
                holder.label = convertView.findViewById(R.id.junk_label);
                holder.size = convertView.findViewById(R.id.file_size);
                holder.checkBox = convertView.findViewById(R.id.junk_child_check);
                holder.icon = convertView.findViewById(R.id.junk_icon);
                holder.subscript = convertView.findViewById(R.id.junk_child_subscript);
                holder.layout = convertView.findViewById(R.id.junk_layout);
                break;
            case 1:
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.junk_item_three_level, parent, false);
                holder.threeLevelLayout = convertView.findViewById(R.id.ll_three);
                holder.typeName = convertView.findViewById(R.id.cache_type_name);
                holder.typeSize = convertView.findViewById(R.id.cache_type_size);
                holder.typeIcon = convertView.findViewById(R.id.cache_type_icon);
                holder.typeCheck = convertView.findViewById(R.id.cache_type_check); 
                break;
            default:
                break;
            }
            if (null != convertView) {
                convertView.setTag(holder);
            }
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // When getChild returns null, the recycled row is returned as it stands and keeps showing
        // whatever it was last bound to.
        JunkChild child = (JunkChild) getChild(groupPosition, childPosition);
        if (null == child) {
            return convertView;
        }
        // All type-0 children share the name, size, check state and check-icon listener set here.
        // Each subclass branch then sets its own icon, label, subscript and row listeners. Each
        // branch sets both row listeners, using null where an action is not offered, because a
        // recycled row may still hold listeners from another subclass.
        if (child instanceof JunkChildCache || child instanceof JunkChildResidual ||
                child instanceof JunkChildApk || child instanceof InstalledAppAndRAM
                || child instanceof JunkChildVideo) {
            holder.name.setText(child.name);
            holder.size.setText(SizeFormatter.formatSize(child.size));
            holder.setCheckState(child.getSelect());
            holder.checkBox.setOnClickListener(createChildSelectListener(child, groupPosition));

            // The subscript is shown while the cache is collapsed and hidden while its sub-items
            // are spliced into the list.
            if (child instanceof JunkChildCache) {
                final JunkChildCache childCache = (JunkChildCache)child;
                if (!childCache.isExpanded) {
                    holder.subscript.setVisibility(View.VISIBLE);
                } else {
                    holder.subscript.setVisibility(View.GONE);
                }
                // The literal package "com.android.system.cache" marks the system cache row. It
                // gets a fixed label and the system icon, and has no long-press ignore action.
                // Every other cache shows its own tip and can be long-pressed to join the ignore
                // list.
                if ("com.android.system.cache".equals(childCache.packageName)) {
                    holder.label.setText(R.string.junk_suggest_title);
                    holder.layout.setOnLongClickListener(null);
                } else {
                    holder.size.setText(SizeFormatter.formatSize(child.size));
                    holder.label.setText(childCache.tip);
                    holder.layout.setOnLongClickListener(createCacheLongClickListener(childCache, groupPosition));
                }
                
                if ("com.android.system.cache".equals(childCache.packageName)) {
                    holder.icon.setImageResource(R.drawable.system_cache_icon);
                } else if ("adsdk".equals(childCache.packageName)){
                    holder.icon.setImageResource(R.drawable.big_file_folder);
                } else {
                    ImageLoader.loadAppIcon(AppContextHolder.getContext(), holder.icon, "app://" + childCache.packageName, R.drawable.big_file_folder, false);
                }
                // A tap on a cache row toggles its expansion. The positions captured here can be
                // stale by the time of the tap, which is why the listener re-reads the list before
                // acting.
                holder.layout.setOnClickListener(createCacheExpandListener(childCache, groupPosition, childPosition));
            } else if (child instanceof JunkChildResidual) {
                final JunkChildResidual childRes = (JunkChildResidual) child;
                holder.icon.setImageResource(R.drawable.big_file_folder);
                holder.subscript.setVisibility(View.GONE);
                holder.label.setText(R.string.junk_suggest_title);
                holder.layout.setOnClickListener(createResidualClickListener(childRes, groupPosition));
                holder.layout.setOnLongClickListener(createResidualLongClickListener(childRes, groupPosition));  
            } else if (child instanceof JunkChildApk && (((JunkChildApk)child).mApkData != null) ) {
                final JunkChildApk childApk = (JunkChildApk) child;
                ImageLoader.loadIcon(AppContextHolder.getContext(), holder.icon, childApk.mApkData.mIconUri, R.drawable.big_file_folder, false);
                holder.subscript.setVisibility(View.GONE);
                // The label is the tip in square brackets followed by the version. For example, a
                // tip of "New" and a version of "2.1" give "[New]2.1".
                String tip = "[" + childApk.mApkData.mTips + "]" + childApk.mApkData.mAppVersion;
                holder.label.setText(tip);
                holder.layout.setOnClickListener(createApkClickListener(childApk, groupPosition));
                holder.layout.setOnLongClickListener(createApkLongClickListener(childApk, groupPosition));  
            } else if (child instanceof InstalledAppAndRAM ) { // RAM
                final InstalledAppAndRAM childRam = (InstalledAppAndRAM) child;
                holder.subscript.setVisibility(View.GONE);
                // Flag 0 and flag 1 pick different label strings. Any other flag leaves the label
                // text from the row's previous binding.
                if (childRam.getApp().flag == 0) {
                    holder.label.setText(R.string.system_app_enable_clean);
                } else if (childRam.getApp().flag == 1) {
                    holder.label.setText(R.string.use_app_suggest_clean);
                }
                holder.layout.setOnClickListener(createRamClickListener(childRam, groupPosition));
                ImageLoader.loadAppIcon(AppContextHolder.getContext(), holder.icon, "app://" + childRam.getApp().packageName, R.drawable.big_file_folder, false);
                holder.layout.setOnLongClickListener(createRamLongClickListener(childRam));  
            } else if (child instanceof JunkChildVideo ) {
                final JunkChildVideo childVideo = (JunkChildVideo) child;
                holder.subscript.setVisibility(View.GONE);
                // Without an icon URI the row falls back to the fixed short-video drawable.
                if (childVideo.mIconUri != null) {
                    ImageLoader.loadIcon(AppContextHolder.getContext(), holder.icon, childVideo.mIconUri, R.drawable.big_file_folder, false);
                } else {
                    holder.icon.setImageResource(R.drawable.clear_ic_shortvideo_file);
                }
                holder.label.setText(R.string.junk_suggest_title);
                holder.layout.setOnLongClickListener(null);
                holder.layout.setOnClickListener(createVideoClickListener(childVideo));
            }
        } else if (child instanceof JunkChildTencent) {
            final JunkChildTencent childTencent = (JunkChildTencent)child;
            holder.typeName.setText(childTencent.name);
            holder.typeSize.setText(SizeFormatter.formatSize(childTencent.size));
            holder.typeIcon.setImageResource(R.drawable.junk_app_logo_cache);
            holder.typeCheck.setVisibility(View.VISIBLE);
            // setSelected is true only for state 1, so a partial state looks the same as none on
            // these rows.
            holder.typeCheck.setSelected(childTencent.getSelect() == 1 ? true : false);
            holder.threeLevelLayout.setOnClickListener(createTencentClickListener(childTencent));
            holder.threeLevelLayout.setOnLongClickListener(null); 
            holder.typeCheck.setOnClickListener(createCacheOfChildSelectListener(childTencent, groupPosition, childPosition));
        } else if(child instanceof JunkChildCacheOfChild) {
            final JunkChildCacheOfChild childOfChild = (JunkChildCacheOfChild)child;
            holder.typeName.setText(childOfChild.name);
            holder.typeSize.setText(SizeFormatter.formatSize(childOfChild.size));
            // Sub-items of type 0 are display-only. Their check is hidden with INVISIBLE, which
            // keeps its space so the rows stay aligned, and taps and long presses are cleared.
            // Their icon is the owning app's. All other sub-items get the clear dialog, the
            // ignore-list long press and the check toggle.
            if (childOfChild.type == 0) {
                holder.typeCheck.setVisibility(View.INVISIBLE);
                holder.threeLevelLayout.setOnClickListener(null);
                holder.threeLevelLayout.setOnLongClickListener(null);
                ImageLoader.loadAppIcon(AppContextHolder.getContext(), holder.typeIcon, "app://" + childOfChild.packageName, R.drawable.junk_app_logo_cache, false);
            } else {
                holder.typeCheck.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.junk_app_logo_cache);
                holder.typeCheck.setSelected(childOfChild.getSelect() == 1 ? true : false);
                holder.threeLevelLayout.setOnClickListener(createCacheOfChildClickListener(childOfChild, groupPosition));
                holder.threeLevelLayout.setOnLongClickListener(createCacheOfChildLongClickListener(childOfChild, groupPosition));
                holder.typeCheck.setOnClickListener(createCacheOfChildSelectListener(childOfChild, groupPosition, childPosition));
            }
        }

        return convertView;
    }
    //二级缓存点击方法
    private OnClickListener createCacheOfChildClickListener(final JunkChildCacheOfChild cacheOfChild, final int groupPosition) {
        // Tap on a selectable cache sub-item opens a clear dialog. Confirming, when
        // DeepLinkRouter.checkVip passes, removes the item from the group's flat list and from its
        // parent cache's sub-list, and lowers the sizes of the parent cache and the group. It then
        // force-refreshes, so a parent left with no sub-items is dropped, and finally deletes the
        // item's paths in the background.
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cacheOfChild == null) {
                    return;
                }
                
                MarketDialog dialog = new MarketDialog(mActivity);
                dialog.setContentLayout(R.layout.dialog_clean2).setTitle(cacheOfChild.name).setCustomViewAddListener(new OnCustomViewAddListener() {
                    @Override
                    public void onCustomViewAdd(View customView) {
                        if (customView == null) {
                            return;
                        }
                        // The dialog_clean2 layout holds two panels. This dialog shows the rl
                        // message panel and hides the ll detail panel; showApkDialog does the
                        // reverse.
                        customView.findViewById(R.id.rl).setVisibility(View.VISIBLE);
                        customView.findViewById(R.id.ll).setVisibility(View.GONE);
                        TextView dialogMessage = customView.findViewById(R.id.dialog_message);
                        TextView dialogSize = customView.findViewById(R.id.dialog_size);
                        TextView dialogCheckBox = customView.findViewById(R.id.dialogcheckbox);
                        String tip = cacheOfChild.fileTip;
                        // A null or empty fileTip falls back to the default suggestion string.
                        if (!TextUtils.isEmpty(tip)) {
                            dialogMessage.setText(tip);
                        } else {
                            dialogMessage.setText(mActivity.getString(R.string.clean_suggest_default));
                        }
                        dialogSize.setText(mActivity.getString(R.string.size_format,SizeFormatter.formatSize(cacheOfChild.size)));
                        // The checkbox view in the message panel is hidden here. The residual
                        // dialog reuses the same view as a link to its file list.
                        dialogCheckBox.setVisibility(View.GONE);
                    }
                })
                .setButtons(ex.common.R.string.no_zh, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    }, R.string.clear, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            // The check runs after the dialog is dismissed. When it returns false,
                            // the list is left untouched and nothing is deleted.
                            if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
                                return;
                            }
                            mGroups.get(groupPosition).getChildrenItems().remove(cacheOfChild);
                            // If no cache with this package remains in the group, removeCache is
                            // null. The exception from the next line is then caught and printed,
                            // and the group size below is still reduced. Worked example: group
                            // 500, parent cache 200 and sub-item 50 give a cache of 150 and a
                            // group of 450.
                            JunkChildCache removeCache = findCacheByPackage(groupPosition, cacheOfChild.packageName);
                            try {
                                removeCache.childCacheOfChild.remove(cacheOfChild);
                                removeCache.size = removeCache.size - cacheOfChild.size;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mGroups.get(groupPosition).setSize(mGroups.get(groupPosition).getSize() - cacheOfChild.size);
                            // The refresh comes before the deletion starts, so the row disappears
                            // at once. StorageUtils deletes the paths asynchronously, and its
                            // outcome is not reported back to this adapter.
                            refreshGroups(true);
                            ArrayList<String> paths = cacheOfChild.paths;
                            if (paths != null) {
                                StorageUtils.deleteAllAsync(paths);
                            }
                        }
                    });
                
                if (!mActivity.isFinishing()) {
                    dialog.show();
                }
            }
        };
    }
    //二级缓存长按
    private OnLongClickListener createCacheOfChildLongClickListener(final JunkChildCacheOfChild cacheOfChild, final int groupPosition) {
        // Long press on a selectable sub-item offers to add it to the ignore list. Returning true
        // consumes the long press, so no click is delivered after it. A null item returns false.
        return new OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                if (cacheOfChild == null) {
                    return false;
                }
                MarketDialog dialog = new MarketDialog(mActivity);
                dialog.setContentLayout(R.layout.dia_add_trust2).setCustomViewAddListener(new OnCustomViewAddListener() {
                    @Override
                    public void onCustomViewAdd(View customView) {
                        if (customView == null) {
                            return;
                        }
                        ImageView cacheIcon = customView.findViewById(R.id.iv_icon);
                        TextView cacheName = customView.findViewById(R.id.tv_name);
                        ImageLoader.loadAppIcon(AppContextHolder.getContext(), cacheIcon, "app://" + cacheOfChild.packageName, R.drawable.big_file_folder, false);
                        cacheName.setText(cacheOfChild.name);
                    }
                }).setPositiveButton(R.string.join_ignore_list, new OnClickListener() {
                    public void onClick(View v) {
                        dialog.cancel();
                        // When the item has no paths, nothing is recorded and the item stays in
                        // the list.
                        if (cacheOfChild.paths == null) {
                            return;
                        }
                        // One filter row is written per path. All rows share the same name (the
                        // app name followed by the item name), the item's full size and the CACHE
                        // type. insertFilter's result is not checked, so the item is removed even
                        // if an insert returns false.
                        String name = cacheOfChild.appName + cacheOfChild.name;
                        for (String path:cacheOfChild.paths) {
                        ContentValues values = new ContentValues();
                        values.put("file_name", name);
                        values.put("file_path", path);
                        values.put("file_size", cacheOfChild.size);
                        values.put("file_type", ITEMTYPE.CACHE.ordinal());
                        mHelper.insertFilter(values);
                        }
                        // Same list and size bookkeeping as the clear path. Here a null check
                        // replaces the try/catch around the parent cache, and no files are
                        // deleted.
                        mGroups.get(groupPosition).getChildrenItems().remove(cacheOfChild);
                        JunkChildCache removeCache = findCacheByPackage(groupPosition, cacheOfChild.packageName);
                        if (removeCache != null) {
                            removeCache.childCacheOfChild.remove(cacheOfChild);
                            removeCache.size -= cacheOfChild.size;
                        }
                        mGroups.get(groupPosition).setSize(mGroups.get(groupPosition).getSize() - cacheOfChild.size);
                        refreshGroups(true);
                    }
                });
                
                if (!mActivity.isFinishing()) {
                    dialog.show();
                }
                return true;
            }
        };
    }
    //二级缓存选择
    private OnClickListener createCacheOfChildSelectListener(final JunkChildCacheOfChild cacheOfChild, final int groupPosition, final int childPosition) {

        // Check-icon toggle for a sub-item. It switches the item between 1 and 0, recomputes its
        // parent cache's state from all of that cache's sub-items, posts the handler message and
        // rebinds without pruning.
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cacheOfChild == null) {
                    return;
                }
                List<JunkChild> childrenItems = mGroups.get(groupPosition).getChildrenItems();
                // Deselect path: it scans the flat list for the first cache with the same package,
                // which is the same match findCacheByPackage makes, and stops as soon as it finds
                // it.
                if (cacheOfChild.getSelect() == 1) {
                    cacheOfChild.setSelect(0);
                    //取消选中二级缓存后，设置父节点是选中还是部分选中还是非选中
                    for (JunkChild childItems:childrenItems) {
                        if (childItems instanceof JunkChildCache) {
                            JunkChildCache parentOfCache = (JunkChildCache) childItems;
                            if (parentOfCache.packageName.equals(cacheOfChild.packageName)) {
                                childItems.setSelect(computeCacheSelectState(parentOfCache));
                                break;
                            }
                        }
                    }
                } else {
                    cacheOfChild.setSelect(1);
                    JunkChildCache parentOfCache = findCacheByPackage(groupPosition, cacheOfChild.packageName);
                    // Example: sub-items at [1,0,1] give the parent state 2. Selecting the middle
                    // one gives [1,1,1], and the parent becomes 1.
                    parentOfCache.setSelect(computeCacheSelectState(parentOfCache));
                }
                // The message is posted before the rebind. The group header picks up the new state
                // when getGroupView recomputes it during that rebind.
                sendRefreshMessage();
                refreshGroups(false);
            }
        };
    }
    //腾讯缓存点击方法
    private OnClickListener createTencentClickListener(final JunkChildTencent childTencent) {
        // A null child returns a null listener. Passing that to setOnClickListener clears any
        // listener left on a recycled row.
        if (childTencent == null) {
            return null;
        }
        // Info-only dialog showing the app name, item name and size. Its single button only
        // dismisses it, so the data is never changed here.
        return new OnClickListener() {
            public void onClick(View v) {
                MarketDialog dialog = new  MarketDialog(mActivity);
                dialog
                .setContentLayout(R.layout.dialog_clean_tip)
                .setTitle(childTencent.name)
                .setCustomViewAddListener(
                        new OnCustomViewAddListener() {
                            @Override
                            public void onCustomViewAdd(View customView) {
                                if (customView == null) {
                                    return;
                                }
                                TextView tipDes = customView.findViewById(R.id.tv_clean_dialog_tip_des);
                                TextView tipSize = customView.findViewById(R.id.tv_clean_dialog_tip_size);
                                if (tipDes != null && tipSize != null) {
                                    tipDes.setText(AppContextHolder.getContext().getString(R.string.clean_dialog_tencent_tip, childTencent.appName, childTencent.name));
                                    tipSize.setText(AppContextHolder.getContext().getString(R.string.clean_dialog_tip_size)+SizeFormatter.formatSize(childTencent.size));
                                }
                            }
                        })
                .setPositiveButton(
                        R.string.clean_dialog_tip_txt, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                // This dialog checks ActivityUtils3.isActivityDestroyed, whereas most other
                // dialogs in this class check isFinishing before showing.
                if (!ActivityUtils3.isActivityDestroyed(mActivity))
                    dialog.show();
                
            }
        };
    }
    //视频缓存点击方法
    private OnClickListener createVideoClickListener(final JunkChildVideo childVideo) {
        // Same pattern as the Tencent tip: a null child gives a null listener, and the dialog only
        // informs. The title is the video name followed by a fixed suffix.
        if (childVideo == null) {
            return null;
        }
        return new OnClickListener() {
            public void onClick(View v) {
                MarketDialog dialog = new  MarketDialog(mActivity);
                dialog
                .setContentLayout(R.layout.dialog_clean_tip)
                .setTitle(childVideo.name + "缓存")
                .setCustomViewAddListener(
                        new OnCustomViewAddListener() {    
                            @Override
                            public void onCustomViewAdd(View customView) {
                                if (customView == null) {
                                    return;
                                }
                                TextView tipDes = customView.findViewById(R.id.tv_clean_dialog_tip_des);
                                TextView tipSize = customView.findViewById(R.id.tv_clean_dialog_tip_size);
                                if (tipDes != null && tipSize != null) {
                                    tipDes.setText(AppContextHolder.getContext().getString(R.string.clean_dialog_video_tip, childVideo.name));
                                    tipSize.setText(AppContextHolder.getContext().getString(R.string.clean_dialog_tip_size)+SizeFormatter.formatSize(childVideo.size));
                                }
                            }
                        })
                .setPositiveButton(
                        R.string.clean_dialog_tip_txt, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                if (!ActivityUtils3.isActivityDestroyed(mActivity))
                    dialog.show();
            }
        };
    }
    
    /**
     * Returns the first JunkChildCache in the group's flat list whose packageName equals the
     * argument, or null. Callers use it to find a sub-item's parent, which relies on the two
     * sharing a package name. Each cache passed over must have a non-null packageName, because
     * equals is called on it.
     */
    private JunkChildCache findCacheByPackage(int groupPosition, String packageName){
        List<JunkChild> childrenItems = mGroups.get(groupPosition).getChildrenItems();
        for (JunkChild child : childrenItems) {
            if (child instanceof JunkChildCache) {
                JunkChildCache cache = (JunkChildCache) child;
                if (cache.packageName.equals(packageName)) {
                    return cache;
                }
            }
        }
        return null;
    }
    
    /**
     * Ignore-list dialog for an APK row. The APK path is stored as both file_name and file_path
     * with the APKFILE type. The row leaves the list only when insertFilter returns true. The
     * group size and the file itself are not changed here.
     */
    private OnLongClickListener createApkLongClickListener(final JunkChildApk childApk, final int groupPosition) {
        return new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (childApk==null && childApk.mApkData==null) {
                    return true;
                }
                final MarketDialog dialog=new MarketDialog(mActivity);
                dialog.setContentLayout(R.layout.dia_add_trust2)
                        .setCustomViewAddListener(
                                new OnCustomViewAddListener() {

                                    @Override
                                    public void onCustomViewAdd(View customView) {
                                        if (customView == null) {
                                            return;
                                        }
                                        ImageView cacheIcon = customView.findViewById(R.id.iv_icon);
                                        TextView cacheName = customView.findViewById(R.id.tv_name);
                                        ImageLoader.loadIcon(AppContextHolder.getContext(), cacheIcon, childApk.mApkData.mIconUri, R.drawable.big_file_folder, false);
                                        cacheName.setText(childApk.name);
                                    }
                                })
                        .setPositiveButton(R.string.join_ignore_list, new OnClickListener() {
                            public void onClick(View v) {
                                dialog.cancel();
                                ContentValues values = new ContentValues();
                                values.put("file_name", childApk.mApkData.mApkPath);
                                values.put("file_path", childApk.mApkData.mApkPath);
                                values.put("file_size", childApk.size);
                                values.put("file_type", ITEMTYPE.APKFILE.ordinal());
                                if (mHelper.insertFilter(values)) {
                                    mGroups.get(groupPosition).getChildrenItems().remove(childApk);
                                    refreshGroups(true);
                                }
                            }
                        });
                
                if (!mActivity.isFinishing()) {
                    dialog.show();
                }
                return true;
            }
        };
    };
    
    /**
     * Long press on a RAM app shows a single button labelled with the opposite action: not_checked
     * while selected, check otherwise. Pressing it flips bit 0 of the state with XOR, so 1 becomes
     * 0 and 0 becomes 1, and then rebinds without pruning.
     */
    private OnLongClickListener createRamLongClickListener(final InstalledAppAndRAM child) {
        return new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (child == null) {
                    return true;
                }
                final MarketDialog dialog = new MarketDialog(mActivity);
                dialog.setContentLayout(R.layout.dia_add_trust2).setCustomViewAddListener(
                        new OnCustomViewAddListener() {

                            @Override
                            public void onCustomViewAdd(View customView) {
                                if (customView == null) {
                                    return;
                                }
                                ImageView cacheIcon = customView.findViewById(R.id.iv_icon);
                                TextView cacheName = customView.findViewById(R.id.tv_name);
                                ImageLoader.loadAppIcon(AppContextHolder.getContext(),
                                        cacheIcon, "app://" + child.getApp().packageName, R.drawable.big_file_folder, false);
                                cacheName.setText(child.name);
                            }
                        });
                        dialog.setSingleButton(child.getSelect() == 1?mActivity.getString(R.string.not_checked):mActivity.getString(R.string.check), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                child.setSelect(child.getSelect() ^ 1);
                                refreshGroups(false);
                            }
                        });
                if (!mActivity.isFinishing()) {
                    dialog.show();
                }
                return true;
            }
        };
    }
    
    /**
     * Ignore-list dialog for a residual. It stores packageName as file_path with the REMAIN type,
     * and removes the row only when insertFilter returns true. A null child returns false, so the
     * long press is not consumed.
     */
    private OnLongClickListener createResidualLongClickListener(final JunkChildResidual childRes, final int groupPosition) {
        return new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (childRes == null) {
                    return false;
                }
                
                final MarketDialog dialog = new MarketDialog(mActivity);
                dialog.setContentLayout(R.layout.dia_add_trust2).setCustomViewAddListener(
                        new OnCustomViewAddListener() {

                            @Override
                            public void onCustomViewAdd(View customView) {
                                if (customView == null) {
                                    return;
                                }
                                ImageView cacheIcon = customView.findViewById(R.id.iv_icon);
                                TextView cacheName = customView.findViewById(R.id.tv_name);
                                cacheIcon.setImageResource(R.drawable.big_file_folder);
                                cacheName.setText(childRes.name);
                            }
                        }).setPositiveButton(R.string.join_ignore_list, new OnClickListener() {
                            public void onClick(View v) {
                                dialog.cancel();
                                ContentValues values = new ContentValues();
                                values.put("file_name", childRes.name);
                                values.put("file_path", childRes.packageName);
                                values.put("file_size", childRes.size);
                                values.put("file_type", ITEMTYPE.REMAIN.ordinal());
                                if (mHelper.insertFilter(values)) {
                                    mGroups.get(groupPosition).getChildrenItems().remove(childRes);
                                    refreshGroups(true);
                                }
                            }
                        });
                if (!mActivity.isFinishing()) {
                    dialog.show();
                }
                
                return true;
            }
        };
    }

    /**
     * Check-icon toggle for type-0 rows: state 1 becomes 0, and any other state becomes 1. For a
     * cache, every one of its sub-items is given the same new state so the parent and its
     * sub-items agree. Example: a partial cache at 2 becomes 1, and all its sub-items become 1.
     */
    private OnClickListener createChildSelectListener(final JunkChild child, final int groupPosition) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (child == null) {
                    return;
                }
                int flag = child.getSelect() == 1 ? 0 : 1;
                // Deselecting a child clears the group's stored state at once. getGroupView
                // overwrites it with computeGroupSelect on the next bind anyway.
                if (flag == 0) {
                    mGroups.get(groupPosition).setSelect(0);
                }
                
                if (child.getSelect() == 1) {
                    if (child instanceof JunkChildCache) {
                        child.setSelect(0);
                        for (JunkChild subChild : ((JunkChildCache) child).childCacheOfChild) {
                            subChild.setSelect(0);
                        }
                    } else {
                        child.setSelect(0);
                    }
                } else {
                    if (child instanceof JunkChildCache) {
                        child.setSelect(1);
                        for (JunkChild subChild : ((JunkChildCache) child).childCacheOfChild) {
                            subChild.setSelect(1);
                        }
                    } else {
                        child.setSelect(1);
                    }
                }
                // Here the rebind comes before the handler message, the opposite order to the
                // sub-item toggle.
                refreshGroups(false);
                sendRefreshMessage();
            }
        };
    }
    
    /**
     * Tap on a RAM app. For flag 0 the dialog is a check toggle and the stop button is hidden. For
     * any other flag the confirm button is labelled clear: gated by DeepLinkRouter.checkVip, it
     * removes the app from the list, lowers the group size and calls
     * BackgroundProcessKiller.killBackgroundApp. In that case the stop button opens the app's
     * system settings page.
     */
    private OnClickListener createRamClickListener(final InstalledAppAndRAM installedApp, final int groupPosition) {
        return new OnClickListener() {
            public void onClick(View v) {
                if (installedApp == null) {
                    return;
                }
                int strId;
                // The button label follows the same choice as the RAM long press: not_checked
                // while selected, check otherwise. Non-zero flags always get clear.
                if (installedApp.getApp().flag == 0) {
                    strId = installedApp.getSelect() == 1 ? R.string.not_checked : R.string.check;
                } else {
                    strId = R.string.clear;
                }
                MarketDialog dialog = new MarketDialog(mActivity);
                dialog.setContentLayout(R.layout.dialog_clean_ram2).setTitle(installedApp.name).setCustomViewAddListener(new OnCustomViewAddListener() {
                        @Override
                        public void onCustomViewAdd(View customView) {
                            if (customView == null) {
                                return;
                            }

                            TextView ramSize = customView.findViewById(R.id.tv_ram_size);
                            TextView ramOperationButton = customView.findViewById(R.id.tv_forced_stop);
                            if (installedApp.getApp().flag == 0) {
                                ramOperationButton.setVisibility(View.GONE);
                            }
                            
                            ramSize.setText(SizeFormatter.formatSize(installedApp.size));
                            ramOperationButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                    // Opens the app-details settings screen for this package with
                                    // request code 17. If starting it throws, the general settings
                                    // screen is tried instead, and a second failure is ignored.
                                    try {
                                        Intent within = new Intent(
                                                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        within.setData(Uri.fromParts(PACKAGE_SCHEME, installedApp.app.packageName, null));
                                        mActivity.startActivityForResult(within, 17);
                                    } catch (Exception e) {
                                        try {
                                            Intent within = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                            mActivity.startActivity(within);
                                        } catch (Exception e1) {
                                        }
                                    }
                                }
                            });
                        }
                    }).setButtons(ex.common.R.string.no_zh, new OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    }, strId, new OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                            // Both branches end in a forced refresh, so a group emptied by the
                            // removal is dropped from the list.
                            if (installedApp.getApp().flag == 0) {
                                int flag = installedApp.getSelect() ^ 1;
                                installedApp.setSelect(flag);
                            } else {
                                if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
                                    return;
                                }
                                mGroups.get(groupPosition).getChildrenItems().remove(installedApp);
                                mGroups.get(groupPosition).setSize(mGroups.get(groupPosition).getSize() - installedApp.size);
                                BackgroundProcessKiller.killBackgroundApp(mActivity.getApplicationContext(), installedApp);
                            }
                            refreshGroups(true);
                        }
                    });
                if (!mActivity.isFinishing()) {
                    dialog.show();
                }
            }
        };
    }
    
    /**
     * Expands or collapses a cache row. Expanding splices the cache's sub-list into the group's
     * flat child list at childPosition + 1; collapsing removes those entries again. Example:
     * children [A, C, B] with C at index 1 holding [c1, c2] become [A, C, c1, c2, B], and
     * collapsing restores [A, C, B].
     */
    private OnClickListener createCacheExpandListener(
            final JunkChildCache childCache, final int groupPosition,
            final int childPosition) {
        return new OnClickListener() {
            public void onClick(View v) {
                if (null == childCache) {
                    return;
                }
                // The group and child are re-read from the current list. The listener does nothing
                // if the group index is now out of range, or if the slot at childPosition no
                // longer holds a cache.
                if (groupPosition >= mGroups.size()) {
                    return;
                }
                List<JunkChild> childrenItems = mGroups.get(groupPosition).getChildrenItems();
                JunkChild junkChild = null;
                if (childPosition < childrenItems.size()) {
                    junkChild = childrenItems.get(childPosition);
                }
                if(!(junkChild instanceof JunkChildCache)) {
                    return;
                }
                List<JunkChild> childCacheOfChild = ((JunkChildCache)junkChild).childCacheOfChild;
                if (childCache.isExpanded) {
                    // The subscript change applies only to the tapped view at once. The rebind
                    // triggered by refreshGroups then applies getChildView's own visibility rule
                    // to the row.
                    v.findViewById(R.id.junk_child_subscript).setVisibility(View.GONE);
                    childCache.isExpanded = false;
                    childrenItems.removeAll(childCacheOfChild);
                } else {
                    v.findViewById(R.id.junk_child_subscript).setVisibility(View.VISIBLE);
                    childCache.isExpanded = true;
                    childrenItems.addAll(childPosition + 1, childCacheOfChild);
                }
                refreshGroups(false);
            }
        };
    }

    /**
     * Ignore-list dialog for a whole cache. It stores packageName as file_path with the CACHE
     * type. On success, an expanded cache's sub-items are removed from the flat list first so none
     * stay behind, then the cache itself is removed, and the group size drops by the cache's size.
     */
    private OnLongClickListener createCacheLongClickListener(final JunkChildCache childCache, final int groupPosition) {
        return new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null == childCache) {
                    return true;
                }
                MarketDialog dialog = new MarketDialog(mActivity);
                dialog.setContentLayout(R.layout.dia_add_trust2).setCustomViewAddListener(new OnCustomViewAddListener() {
                    @Override
                    public void onCustomViewAdd(View customView) {
                        if (customView == null) {
                            return;
                        }
                        ImageView cacheIcon = customView.findViewById(R.id.iv_icon);
                        TextView cacheName = customView.findViewById(R.id.tv_name);
                        cacheName.setText(childCache.name);
                        ImageLoader.loadAppIcon(AppContextHolder.getContext(), cacheIcon, "app://" + childCache.packageName, R.drawable.big_file_folder, false);
                    }
                }).setPositiveButton(R.string.join_ignore_list, new OnClickListener() {
                    public void onClick(View v) {
                        dialog.cancel();
                        ContentValues values = new ContentValues();
                        values.put("file_name", childCache.name);
                        values.put("file_path", childCache.packageName);
                        values.put("file_size", childCache.size);
                        values.put("file_type", ITEMTYPE.CACHE.ordinal());
                        if (mHelper.insertFilter(values)) {
                            if (childCache.isExpanded) {
                                mGroups.get(groupPosition).getChildrenItems().removeAll(childCache.childCacheOfChild);
                            }
                            mGroups.get(groupPosition).getChildrenItems().remove(childCache);
                            mGroups.get(groupPosition).setSize(mGroups.get(groupPosition).getSize() - childCache.size);
                            refreshGroups(true);
                        }
                    }
                });
                if (!mActivity.isFinishing()) {
                    dialog.show();
                }
                
                return true;
            }
        };
    }

    /**
     * Tap on a residual row opens its clear dialog. showResidualDialog itself returns early on a
     * null child.
     */
    private OnClickListener createResidualClickListener(final JunkChildResidual childRes, final int groupPosition) {
        return new OnClickListener() {
            public void onClick(View v) {
                showResidualDialog(childRes, groupPosition);
            }
        };
    }

    /**
     * Tap on an APK row opens its clear dialog. showApkDialog itself returns early when the child
     * or its mApkData is null.
     */
    private OnClickListener createApkClickListener(final JunkChildApk childApk, final int groupPosition) {
        return new OnClickListener() {
            public void onClick(View v) {
                showApkDialog(childApk, groupPosition);
            }
        };
    }

    /**
     * Returns 0 for position -1, a null or empty group list, a group with a null or empty child
     * list, or a group whose isCanExpand is false. Any exception thrown while checking, such as an
     * index out of range, is logged and also gives 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == -1) {
            return 0;
        }
        try {
            if (null == mGroups || mGroups.size() == 0 ||
                    mGroups.get(groupPosition).getChildrenItems() == null || 
                    mGroups.get(groupPosition).getChildrenItems().size() == 0 ||
                    mGroups.get(groupPosition).isCanExpand() == false) {
                return 0;
            }
        } catch (Exception e) {
            Log.i("JunkAdapter",e.toString());
            return 0;
        }
        return mGroups.get(groupPosition).getChildrenItems().size();
    }

    /**
     * Returns the JunkGroup at the position, or null only when there is no list at all.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if (null == mGroups)
            return null;
        return mGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (null == mGroups)
            return 0;
        return mGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Views of one group header, cached in the row's tag. setCheckState maps 1 to selected, 0 to
     * neither, and 2 to activated only. State 2 leaves the selected flag as it was, and any other
     * value changes nothing.
     */
    @SuppressLint("NewApi")
    static final class GroupViewHolder {
        TextView headerName;
        TextView headerCount;
        ImageView headerIcon;
        ImageView headerCheck;
        View topLine;
        View bottomLine;
        public void setCheckState(int status) {
            if (status == 1) {
                headerCheck.setActivated(false);
                headerCheck.setSelected(true);
            } else if (status == 0) {
                headerCheck.setActivated(false);
                headerCheck.setSelected(false);
            } else if (status == 2){
                headerCheck.setActivated(true);
            }
        }
    }

    /**
     * Holder shared by both child layouts; only the fields of the inflated layout are set.
     * setCheckState applies the same state mapping as the group header, but to the type-0 checkBox
     * only.
     */
    @SuppressLint("NewApi")
    static final class ChildViewHolder {
        LinearLayout threeLevelLayout;
        TextView typeName;
        TextView typeSize;
        ImageView typeIcon;
        ImageView typeCheck;
        TextView name;
        TextView size;
        TextView label;
        ImageView icon;
        ImageView checkBox;
        FrameLayout subscript;
        LinearLayout layout;
        public void setCheckState(int status) {
            if (status == 1) {
                checkBox.setActivated(false);
                checkBox.setSelected(true);
            } else if (status == 0) {
                checkBox.setActivated(false);
                checkBox.setSelected(false);
            } else if (status == 2){
                checkBox.setActivated(true);
            }
        }
    }

    /**
     * Ids are positions, which change whenever items are spliced in or removed.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Binds a group header: name, formatted size, an up or down arrow for the expansion state,
     * divider lines and the group check. The check's state is recomputed from the children on
     * every bind and written back to the group. Any exception during binding is printed, and the
     * row is returned as it is.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        try{
            final JunkGroup junkGroup = mGroups.get(groupPosition);
            GroupViewHolder holder = null;
            if (convertView == null) {
                holder = new GroupViewHolder();
                // Inflating with a null parent means the layout parameters of the XML root are not
                // applied to the header.
                convertView = mInflater.inflate(R.layout.junk_item_group, null);
                holder.headerName = convertView.findViewById(R.id.header_name);
                holder.headerCount = convertView.findViewById(R.id.header_count);
                holder.headerIcon = convertView.findViewById(R.id.header_icon);
                holder.headerCheck = convertView.findViewById(R.id.header_check);
                holder.bottomLine = convertView.findViewById(R.id.view_line_bottom);
                holder.topLine = convertView.findViewById(R.id.view_line_top);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
    
            holder.headerCheck.setOnClickListener(createGroupSelectListener(junkGroup));
            holder.headerName.setText(junkGroup.getName());
            holder.headerCount.setText(SizeFormatter.formatSize(junkGroup.getSize()));
            if (isExpanded) {
                holder.headerIcon.setImageResource(R.drawable.junk_group_arrow_up);
            } else {
                holder.headerIcon.setImageResource(R.drawable.junk_group_arrow_down);
            }
            // Dividers: the first group never shows a top line, and shows a bottom line only when
            // it is collapsed and the only group. The last group shows both lines, and middle
            // groups show only the top line. Example with three groups: group 0 shows none, group
            // 1 top only, and group 2 top and bottom.
            int lineBottomPostion = mGroups == null ? 0 : mGroups.size()-1;
            if (groupPosition == 0) {
                holder.topLine.setVisibility(View.GONE);
                if (isExpanded){
                    holder.bottomLine.setVisibility(View.GONE);
                } else {
                    if (lineBottomPostion == 0) {
                        holder.bottomLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.bottomLine.setVisibility(View.GONE);
                    }
                }
            } else if (groupPosition == lineBottomPostion) {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.GONE);
            }
    
            // Writing the computed state back means the group listener's next toggle starts from
            // the children's real state rather than from the last click.
            int flag = computeGroupSelect(junkGroup);
            junkGroup.setSelect(flag);
            holder.setCheckState(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
  
        return convertView;
    }
    
    /**
     * 设置group下的所有child的选中状态
     * @param state 状态
     * @param group 指定group
     */
     private void setGroupChildrenSelect(int state, JunkGroup group) {

         // Applies one state to every child in the group's flat list, and for each cache to its
         // sub-items as well. A cache whose sub-list is null or empty keeps its own state.
         // Sub-items currently spliced into the flat list are also reached directly as children.
         if (null == group) {
             return;
         }
        List<JunkChild> children = group.getChildrenItems();
        if(null!=children&&children.size()>0) {
            for(JunkChild child:children) {
                if (child instanceof JunkChildCache) {
                    List<JunkChild> childGroup = ((JunkChildCache)child).childCacheOfChild;
                    if (null != childGroup && childGroup.size() > 0) {
                        for (JunkChild junkChild : childGroup) {
                            junkChild.setSelect(state);
                        }
                        child.setSelect(state);
                    }
                } else {
                    child.setSelect(state);
                }
            }
        }
    }
    
    /**
     * Derives a cache's state from its sub-items, keyed on the first one. If the first is 1, all
     * must be 1 for SELECT_ALL, otherwise the result is partial. If the first is 0, any non-zero
     * sub-item makes it partial, otherwise none. If the first is 2, the result is partial.
     * Examples: [1,1,0] gives 2, [0,0] gives 0, [1,1] gives 1.
     */
    private int computeCacheSelectState(JunkChildCache parentOfCache){
        if (null == parentOfCache) {
            return 0;
        }
        List<JunkChild> children = parentOfCache.childCacheOfChild;
        if (null==children || children.size()==0) { //未勾选
            return 0;
        }

        boolean allSelected = true;
        boolean allUnSelected = true;
        JunkChild firstChild = children.get(0);
        if (1 == firstChild.getSelect()) {
            for (JunkChild cache: children) {
                if (1 != cache.getSelect()) { // 部分选中
                    allSelected = false;
                    return SELECT_PARTIAL;
                }
            }
            if (allSelected) { // 选中
                return SELECT_ALL;
            }
        }else if(0 == firstChild.getSelect()){// 第一个未选中，判断其他有没有选中的
            for (JunkChild cache: children) {
                if (0 != cache.getSelect()) { // 选中或者部分选中
                    allUnSelected = false;
                    return SELECT_PARTIAL;
                }
            }
            if (allUnSelected) { // 未选中
                return SELECT_NONE;
            }
        } else if (SELECT_PARTIAL == firstChild.getSelect()) {
            return SELECT_PARTIAL;
        }
           // Reached only when the first sub-item holds a value outside 0 to 2, which counts as
           // none.
           return SELECT_NONE;
    }
    
    /**
     * Same rule as computeCacheSelectState, applied to the group's flat child list. While caches
     * are expanded, that list also holds their sub-items, so those count directly. Examples: [1,2]
     * gives partial, [0,0,0] gives none, and an empty or null list gives none.
     */
    private int computeGroupSelect(JunkGroup junkgroup){
        if(junkgroup ==null){
          return SELECT_NONE;
        }
        List<JunkChild> children = junkgroup.getChildrenItems();
        if(null==children || children.size()==0){
          return SELECT_NONE;
        }
        boolean allSelected = true;
        boolean allUnSelected = true;
        JunkChild firstChild = children.get(0);
        if(SELECT_ALL == firstChild.getSelect()){// 选中
            //判断 其他有没有未选中
            for(JunkChild child : children){
                if(SELECT_ALL != child.getSelect()){//未选中或者部分选中
                    allSelected=false;
                    return SELECT_PARTIAL;
                }
            }
            if(allSelected){ // 全选中
                return SELECT_ALL;
            }
        }else if(SELECT_NONE == firstChild.getSelect()){// 第一个未选中，判断其他有没有选中的
          for(JunkChild child : children){
              if(SELECT_NONE != child.getSelect()) { // 选中或者部分选中
            	  allUnSelected = false;
            	  return SELECT_PARTIAL;              }
          }
          if(allUnSelected){ // 未选中
        	  return SELECT_NONE;
          }
      }else if(SELECT_PARTIAL == firstChild.getSelect()) {
    	  return SELECT_PARTIAL;
      }
      return SELECT_NONE;
    }

    /**-------------------------点击和长按事件处理---------------------------------------**/
    
    private OnClickListener createGroupSelectListener(final JunkGroup junkGroup) {
        // Header check toggle: none or partial becomes all, and all becomes none. The new state
        // goes to the group, its children and the caches' sub-items, then the handler message is
        // posted and the list rebinds without pruning. Any Throwable is caught and printed.
        return new OnClickListener() {
            public void onClick(View v) {
                if (null == junkGroup) {
                    return;
                }
                try{
                	int flag;
                	if (junkGroup.getSelect() == 2 || junkGroup.getSelect() == 0) {
                		flag = 1;
                	} else {
                		flag = 0;
                	}
                    junkGroup.setSelect(flag);
                    setGroupChildrenSelect(flag, junkGroup);
                    sendRefreshMessage();
                    refreshGroups(false);   
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
    }
    
    /**
     * Takes a Message from the pool with what set to ScanFinishFragment.MSG_CALLBACK and no
     * payload, and sends it to the handler given to the constructor.
     */
    private void sendRefreshMessage() {
        Message msg = Message.obtain();
        msg.what = ScanFinishFragment.MSG_CALLBACK;
        mHandler.sendMessage(msg);
    }

    // 刷新数据
    public void refreshGroups(boolean isForce) {

        // Removal paths pass true and selection or expansion paths pass false; the method always
        // ends with notifyDataSetChanged. When forced, groups with null or empty children are
        // removed through the iterator. In each kept group, the first cache whose sub-list is null
        // or empty is removed. The break right after that removal ends the for-each loop before
        // its iterator runs over the changed list, so at most one such cache per group is removed
        // per call.
        if (isForce) {
            Iterator<JunkGroup> groupIterator = mGroups.iterator();
            while (groupIterator.hasNext()) {
                JunkGroup group = groupIterator.next();
                if (null == group.getChildrenItems()
                        || group.getChildrenItems().size() == 0) {
                    groupIterator.remove();
                } else {
                    List<JunkChild> childrenItems = group.getChildrenItems();
                    for (JunkChild child : childrenItems) {
                        if (!(child instanceof JunkChildCache)) {
                            continue;
                        } else {
                            if (null == ((JunkChildCache) child).childCacheOfChild
                                    || ((JunkChildCache) child).childCacheOfChild
                                            .size() == 0) {
                                childrenItems.remove(child);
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
     * Removes from the group every APK row whose file sits in the same directory as the given
     * path, and subtracts each removed size from the group. Nothing happens for an empty path or a
     * file that does not exist. Example: for a path in a directory that holds three listed APKs,
     * all three rows go and the group shrinks by their combined size.
     */
    private void removeApksInDir(String path, int position) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // Every APK item that lies in this directory is removed, not only the one that was
        // tapped.
        String dir = file.getParent();
        List<JunkChild> childrenItems = mGroups.get(position).getChildrenItems();
        List<JunkChildApk> tempApks = new ArrayList<JunkChildApk>();
        for (JunkChild child : childrenItems) {
            if (child instanceof JunkChildApk) {
                JunkChildApk junkChildApk = (JunkChildApk)child;
                if (junkChildApk.mApkData != null && junkChildApk.mApkData.mApkPath != null
                        && TextUtils.equals(dir, new File(junkChildApk.mApkData.mApkPath).getParent())) {
                    tempApks.add(junkChildApk);
                    // Sizes are subtracted during the scan, while the rows are removed afterwards
                    // in one removeAll call. Removing inside the for-each loop would break its
                    // iteration.
                    mGroups.get(position).setSize(mGroups.get(position).getSize() - junkChildApk.size);
                }
            }
        }
        childrenItems.removeAll(tempApks);

    }

    /**
     * APK dialog showing the detail panel: size, version, date from SameDayChecker.formatDate, and
     * path. The go-details link records the parent directory as an APKFILE filter without a size,
     * then removes every APK row in that directory. Because removeApksInDir also requires the file
     * to exist, neither step happens for a missing file, but the forced refresh still runs.
     */
    private void showApkDialog(final JunkChildApk childApk, final int groupPosition) {
        if (childApk==null || childApk.mApkData==null) {
            return;
        }
        final String apkPath = childApk.mApkData.mApkPath;
        final MarketDialog dialog = new MarketDialog(mActivity);
        dialog.setContentLayout(R.layout.dialog_clean2).setMessage(R.string.apk_file).setCustomViewAddListener(
                new OnCustomViewAddListener() {
                    @Override
                    public void onCustomViewAdd(View customView) {
                        if (customView == null) {
                            return;
                        }
                        customView.findViewById(R.id.rl).setVisibility(View.GONE);
                        customView.findViewById(R.id.ll).setVisibility(View.VISIBLE);
                        TextView apkSize = customView.findViewById(R.id.tv_file_size);
                        TextView apkVersion = customView.findViewById(R.id.tv_version);
                        TextView apkDate = customView.findViewById(R.id.tv_date);
                        TextView apkPathText = customView.findViewById(R.id.tv_path);
                        TextView toDetails = customView.findViewById(R.id.tv_go_details);
                        toDetails.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                dialog.cancel();
                                File apkFile = new File(apkPath);
                                if (apkFile.exists()) {
                                    String dirPath = apkFile.getParent();
                                    ContentValues values = new ContentValues();
                                    values.put("file_name", dirPath);
                                    values.put("file_path", dirPath);
                                    values.put("file_type", ITEMTYPE.APKFILE.ordinal());
                                    mHelper.insertFilter(values);
                                }
                                removeApksInDir(apkPath, groupPosition);
                                refreshGroups(true);
                            }
                        });
                        apkSize.setText(SizeFormatter.formatSize(childApk.size));
                        apkVersion.setText(childApk.mApkData.mAppVersion);
                        apkDate.setText(SameDayChecker.formatDate(childApk.mApkData.mlastModified));
                        apkPathText.setText(apkPath);
                    }
                })
                .setButtons(ex.common.R.string.no_zh, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }}, R.string.clear, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            // Gated by DeepLinkRouter.checkVip. On success the row and its size
                            // leave the group before the file deletion is started in the
                            // background.
                            if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
                                return;
                            }
                            mGroups.get(groupPosition).getChildrenItems().remove(childApk);
                            mGroups.get(groupPosition).setSize(mGroups.get(groupPosition).getSize() - childApk.size);
                            refreshGroups(true);
                            StorageUtils.deleteRecursivelyAsync(new File(apkPath));
                        }});;


        if (!mActivity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Residual dialog showing the message panel with the residual's name and size. Its link view
     * opens FileDetailsActivityPaths with the path list. Clear removes the row, lowers the group
     * size, force-refreshes and deletes all the paths in the background; no checkVip gate is
     * applied here.
     */
    private void showResidualDialog(final JunkChildResidual childRes, final int groupPosition) {
        if (childRes == null) {
            return;
        }
        final MarketDialog dialog = new MarketDialog(mActivity);
        dialog.setContentLayout(R.layout.dialog_clean2).setMessage(R.string.header_residual).setCustomViewAddListener(
                new OnCustomViewAddListener() {
                    @Override
                    public void onCustomViewAdd(View customView) {
                        if (customView == null) {
                            return;
                        }
                        customView.findViewById(R.id.rl).setVisibility(View.VISIBLE);
                        customView.findViewById(R.id.ll).setVisibility(View.GONE);
                        TextView dialogMessage = customView.findViewById(R.id.dialog_message);
                        TextView dialogSize = customView.findViewById(R.id.dialog_size);
                        TextView dialogCheckBox = customView.findViewById(R.id.dialogcheckbox);
                        dialogCheckBox.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, FileDetailsActivityPaths.class);
                                intent.putExtra("title_name", childRes.name);
                                // The cast requires paths to be an ArrayList at runtime; the list
                                // is passed to the details screen under the extra key "dirs", with
                                // the name under "title_name".
                                intent.putStringArrayListExtra("dirs", (ArrayList<String>)childRes.paths);
                                mActivity.startActivity(intent);
                            }
                        });
                        String tip = childRes.name;
                        if (!TextUtils.isEmpty(tip)) {
                            dialogMessage.setText(tip);
                        } else {
                            dialogMessage.setText(mActivity.getString(R.string.clean_suggest_default));
                        }
                        dialogSize.setText(mActivity.getString(R.string.size_format,SizeFormatter.formatSize(childRes.size)));
                        // The resource string may carry markup, so it is rendered through
                        // Html.fromHtml. The number shown is the count of paths.
                        dialogCheckBox.setText(Html.fromHtml(mActivity.getString(R.string.contain_number_file,childRes.paths.size())));
                    }
                })
                .setButtons(ex.common.R.string.no_zh, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }}, R.string.clear, new OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                            mGroups.get(groupPosition).getChildrenItems().remove(childRes);
                            mGroups.get(groupPosition).setSize(mGroups.get(groupPosition).getSize() - childRes.size);
                            refreshGroups(true);
                            StorageUtils.deleteAllAsync(childRes.paths);
                        }
                    });;

                    if (!mActivity.isFinishing()) {
                        dialog.show();
                    }
    }
    
    /**
     * All children report as not selectable to the list. Row actions come from the listeners
     * attached in getChildView instead.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
