/*
 * Shows one scan group's pictures as rows of three thumbnails, each with its formatted size, and
 * tracks which pictures the user has ticked. The constructor picks the group's fuzzy-image or
 * single-path list and clears each non-null entry's selection, and binding splits that flat list
 * into three-column rows. A tap on a tick mark flips the entry's selected flag and updates a
 * running count and byte total. A tap on a thumbnail opens the full-size viewer for a result. The
 * removal methods take entries out of the list, lower the group's picture count and total size,
 * and redraw.
 */
package com.zenretec.ui.dumpclean.pic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrevik.libclean.tencent.model.ListDataMode;
import com.app.core.AppContextHolder;
import com.app.core.CategoryGroup;
import com.app.core.CollectionUtils;
import com.app.core.FileEntry;
import com.app.core.ImageLoader;
import com.app.core.SizeFormatter;
import com.app.core.UriUtils3;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.filebrowser.FileBigImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片清理adapter
 * 处理列表内图片选中
 */
public class PicCleanDetailAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter
                                                   implements View.OnClickListener {
    /**
     * Used as the context for thumbnail loading and for building and starting the viewer intent.
     */
    private Activity activity;
    /**
     * Holds whatever list the chosen mode's getItems returns; it stays null when the group or the
     * mode is missing. Every count, bind and removal below reads or changes this list.
     */
    private List<FileEntry> items;
    /**
     * May be null. It supplies the mode lookup and the category type, and removals write back its
     * picCount and total size.
     */
    private CategoryGroup scanTask;
    /**
     * Notified only from onClick, so bulk selection and removals do not fire it.
     */
    private OnItemCheckChangeListener checkChangeListener;
    // 所有的选中item数量
    private int checkedCount;
    // 所有选中的item总大小
    private long checkedSize;

    public PicCleanDetailAdapter(Activity activity, CategoryGroup scanTask) {
        this.activity = activity;
        this.scanTask = scanTask;
        ListDataMode listDataMode = null;
        // A category type of 5 selects the fuzzy-image mode, and any other type selects the
        // single-path mode. If the named mode is not found, items stays null and the adapter shows
        // no rows.
        if (scanTask != null) {
            if (scanTask.getCategoryType() == 5) {
                listDataMode = scanTask.findModeById("FuzzyImagesScanner");
            } else {
                listDataMode = scanTask.findModeById("SinglePathsPicScan");
            }
            if (listDataMode != null) {
                items = listDataMode.getItems();
            }
        }
        // Both counters start at zero because the loop below clears every selection, so they match
        // the flags.
        checkedCount = 0;
        checkedSize = 0;
        if (items == null) {
            return;
        }
        //初始化一次都是没有选中的
        for (FileEntry fileEntry : items) {
            if (fileEntry == null) {
                continue;
            }
            fileEntry.selected = false;
        }
    }

    /**
     * A new lambda is made for each bound frame. It only forwards the view to openBigImage.
     */
    private View.OnClickListener createClickListener() {
        return v -> openBigImage(v);
    }

    private void openBigImage(View view) {
        if (view == null || scanTask == null) {
            return;
        }
        // Binding puts the FileEntry under item_index and its flat list index under position on
        // each thumbnail frame.
        Object object = view.getTag(R.id.item_index);
        Object tag = view.getTag(R.id.position);
        if (object instanceof FileEntry) {
            String imagePath = ((FileEntry) object).name;
            File file = new File(imagePath);
            // The viewer opens only for a non-empty path that exists on disk. The position extra
            // is added only when the tag is an Integer. The request code is 2.
            if (!TextUtils.isEmpty(imagePath) && file.exists()) {
                Intent intent = new Intent(activity, FileBigImageActivity.class);
                intent.putExtra("key_file_type", scanTask.getCategoryType());
                if (tag instanceof Integer) {
                    intent.putExtra("position",
                                    ((Integer) tag).intValue());
                }
                intent.putExtra("key_from",
                                5);
                activity.startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * 列表类型转换，布局显示应该是三行的数据转换成1行数据来显示
     */
    @Override
    public int getContentItemCount() {
        // Rows are the item count divided by three, rounded up. For example, 7 items give ceil(7 /
        // 3.0) = 3 rows and 0 items give 0. A null list, or any exception, leaves the count at 0,
        // so binding never runs without items.
        int nCount = 0;
        try {
            if (items != null) {
                nCount = 3;
                nCount = (int) Math.ceil(items.size() * 1.0 / nCount);
            }
        } catch (Exception e) {
        }
        return nCount;
    }

    @Override
    public void onBindContentViewHolder(@NonNull ContentViewHolder contentHolder, int position) {
        PicCleanViewHolder holder = null;
        if (contentHolder instanceof PicCleanViewHolder) {
            holder = (PicCleanViewHolder) contentHolder;
        }
        if (holder == null) {
            return;
        }
        // Row position p covers flat indices 3p to 3p + 2. For example, with 7 items row 2 fills
        // only slot 0 with index 6, and slots 1 and 2 stay null.
        FileEntry[] fileEntryList = new FileEntry[3];
        int[] fileEntryPositionList = new int[3];
        int j = 0;
        int itemCount = items.size();
        for (int i = 3 * position; i < itemCount && j < 3; i++, j++) {
            fileEntryPositionList[j] = i;
            FileEntry fileEntry = items.get(i);
            fileEntryList[j] = fileEntry;
        }
        // A null slot is made INVISIBLE rather than GONE, so it keeps its space and the last row
        // still lines up in three columns.
        if (fileEntryList[0] != null) {
            holder.frameOne.setVisibility(View.VISIBLE);
            // size is the value this adapter shows and sums for each image.
            holder.sizeOne.setText(
                SizeFormatter.formatSize(fileEntryList[0].size));
            // The tick mark carries only the entry, and this adapter handles its clicks in onClick
            // to toggle selection.
            holder.checkOne.setTag(R.id.item_index, fileEntryList[0]);
            holder.checkOne.setOnClickListener(this);

            Uri uri;
            if (fileEntryList[0].isIgnored() && fileEntryList[0].uri != null) {
                uri = fileEntryList[0].uri;
            } else {
                uri = UriUtils3.parseUriOrEmpty("file://" + fileEntryList[0].name);
            }
            ImageLoader.loadThumbnail(activity, holder.thumbOne, uri,
                                      5.0f, false);
            // A selected picture is dimmed to 0.6 alpha and its tick mark is set selected. Both
            // are reset in the else branch because recycled holders keep the previous row's state.
            if (fileEntryList[0].selected) {
                holder.checkOne.setSelected(true);
                holder.thumbOne.setAlpha(0.6f);
            } else {
                holder.checkOne.setSelected(false);
                holder.thumbOne.setAlpha(1f);
            }
            // The frame carries both the flat index and the entry that openBigImage reads.
            holder.frameOne.setTag(R.id.position, fileEntryPositionList[0]);
            holder.frameOne.setTag(R.id.item_index, fileEntryList[0]);
            holder.frameOne.setOnClickListener(createClickListener());
        } else {
            holder.frameOne.setVisibility(View.INVISIBLE);
        }

        // The second slot follows the same steps as the first: size, thumbnail source, tick tag,
        // dimming and frame tags.
        if (fileEntryList[1] != null) {
            holder.frameTwo.setVisibility(View.VISIBLE);
            holder.sizeTwo.setText(
                SizeFormatter.formatSize(fileEntryList[1].size));
            Uri uri;
            if (fileEntryList[1].isIgnored() && fileEntryList[1].uri != null) {
                uri = fileEntryList[1].uri;
            } else {
                uri = UriUtils3.parseUriOrEmpty("file://" + fileEntryList[1].name);
            }
            ImageLoader.loadThumbnail(activity, holder.thumbTwo, uri,
                                      5.0f, false);
            holder.checkTwo.setTag(R.id.item_index, fileEntryList[1]);
            holder.checkTwo.setOnClickListener(this);
            if (fileEntryList[1].selected) {
                holder.checkTwo.setSelected(true);
                holder.thumbTwo.setAlpha(0.6f);
            } else {
                holder.checkTwo.setSelected(false);
                holder.thumbTwo.setAlpha(1f);
            }
            holder.frameTwo.setTag(R.id.position, fileEntryPositionList[1]);
            holder.frameTwo.setTag(R.id.item_index, fileEntryList[1]);
            holder.frameTwo.setOnClickListener(createClickListener());
        } else {
            holder.frameTwo.setVisibility(View.INVISIBLE);
        }

        // The third slot follows the same steps for the last index of the row.
        if (fileEntryList[2] != null) {
            holder.frameThree.setVisibility(View.VISIBLE);
            holder.sizeThree.setText(
                SizeFormatter.formatSize(fileEntryList[2].size));
            Uri uri;
            if (fileEntryList[2].isIgnored() && fileEntryList[2].uri != null) {
                uri = fileEntryList[2].uri;
            } else {
                uri = UriUtils3.parseUriOrEmpty("file://" + fileEntryList[2].name);
            }
            ImageLoader.loadThumbnail(activity, holder.thumbThree, uri,
                                      5.0f, false);
            holder.checkThree.setTag(R.id.item_index, fileEntryList[2]);
            holder.checkThree.setOnClickListener(this);
            if (fileEntryList[2].selected) {
                holder.checkThree.setSelected(true);
                holder.thumbThree.setAlpha(0.6f);
            } else {
                holder.checkThree.setSelected(false);
                holder.thumbThree.setAlpha(1f);
            }
            holder.frameThree.setTag(R.id.position, fileEntryPositionList[2]);
            holder.frameThree.setTag(R.id.item_index, fileEntryList[2]);
            holder.frameThree.setOnClickListener(createClickListener());
        } else {
            holder.frameThree.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateContentViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated from the application context with attachToRoot false, so the
        // RecyclerView does the attaching.
        View layout = LayoutInflater.from(AppContextHolder.getContext()).inflate(
            R.layout.item_pic_clean_detail, parent, false);
        return new PicCleanViewHolder(layout);
    }

    /**
     * 获取选中的item实体
     */
    public List<FileEntry> getCheckedItems() {
        // A null or empty list gives null, while a list with nothing selected gives an empty list.
        // Callers must handle both. The result is built from the selected flags, not from the
        // counters.
        if (items == null || items.size() <= 0) {
            return null;
        }
        List<FileEntry> mCheckedItems = new ArrayList<>();
        for (FileEntry fileEntry : items) {
            if (fileEntry == null) {
                continue;
            }
            if (fileEntry.selected) {
                mCheckedItems.add(fileEntry);
            }
        }
        return mCheckedItems;
    }

    /**
     * 获取被选中item的数量
     */
    public int getCheckedCount() {
        // The counter is kept up to date by onClick, setAllChecked and both removal methods, and
        // is not recounted here.
        return checkedCount;
    }

    /**
     * 设置全选或全不选
     */
    public void setAllChecked(boolean selected) {
        // An empty or null list returns early and leaves the counters as they were.
        if (items == null || items.size() <= 0) {
            return;
        }
        // The totals are rebuilt from scratch. For example, selecting all of three entries of
        // sizes 1, 2 and 3 gives a count of 3 and a size of 6, and deselecting gives 0 and 0. Null
        // entries are skipped, so the count can be lower than items.size().
        checkedCount = 0;
        checkedSize = 0;
        for (FileEntry entry : items) {
            if (entry == null) {
                continue;
            }
            entry.selected = selected;
            if (selected) {
                checkedCount++;
                checkedSize += entry.size;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取被选中item总大小
     */
    public long getCheckedSize() {
        return checkedSize;
    }

    /**
     * 删除指定路径的item
     */
    public void removeItem(String path) {
        // Removes only the first entry whose name equals the path. The scan group's index drops by
        // one and its total size by that entry's size, both floored at zero.
        if (TextUtils.isEmpty(path) || CollectionUtils.isEmpty(items)) {
            return;
        }
        FileEntry fileEntry = null;
        // An explicit iterator lets the entry be removed during the loop. The break stops the loop
        // after the first match.
        for (Iterator<FileEntry> iterator = items.iterator(); iterator.hasNext(); ) {
            FileEntry entry = iterator.next();
            if (entry == null) {
                continue;
            }
            if (TextUtils.equals(path, entry.name)) {
                fileEntry = entry;
                iterator.remove();
                break;
            }
        }
        if (fileEntry == null) {
            return;
        }
        if (scanTask != null) {
            scanTask.picCount = Math.max(0, scanTask.picCount - 1);
            long currentSize = scanTask.getTotalSize();
            long newSize = Math.max(0, currentSize - fileEntry.size);
            scanTask.setTotalSize(newSize);
        }
        // The counters change only when the removed entry was ticked, and neither drops below
        // zero.
        if (fileEntry.selected) {
            // 更新选中条目大小
            checkedSize = Math.max(0, checkedSize - fileEntry.size);
            // 更新选中条目个数
            checkedCount = Math.max(0, --checkedCount);
        }
        notifyDataSetChanged();
    }

    /**
     * 删除指定的item
     */
    public void removeItems(List<FileEntry> removeItems) {
        if (removeItems == null || removeItems.size() <= 0) {
            return;
        }
        // The caller's removeItems list is emptied after the loop, so callers should not reuse it.
        if (items == null || items.size() <= 0) {
            return;
        }
        // 清理数量
        int clearCount = 0;
        // 清理大小
        long clearSize = 0;
        // Matching uses contains, so equality on FileEntry decides which entries go. Each removed
        // entry lowers the group's index by one and its total by its size.
        for (Iterator<FileEntry> iterator = items.iterator(); iterator.hasNext(); ) {
            FileEntry delItemEntity = iterator.next();
            if (delItemEntity == null) {
                continue;
            }
            if (removeItems.contains(delItemEntity)) {
                iterator.remove();
                clearCount++;
                clearSize += delItemEntity.size;
            }
        }
        removeItems.clear();
        if (scanTask != null) {
            // 修改总数
            scanTask.picCount -= clearCount;
            if (scanTask.picCount <= 0) {
                scanTask.picCount = 0;
            }
            // 修改清理大小
            long currentSize = scanTask.getTotalSize() - clearSize;
            if (currentSize < 0) {
                currentSize = 0;
            }
            scanTask.setTotalSize(currentSize);
        }
        // Both checked counters are set back to zero, whatever selected flags the remaining
        // entries still have.
        checkedSize = 0;
        checkedCount = 0;
        notifyDataSetChanged();
    }

    public void setOnItemCheckChangeListener(OnItemCheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    public boolean isAllChecked() {
        // A non-null empty list with a count of zero counts as all checked. Null entries are never
        // counted, so a list that holds nulls can never reach true.
        return items != null && checkedCount == items.size();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Only tick marks carry a FileEntry and this adapter as their listener, so thumbnail taps
        // never reach this method.
        Object object = view.getTag(R.id.item_index);
        if (object instanceof FileEntry) {
            FileEntry fileEntry = (FileEntry) object;
            // Each tap flips the entry and moves both counters by one entry and its size.
            // The listener hears of the change before the list is redrawn.
            fileEntry.selected = !fileEntry.selected;
            // Unlike the removal methods, the decrement here is not clamped at zero.
            if (fileEntry.selected) {
                // 更新选中条目大小
                checkedSize += fileEntry.size;
                // 更新选中条目个数
                checkedCount++;
            } else {
                // 更新选中条目大小
                checkedSize -= fileEntry.size;
                // 更新选中条目个数
                checkedCount--;
            }
            if (checkChangeListener != null) {
                checkChangeListener.onChange();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The callback has no arguments. Listeners read the new state through getCheckedCount,
     * getCheckedSize or isAllChecked.
     */
    public interface OnItemCheckChangeListener {
        void onChange();
    }

    /**
     * Each row has three column slots, and each slot has a frame, a thumbnail, a tick mark and a
     * size label.
     */
    public static class PicCleanViewHolder extends ContentViewHolder {
        public ImageView thumbOne, thumbTwo, thumbThree;
        public ImageView checkOne, checkTwo, checkThree;
        public TextView sizeOne, sizeTwo, sizeThree;
        public FrameLayout frameOne, frameTwo, frameThree;

        public PicCleanViewHolder(@NonNull View itemView) {
            super(itemView);
            // The sdv0 to sdv2, iv_selected and fl0 to fl2 ids map in order to slots one, two and
            // three, which binding fills from indices 3p, 3p + 1 and 3p + 2.
            thumbOne = itemView.findViewById(R.id.sdv0);
            thumbTwo = itemView.findViewById(R.id.sdv1);
            thumbThree = itemView.findViewById(R.id.sdv2);
            checkOne = itemView.findViewById(R.id.iv_selected_one);
            checkTwo = itemView.findViewById(R.id.iv_selected_two);
            checkThree = itemView.findViewById(R.id.iv_selected_three);
            sizeOne = itemView.findViewById(R.id.tv_size_one);
            sizeTwo = itemView.findViewById(R.id.tv_size_two);
            sizeThree = itemView.findViewById(R.id.tv_size_three);
            frameOne = itemView.findViewById(R.id.fl0);
            frameTwo = itemView.findViewById(R.id.fl1);
            frameThree = itemView.findViewById(R.id.fl2);
        }
    }
}
