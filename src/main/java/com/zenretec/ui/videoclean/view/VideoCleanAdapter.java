/*
 * Fills an expandable list in which each group is one app's set of cached videos and each child
 * row shows up to three video cells. setGroups stores a Gson deep copy of the caller's list and
 * refreshes the list. getGroupView and getChildView then bind views from that copy, using holder
 * objects cached in the view tags. The adapter itself is the click listener for every clickable
 * view. Clicks are routed by view id and tag, either to the VideoSelectedCallback or, for a video
 * preview, to an external player. The adapter never changes isSelected itself; indicators show
 * whatever the stored copy holds.
 */
package com.zenretec.ui.videoclean.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevik.libclean.mode.VideoCache;
import com.melrevik.libclean.mode.VideoCacheChild;
import com.melrevik.libclean.mode.VideoCacheGroup;
import com.app.core.AppContextHolder;
import com.app.core.DisplayUtils;
import com.app.core.ImageLoader;
import com.app.core.ShareFileUris;
import com.app.core.SizeFormatter;
import com.zenretec.R;

import java.io.File;
import java.util.List;

public class VideoCleanAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /**
     * Converted to pixels once, when the class loads. The large value is the horizontal inset and
     * the last row's bottom gap; the small value is the bottom gap between rows.
     */
    private static final int paddingLarge = DisplayUtils.dpToPx(15.0F);
    private static final int paddingSmall = DisplayUtils.dpToPx(9.0F);

    private VideoSelectedCallback callback;
    private Context context;
    private List<VideoCacheGroup> groups;
    /**
     * Built lazily on the first bound cell and then reused for every thumbnail, so its size comes
     * from whichever thumbnail was bound first.
     */
    private RequestOptions thumbOptions;

    /**
     * groups starts null, so both counts are zero until setGroups is called.
     */
    VideoCleanAdapter(VideoSelectedCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public VideoCacheChild getChild(int groupPosition, int childPosition) {
        VideoCacheGroup group = getGroup(groupPosition);
        if (group != null && group.videoCacheChildList != null && childPosition < group.videoCacheChildList.size()) {
            return group.videoCacheChildList.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions; since hasStableIds is false, the list does not rely on them
        // across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        // The three cells share the same inner ids, so each cell's views are looked up inside its
        // own frame rather than from the row root.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.layout_video_clean_child, parent, false);
            holder.childLayout = convertView.findViewById(R.id.ll_child_layout);
            //视频1
            holder.previewFrame1 = convertView.findViewById(R.id.fl_video_preview1);
            holder.thumbnail1 = holder.previewFrame1.findViewById(R.id.iv_video_preview);
            holder.sizeText1 = holder.previewFrame1.findViewById(R.id.tv_video_size);
            holder.selectedIndicator1 = holder.previewFrame1.findViewById(R.id.iv_video_selected_indicator);
            //视频2
            holder.previewFrame2 = convertView.findViewById(R.id.fl_video_preview2);
            holder.thumbnail2 = holder.previewFrame2.findViewById(R.id.iv_video_preview);
            holder.sizeText2 = holder.previewFrame2.findViewById(R.id.tv_video_size);
            holder.selectedIndicator2 = holder.previewFrame2.findViewById(R.id.iv_video_selected_indicator);
            //视频3
            holder.previewFrame3 = convertView.findViewById(R.id.fl_video_preview3);
            holder.thumbnail3 = holder.previewFrame3.findViewById(R.id.iv_video_preview);
            holder.sizeText3 = holder.previewFrame3.findViewById(R.id.tv_video_size);
            holder.selectedIndicator3 = holder.previewFrame3.findViewById(R.id.iv_video_selected_indicator);
            convertView.setTag(holder);
        } else {
            // A recycled view whose tag is not a ChildHolder is returned unbound.
            holder = convertView.getTag() instanceof ChildHolder ? (ChildHolder) convertView.getTag() : null;
        }

        if (holder == null) {
            return convertView;
        }

        VideoCacheChild child = getChild(groupPosition, childPosition);
        if (child == null) {
            return convertView;
        }

        // The first row is checked before isLastChild, so a group with a single row gets the small
        // bottom gap. For example, childPosition 0 with isLastChild true gives paddingSmall, not
        // paddingLarge.
        if (childPosition == 0) {
            holder.childLayout.setPadding(paddingLarge, 0, paddingLarge, paddingSmall);
        } else {
            if (isLastChild) {
                holder.childLayout.setPadding(paddingLarge, 0, paddingLarge, paddingLarge);
            } else {
                holder.childLayout.setPadding(paddingLarge, 0, paddingLarge, paddingSmall);
            }
        }

        // The cell index 0–2 travels with the group and row positions, so a click can name exactly
        // one video.
        bindVideoCell(child.videoCache1, groupPosition, childPosition, 0, holder.previewFrame1, holder.thumbnail1, holder.sizeText1, holder.selectedIndicator1);
        bindVideoCell(child.videoCache2, groupPosition, childPosition, 1, holder.previewFrame2, holder.thumbnail2, holder.sizeText2, holder.selectedIndicator2);
        bindVideoCell(child.videoCache3, groupPosition, childPosition, 2, holder.previewFrame3, holder.thumbnail3, holder.sizeText3, holder.selectedIndicator3);
        return convertView;
    }

    private void bindVideoCell(VideoCache videoCache1, int groupPosition, int childPosition, int cellPosition, View previewFrame, ImageView thumbnail,
                               TextView sizeText, ImageView selectIndicator) {
        // If any of the cell's views is missing, the cell is left as it was.
        if (previewFrame == null || thumbnail == null || sizeText == null || selectIndicator == null) {
            return;
        }
        // A null video hides the cell with INVISIBLE rather than GONE, so the remaining cells keep
        // their column positions in the row.
        if (videoCache1 != null) {
            try {
                if (context != null) {
                    if (thumbOptions == null) {
                        int thumbSize = thumbnail.getLayoutParams().width;
                        int imageRadius = DisplayUtils.dpToPx(5.0F);
                        // frameOf takes a time in microseconds, so the thumbnail is the video
                        // frame at 100 µs. RGB_565 uses half the memory of ARGB_8888. The gray
                        // color serves as both placeholder and error image.
                        thumbOptions = RequestOptions.frameOf(100L).format(DecodeFormat.PREFER_RGB_565)
                                .override(thumbSize, thumbSize)
                                .centerCrop()
                                .placeholder(R.color.gray94)
                                .transform(new RoundedCorners(imageRadius))
                                .error(R.color.gray94);
                    }

                    // Any failure while loading is swallowed, so the size text, indicator and
                    // click wiring below are still bound.
                    Glide.with(context).load(Uri.fromFile(new File(videoCache1.path))).apply(thumbOptions).into(thumbnail);
                }
            } catch (Throwable ignored) {
            }

            sizeText.setText(SizeFormatter.formatSize(videoCache1.size));
            selectIndicator.setSelected(videoCache1.isSelected);
            // The position triple stored here is read back and length-checked in onClick.
            selectIndicator.setTag(R.id.position, new int[]{groupPosition, childPosition, cellPosition});
            selectIndicator.setOnClickListener(this);

            VideoCacheGroup group = getGroup(groupPosition);
            // The tag holds the path and package name; onClick requires exactly two entries but
            // only uses the path.
            previewFrame.setTag(new String[]{videoCache1.path, (group == null ? null : group.packageName)});
            previewFrame.setOnClickListener(this);
            previewFrame.setVisibility(View.VISIBLE);
        } else {
            previewFrame.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        VideoCacheGroup group = getGroup(groupPosition);
        // A missing group or child list reports zero rows instead of failing.
        return group != null && group.videoCacheChildList != null ? group.videoCacheChildList.size() : 0;
    }

    @Override
    public VideoCacheGroup getGroup(int groupPosition) {
        // An out-of-range position gives null, which the view methods treat as nothing to bind.
        return groups != null && groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;

        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.layout_video_clean_group, parent, false);
            holder.groupLayout = convertView.findViewById(R.id.rl_group_layout);
            holder.appIcon = convertView.findViewById(R.id.iv_app_icon);
            holder.appName = convertView.findViewById(R.id.tv_app_name);
            holder.groupSize = convertView.findViewById(R.id.tv_group_size);
            holder.groupIndicator = convertView.findViewById(R.id.iv_group_selected_indicator);

            holder.topLine = convertView.findViewById(R.id.view_line_top);
            holder.bottomLine = convertView.findViewById(R.id.view_line_bottom);
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag() instanceof GroupHolder ? (GroupHolder) convertView.getTag() : null;
        }

        if (holder == null) {
            return convertView;
        }

        VideoCacheGroup group = getGroup(groupPosition);
        if (group == null) {
            return convertView;
        }

        // The whole group row and its indicator both carry the Integer position; onClick tells
        // them apart by view id to choose expand or select.
        holder.groupLayout.setTag(R.id.position, groupPosition);
        holder.groupLayout.setOnClickListener(this);

        if (holder.appIcon != null) {
            // The icon is requested from ImageLoader with a key built from the package name.
            ImageLoader.loadImage(AppContextHolder.getContext(), holder.appIcon, "app://" + group.packageName, 8.0F, false);
        }
        holder.appName.setText(group.name);
        holder.groupSize.setText(SizeFormatter.formatSize(group.totalSize));
        holder.groupIndicator.setSelected(group.isSelected);
        holder.groupIndicator.setTag(R.id.position, groupPosition);
        holder.groupIndicator.setOnClickListener(this);

        // Divider rules: the first group has no top line and shows a bottom line only while
        // collapsed; the last group shows both lines; groups in between show only a top line. With
        // three groups, position 0 has no top line, position 1 shows only the top line, and
        // position 2 shows both. With a single group, the first-group branch wins.
        int lastIndex = groups == null ? 0 : groups.size() - 1;
        if (groupPosition == 0) {
            holder.topLine.setVisibility(View.GONE);
            if (isExpanded) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        } else if (groupPosition == lastIndex) {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setGroups(List<VideoCacheGroup> groups) {
        // A null or empty list clears the data, so both counts become zero.
        if (groups != null && groups.size() > 0) {
            try {
                // deep copy via JSON so the adapter does not share objects with the caller
                Gson gson = new Gson();
                // The caller's later edits to its own list are not shown until setGroups is called
                // again with new data.
                this.groups = gson.fromJson(gson.toJson(groups), new TypeToken<List<VideoCacheGroup>>() {
                }.getType());
            } catch (Throwable ignored) {
                // If serialization fails, the adapter shows nothing instead of keeping stale data.
                this.groups = null;
            }
        } else {
            this.groups = null;
        }

        // The list is notified on every path, including a clear.
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable as a whole; clicks inside them are handled only by the listeners
        // on the cell frames and indicators.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Each branch checks the tag's type, and for arrays its length, before use. A view with an
        // unexpected tag, or no callback, is ignored.
        switch (view.getId()) {
            case R.id.rl_group_layout:
                Object position = view.getTag(R.id.position);
                if (callback != null && position instanceof Integer) {
                    callback.onGroupExpandedClick((Integer) position);
                }
                break;
            case R.id.iv_group_selected_indicator:
                position = view.getTag(R.id.position);
                if (callback != null && position instanceof Integer) {
                    callback.onGroupSelectedClick((Integer) position);
                }
                break;
            case R.id.fl_video_preview1:
            case R.id.fl_video_preview2:
            case R.id.fl_video_preview3:
                // Preview frames keep their data in the plain tag, while the other views use the
                // keyed R.id.position tag.
                position = view.getTag();
                if (position instanceof String[] && ((String[]) position).length == 2) {
                    openVideo(((String[]) position)[0]);
                }
                break;
            case R.id.iv_video_selected_indicator:
                position = view.getTag(R.id.position);
                if (callback != null && position instanceof int[] && ((int[]) position).length == 3) {
                    int[] video1Info = ((int[]) position);
                    callback.onChildSelectedClick(video1Info[0], video1Info[1], video1Info[2]);
                }
                break;
            default:
                break;
        }
    }

    private void openVideo(String videoPath) {
        // Nothing happens for an empty path, a null context, or a path that is missing or is a
        // directory.
        if (TextUtils.isEmpty(videoPath) || context == null) {
            return;
        }
        File file = new File(videoPath);
        if (!file.exists() || !file.isFile()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI comes from ShareFileUris, and the read-permission flag below lets the receiving
        // player open it.
        intent.setDataAndType(ShareFileUris.getUriForFile(AppContextHolder.getContext(), file), "video/*");
        // NEW_TASK allows starting the activity even when the stored context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * All positions passed back are adapter positions; cellPosition is 0, 1 or 2 within a child
     * row.
     */
    public interface VideoSelectedCallback {
        void onChildSelectedClick(int groupPosition, int childPosition, int cellPosition);

        void onGroupExpandedClick(int groupPosition);

        void onGroupSelectedClick(int groupPosition);
    }

    /**
     * Caches the group row's view lookups in the row's tag so recycled rows skip findViewById.
     */
    private static class GroupHolder {
        private View groupLayout;
        private ImageView appIcon;
        private TextView appName;
        private TextView groupSize;
        private ImageView groupIndicator;
        private View topLine;
        private View bottomLine;
    }

    /**
     * Holds one set of preview, thumbnail, size and indicator views for each of the three cells in
     * a child row.
     */
    private static class ChildHolder {
        private LinearLayout childLayout;

        private View previewFrame1;
        private ImageView thumbnail1;
        private TextView sizeText1;
        private ImageView selectedIndicator1;

        private View previewFrame2;
        private ImageView thumbnail2;
        private TextView sizeText2;
        private ImageView selectedIndicator2;

        private View previewFrame3;
        private ImageView thumbnail3;
        private TextView sizeText3;
        private ImageView selectedIndicator3;
    }
}
