/*
 * Shows grouped files in an expandable list where each child row is a grid of up to three file
 * cells, each with a thumbnail, size, a status or time label and a selection checkbox.
 * getChildrenCount and getChildView both pack a group's items three per row, so row r covers items
 * 3r to 3r+2. Selection changes go to the presenter (changeSingle for one cell, changeList for a
 * whole group). After each change the adapter calls notifyDataSetChanged, so visible rows rebind
 * from the updated selected flags. Unless fileType is 1, tapping a cell opens an mp4 in an
 * external viewer or another file in FileBigImageActivity, and each group's selected flag follows
 * its expanded state and picks the arrow icon.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.libclean.tencent.model.ListDataMode;
import com.app.core.AppContextHolder;
import com.app.core.DisplayUtils;
import com.app.core.FileEntry;
import com.app.core.ImageLoader;
import com.app.core.SameDayChecker;
import com.app.core.ScreenUtils;
import com.app.core.ShareFileUris;
import com.app.core.SizeFormatter;
import com.app.core.UriUtils;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentDetailPresenter;
import com.zenretec.ui.filebrowser.FileBigImageActivity;

import java.io.File;
import java.util.List;

class TencentDetailAdapter extends BaseExpandableListAdapter implements View.OnClickListener, TencentDetailActivity.AdapterOp {
    /**
     * Pixel width of one grid cell, used as both the width and the height requested from the image
     * loader; set once in the constructor.
     */
    private int itemWidth = 0;
    private List<ListDataMode> groupList;
    private Activity activity;
    private LayoutInflater inflater;
    private TencentDetailPresenter presenter;
    /**
     * True when fileType is 1; this mode shows the voice icon and modified time instead of
     * thumbnails and export status, and binds no tap handler on the cells.
     */
    private boolean isVideoType;
    /**
     * When true, the group and cell checkboxes are made invisible and shrunk to 1px wide, and
     * non-mp4 cells no longer open the large-image screen.
     */
    private boolean hideCheckBox = false;
    private int fileType;
    private String modeName;
    private Resources resources;

    /**
     * The list is kept by reference, not copied, so the presenter's changes to its entries show up
     * on the next rebind.
     */
    TencentDetailAdapter(Activity activity, int fileType, List<ListDataMode> list, TencentDetailPresenter presenter, String modeName) {
        this.activity = activity;
        // The inflater and resources come from the application context, while the activity is kept
        // for starting intents and for image loading.
        this.inflater = LayoutInflater.from(AppContextHolder.getContext());
        this.resources = AppContextHolder.getContext().getResources();
        this.presenter = presenter;
        this.isVideoType = fileType == 1;
        this.fileType = fileType;
        this.modeName = modeName;
        this.groupList = list;
        calculateItemWidth(activity);
    }

    /**
     * groupName and position are captured when the row is bound; position is the entry's index in
     * the group's full item list, not the row index, so the image screen can find the same entry.
     */
    private View.OnClickListener createItemClickListener(final String groupName, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null) {
                    // The FileEntry is read from the view tag rather than captured, so a recycled
                    // container always acts on the entry it was last bound to.
                    Object tag = view.getTag(R.id.item_index);
                    if (tag instanceof FileEntry) {
                        String path = ((FileEntry) tag).name;
                        File file = new File(path);
                        // Missing files and empty paths are ignored, so a tap on an entry deleted
                        // since binding does nothing.
                        if (!TextUtils.isEmpty(path) && file.exists()) {
                            // Only the name suffix is checked, so any path ending in "mp4" goes to
                            // the external video viewer whatever the adapter's fileType.
                            if (path.endsWith("mp4")) {
                                Intent intent = new Intent();
                                // The read grant lets the receiving player open the shared URI.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setAction("android.intent.action.VIEW");
                                intent.setDataAndType(ShareFileUris.getUriForFile(activity, file), "video/*");
                                activity.startActivity(intent);
                            } else if (!hideCheckBox) {
                                Intent intent = new Intent(activity, FileBigImageActivity.class);
                                intent.putExtra("key_file_type", fileType);
                                intent.putExtra("key_mode_name", groupName);
                                intent.putExtra("position", position);
                                // modeName picks the origin code sent to the image screen:
                                // "clean_pic" sends 5 plus the permanent-delete flag, "clean_qq"
                                // sends 1, and any other value, null included, sends 2.
                                if (TextUtils.equals(modeName, "clean_pic")) {
                                    intent.putExtra("key_from", 5);
                                    intent.putExtra("key_permanently_delete_pic", true);
                                } else if (TextUtils.equals(modeName, "clean_qq")) {
                                    intent.putExtra("key_from", 1);
                                } else {
                                    intent.putExtra("key_from", 2);
                                }
                                // Request code 1; the result is handled by the host activity, not
                                // by this adapter.
                                activity.startActivityForResult(intent, 1);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns false for a null or empty list, so the group checkbox of an empty group is never
     * shown as selected; null entries are skipped and do not count as unselected.
     */
    private boolean areAllSelected(List<FileEntry> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        for (FileEntry fileEntry : list) {
            if (fileEntry != null && !fileEntry.selected) {
                return false;
            }
        }
        return true;
    }

    private void calculateItemWidth(Activity activity) {
        // Screen width minus 12dp, split into three columns with integer division; for example a
        // 1080px screen at density 3 gives (1080 - 36) / 3 = 348px per cell.
        this.itemWidth = (ScreenUtils.getScreenWidth(activity) - DisplayUtils.dpToPxWithContext(activity, 12.0f)) / 3;
    }

    /**
     * skipDiskCache is passed straight to the loader; callers pass the entry's checked flag.
     */
    private void loadImage(ImageView imageView, Uri uri, boolean skipDiskCache) {
        if (imageView != null) {
            ImageLoader.loadUri(this.activity, imageView, uri, R.drawable.image_item_griw_default, this.itemWidth, this.itemWidth, skipDiskCache);
        }
    }

    /**
     * Category 1 shows the exported label and category 2 the export-failed label, both in 11sp
     * white text on a colored background; any other category hides the view. The view doubles as
     * the time label in fileType 1 mode.
     */
    private void bindExportStatus(TextView textView, FileEntry fileEntry) {
        if (textView != null && fileEntry != null) {
            int category = fileEntry.getCategory();
            if (category == 1) {
                textView.setVisibility(View.VISIBLE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
                textView.setTextColor(Color.WHITE);
                textView.setText(R.string.has_export);
                // Padding values here are raw pixels, not dp.
                textView.setPadding(4, 2, 4, 2);
                textView.setBackgroundColor(resources.getColor(R.color.wechat_export_success_bg));
            } else if (category == 2) {
                textView.setVisibility(View.VISIBLE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
                textView.setTextColor(Color.WHITE);
                textView.setPadding(4, 2, 4, 2);
                textView.setText(R.string.export_fail);
                textView.setBackgroundColor(resources.getColor(R.color.wechat_export_fail_bg));
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the same drawable as placeholder and image; it is applied only when a child view is
     * first inflated in fileType 1 mode.
     */
    private void loadVoiceIcon(ImageView imageView) {
        if (imageView != null) {
            ImageLoader.loadResource(this.activity, imageView, R.drawable.voice_default, R.drawable.voice_default, false);
        }
    }

    @Override
    public ListDataMode getGroup(int groupPosition) {
        // Returns null for a position at or past the end instead of throwing, and the callers
        // below check for that null.
        return groupPosition < this.groupList.size() ? this.groupList.get(groupPosition) : null;
    }

    /**
     * Affects only rows bound after the call; the caller must trigger a rebind to apply it to rows
     * already shown.
     */
    public void setHideCheckBox(boolean hide) {
        this.hideCheckBox = hide;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ListDataMode group = getGroup(groupPosition);
        return group == null ? null : group.getItems().get(childPosition * 3);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    private static class GroupViewHolder {
        ImageView checkBox;
        TextView sizeText;
        TextView timeText;

        GroupViewHolder() {
        }
    }

    private static class ChildViewHolder {
        View container0;
        View container1;
        View container2;
        ImageView checkBox0;
        ImageView checkBox1;
        ImageView checkBox2;
        View playIcon0;
        View playIcon2;
        View playIcon1;
        ImageView thumbnail0;
        ImageView thumbnail1;
        ImageView thumbnail2;
        TextView tvSize0;
        TextView tvSize1;
        TextView tvSize2;
        TextView tvTime0;
        TextView tvTime1;
        TextView tvTime2;

        ChildViewHolder() {
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        View itemView = convertView;
        ListDataMode group = getGroup(groupPosition);
        // Each child row shows up to three entries of the group.
        FileEntry[] fileEntryArr = new FileEntry[3];
        // Index of this row's first entry in the group's items; row 2 starts at entry 6.
        int startIndex = childPosition * 3;
        if (group != null) {
            List<FileEntry> items = group.getItems();
            int size = items.size();
            int slot = 0;
            int index = startIndex;
            // Stops at the end of the list, so the last row of a group of 7 entries fills only
            // slot 0 and leaves slots 1 and 2 null.
            while (index < size && slot < 3) {
                fileEntryArr[slot] = items.get(index);
                index++;
                slot++;
            }
        }
        // Views are inflated and looked up only once, then reused through the holder stored in the
        // tag.
        if (itemView == null) {
            ChildViewHolder childViewHolder = new ChildViewHolder();
            View inflate = this.inflater.inflate(R.layout.wechat_child_view, viewGroup, false);
            childViewHolder.container0 = inflate.findViewById(R.id.fl0);
            childViewHolder.thumbnail0 = inflate.findViewById(R.id.sdv0);
            childViewHolder.playIcon0 = inflate.findViewById(R.id.iv_video_play0);
            childViewHolder.checkBox0 = inflate.findViewById(R.id.cb_status0);
            childViewHolder.tvSize0 = inflate.findViewById(R.id.tv_size0);
            childViewHolder.tvTime0 = inflate.findViewById(R.id.tv_time0);

            childViewHolder.container1 = inflate.findViewById(R.id.fl1);
            childViewHolder.thumbnail1 = inflate.findViewById(R.id.sdv1);
            childViewHolder.playIcon1 = inflate.findViewById(R.id.iv_video_play1);
            childViewHolder.checkBox1 = inflate.findViewById(R.id.cb_status1);
            childViewHolder.tvSize1 = inflate.findViewById(R.id.tv_size1);
            childViewHolder.tvTime1 = inflate.findViewById(R.id.tv_time1);

            childViewHolder.container2 = inflate.findViewById(R.id.fl2);
            childViewHolder.thumbnail2 = inflate.findViewById(R.id.sdv2);
            childViewHolder.playIcon2 = inflate.findViewById(R.id.iv_video_play2);
            childViewHolder.checkBox2 = inflate.findViewById(R.id.cb_status2);
            childViewHolder.tvSize2 = inflate.findViewById(R.id.tv_size2);
            childViewHolder.tvTime2 = inflate.findViewById(R.id.tv_time2);
            // The voice icon is loaded only at inflation, so a recycled row keeps whatever its
            // thumbnails already show.
            if (isVideoType) {
                loadVoiceIcon(childViewHolder.thumbnail0);
                loadVoiceIcon(childViewHolder.thumbnail1);
                loadVoiceIcon(childViewHolder.thumbnail2);
            }
            inflate.setTag(childViewHolder);
            itemView = inflate;
        }
        ChildViewHolder holder = (ChildViewHolder) itemView.getTag();
        String noTitle = "";
        // Slot 0 binds size, checkbox tag, listener and selected state each time, so a recycled
        // row never keeps the previous entry's state.
        if (fileEntryArr[0] != null) {
            holder.container0.setVisibility(View.VISIBLE);
            holder.tvSize0.setText(SizeFormatter.formatSize(fileEntryArr[0].size));
            // The checkbox tag holds the entry itself, which the adapter's onClick reads to tell
            // the presenter which entry to toggle.
            holder.checkBox0.setTag(R.id.item_index, fileEntryArr[0]);
            holder.checkBox0.setOnClickListener(this);
            // The checkbox is only ever hidden here, never made visible again.
            if (this.hideCheckBox) {
                holder.checkBox0.setVisibility(View.INVISIBLE);
                holder.checkBox0.getLayoutParams().width = 1;
            }
            if (fileEntryArr[0].selected) {
                holder.checkBox0.setSelected(true);
            } else {
                holder.checkBox0.setSelected(false);
            }
            if (!isVideoType) {
                bindExportStatus(holder.tvTime0, fileEntryArr[0]);
                holder.container0.setTag(R.id.item_index, fileEntryArr[0]);
                // startIndex is passed so the listener knows this entry's index within the group's
                // items.
                holder.container0.setOnClickListener(createItemClickListener(group == null ? "" : group.getTitle(), startIndex));

                Uri uri0;
                if (!fileEntryArr[0].isIgnored() || fileEntryArr[0].uri == null) {
                    uri0 = UriUtils.parseUri("file://" + fileEntryArr[0].name);
                } else {
                    uri0 = fileEntryArr[0].uri;
                }

                loadImage(holder.thumbnail0, uri0, fileEntryArr[0].checked);
            } else {
                // In fileType 1 mode the label shows the entry's modified time and is forced
                // visible.
                holder.tvTime0.setVisibility(View.VISIBLE);
                holder.tvTime0.setText(SameDayChecker.formatTime(Long.valueOf(fileEntryArr[0].modifiedTime)));
            }
            // The play badge depends only on the name suffix, so it can appear in either mode.
            if (fileEntryArr[0].name.endsWith("mp4")) {
                holder.playIcon0.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon0.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE rather than GONE, so the empty slot still takes up its space in the row.
            holder.container0.setVisibility(View.INVISIBLE);
        }
        // Index of the second entry in the group, passed to its click listener.
        int secondPosition = startIndex + 1;
        if (fileEntryArr[1] != null) {
            holder.container1.setVisibility(View.VISIBLE);
            holder.tvSize1.setText(SizeFormatter.formatSize(fileEntryArr[1].size));
            holder.checkBox1.setTag(R.id.item_index, fileEntryArr[1]);
            holder.checkBox1.setOnClickListener(this);
            if (this.hideCheckBox) {
                holder.checkBox1.setVisibility(View.INVISIBLE);
                holder.checkBox1.getLayoutParams().width = 1;
            }
            if (fileEntryArr[1].selected) {
                holder.checkBox1.setSelected(true);
            } else {
                holder.checkBox1.setSelected(false);
            }
            if (!isVideoType) {
                bindExportStatus(holder.tvTime1, fileEntryArr[1]);
                holder.container1.setTag(R.id.item_index, fileEntryArr[1]);
                holder.container1.setOnClickListener(createItemClickListener(group == null ? "" : group.getTitle(), secondPosition));
                // Same URI choice as slot 0, written as a default followed by an override.
                Uri uri1 = UriUtils.parseUri("file://" + fileEntryArr[1].name);
                if (fileEntryArr[1].isIgnored() && fileEntryArr[1].uri != null) {
                    uri1 = fileEntryArr[1].uri;
                }
                loadImage(holder.thumbnail1, uri1, fileEntryArr[1].checked);
            } else {
                holder.tvTime1.setVisibility(View.VISIBLE);
                holder.tvTime1.setText(SameDayChecker.formatTime(Long.valueOf(fileEntryArr[1].modifiedTime)));
            }
            if (fileEntryArr[1].name.endsWith("mp4")) {
                holder.playIcon1.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon1.setVisibility(View.GONE);
            }
        } else {
            holder.container1.setVisibility(View.INVISIBLE);
        }
        // Index of the third entry in the group, passed to its click listener.
        int thirdPosition = startIndex + 2;
        if (fileEntryArr[2] != null) {
            holder.container2.setVisibility(View.VISIBLE);
            holder.tvSize2.setText(SizeFormatter.formatSize(fileEntryArr[2].size));
            holder.checkBox2.setTag(R.id.item_index, fileEntryArr[2]);
            holder.checkBox2.setOnClickListener(this);
            if (this.hideCheckBox) {
                holder.checkBox2.setVisibility(View.INVISIBLE);
                holder.checkBox2.getLayoutParams().width = 1;
            }
            if (fileEntryArr[2].selected) {
                holder.checkBox2.setSelected(true);
            } else {
                holder.checkBox2.setSelected(false);
            }
            if (!isVideoType) {
                bindExportStatus(holder.tvTime2, fileEntryArr[2]);
                holder.container2.setTag(R.id.item_index, fileEntryArr[2]);
                holder.container2.setOnClickListener(createItemClickListener(group != null ? group.getTitle() : noTitle, thirdPosition));
                Uri uri2 = UriUtils.parseUri("file://" + fileEntryArr[2].name);
                if (fileEntryArr[2].isIgnored() && fileEntryArr[2].uri != null) {
                    uri2 = fileEntryArr[2].uri;
                }
                loadImage(holder.thumbnail2, uri2, fileEntryArr[2].checked);
            } else {
                holder.tvTime2.setVisibility(View.VISIBLE);
                holder.tvTime2.setText(SameDayChecker.formatTime(Long.valueOf(fileEntryArr[2].modifiedTime)));
            }
            if (fileEntryArr[2].name.endsWith("mp4")) {
                holder.playIcon2.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon2.setVisibility(View.GONE);
            }
        } else {
            holder.container2.setVisibility(View.INVISIBLE);
        }
        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            List<FileEntry> items = this.groupList.get(groupPosition).getItems();
            if (items != null) {
                // Rounds up so a partial last row is still counted; for example 7 entries give
                // ceil(7 / 3.0) = 3 rows.
                return (int) Math.ceil(items.size() / 3.0d);
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getGroupCount() {
        List<ListDataMode> list = this.groupList;
        // A null group list counts as no groups.
        return list == null ? 0 : list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder;
        View groupView;
        final ListDataMode group = getGroup(groupPosition);
        // Views are inflated on first use and reused afterwards through the holder in the tag.
        if (view == null) {
            groupViewHolder = new GroupViewHolder();
            groupView = this.inflater.inflate(R.layout.wechat_group_view, viewGroup, false);
            groupViewHolder.timeText = groupView.findViewById(R.id.tv_time);
            groupViewHolder.sizeText = groupView.findViewById(R.id.tv_size);
            groupViewHolder.checkBox = groupView.findViewById(R.id.cb_status);
            groupView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
            groupView = view;
        }
        if (group != null) {
            groupViewHolder.timeText.setText(group.getTitle());
            groupViewHolder.sizeText.setText(SizeFormatter.formatSize(group.getTotalSize()));
            // The group's selected flag is set by the expand and collapse callbacks below, so the
            // down arrow marks an expanded group.
            if (group.isSelected()) {
                groupViewHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(this.resources.getDrawable(R.drawable.junk_group_arrow_down), null, null, null);
            } else {
                groupViewHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(this.resources.getDrawable(R.drawable.junk_group_arrow_up), null, null, null);
            }
            // The listener captures this value; because every click ends in notifyDataSetChanged,
            // the group is rebound and a new listener captures the updated value before the next
            // tap.
            final boolean areAllSelected = areAllSelected(group.getItems());
            if (areAllSelected) {
                groupViewHolder.checkBox.setSelected(true);
            } else {
                groupViewHolder.checkBox.setSelected(false);
            }
            groupViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking selects every entry unless all are already selected, in which case
                    // it clears them; an empty group always asks for selection.
                    presenter.changeList(group.getItems(), !areAllSelected);
                    notifyDataSetChanged();
                }
            });
        }
        // Applied after binding, even when the group is null.
        if (this.hideCheckBox && groupViewHolder != null && groupViewHolder.checkBox != null) {
            groupViewHolder.checkBox.setVisibility(View.INVISIBLE);
            groupViewHolder.checkBox.getLayoutParams().width = 1;
        }
        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        // Positions serve as ids and change when data changes, so ids are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable as list items; taps are handled by the cell and checkbox
        // listeners set in getChildView.
        return false;
    }

    /**
     * Shared handler for every cell checkbox; the toggled entry comes from the view's tag set
     * during binding.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            Object tag = view.getTag(R.id.item_index);
            if (tag instanceof FileEntry) {
                this.presenter.changeSingle((FileEntry) tag);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears the group's selected flag, which getGroupView reads to pick the up arrow.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        ListDataMode group = getGroup(groupPosition);
        if (group != null) {
            group.setSelected(false);
        }
    }

    /**
     * Sets the group's selected flag, which getGroupView reads to pick the down arrow.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        ListDataMode group = getGroup(groupPosition);
        if (group != null) {
            group.setSelected(true);
        }
    }

    @Override
    public void setData(List<ListDataMode> list) {
        // A null list is ignored and the current groups stay; otherwise the new list replaces the
        // old by reference and the views refresh.
        if (list != null) {
            this.groupList = list;
            super.notifyDataSetChanged();
        }
    }
}
