/*
 * Shared scan-result logic over a TencentContent of DownloadTask items. addToAgeGroup files each
 * FileEntry into one of four age-bucket ListDataModes inside a CategoryDetailData and keeps its
 * byte totals. orderAgeGroups then sorts every bucket newest first and puts the buckets in a fixed
 * oldest-to-newest order. getFiles and getItem walk content's items, while getSize and valid
 * report on content and treat null as empty.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.TencentContent;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("rawtypes")
public abstract class CleanItem implements IScanResult<FileEntry> {
    /**
     * Null means nothing is loaded: getSize gives 0, valid gives false, and getFiles and getItem
     * give null.
     */
    protected TencentContent content;

    /**
     * Newer modifiedTime sorts first, nulls last. Equal times give 0, so the stable sort keeps
     * their order.
     */
    private static int compareByDate(FileEntry o1, FileEntry o2) {
        if (o1 != null && (o2 == null || o1.modifiedTime > o2.modifiedTime)) {
            return -1;
        }
        return  (o2 != null && (o1 == null || o1.modifiedTime < o2.modifiedTime))? 1:0;
    }

    /**
     * Sorts in place through compareByDate, newest first; a null or empty list is left as it is.
     */
    protected void sortByDate(List<FileEntry> list) {
        if (list == null || list.size() == 0)
            return ;

        Collections.sort(list, (o1, o2) -> compareByDate(o1, o2));
    }

    /**
     * Only the input is lower-cased, so suffixes must already be lower case: "IMG.JPG" matches
     * {".jpg"} but not {".JPG"}. An empty input gives false; a null or empty suffix array gives
     * true.
     */
    protected boolean endsWithAny(String string, String[] suffixes) {
        if (TextUtils.isEmpty(string)) {
            return false;
        } else if (suffixes != null && suffixes.length != 0) {
            String lowerCaseString = string.toLowerCase(Locale.CHINA);
            for (String s : suffixes) {
                if (lowerCaseString.endsWith(s)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }

    }

    /**
     * Nothing happens for null data, a null file, or a size of 0 or less. A missing bucket is
     * created, unselected, with its lookup string as its title.
     */
    protected void addToAgeGroup(FileEntry file, CategoryDetailData data) {
        if (data == null || file == null || file.size <= 0L)
            return ;

        // The thresholds are 180, 90 and 30 days in ms (180 × 86,400,000 = 15,552,000,000). The
        // checks are strict, so a file exactly 30 days old, or one dated in the future, lands in
        // the newest bucket.
        long age = System.currentTimeMillis() - file.modifiedTime;
        if (age > 15552000000L) { // > 6 months
            ListDataMode mode = data.findModeById("6个月前");
            if (mode == null) {
                mode = new ListDataMode();
                mode.setTitle("6个月前");
                mode.setSelected(false);
                mode.addItem(file);
                data.addMode(mode);
            } else {
                mode.addItem(file);
            }
        } else if (age > 7776000000L) { // > 3 months
            ListDataMode mode = data.findModeById("3个月前");
            if (mode == null) {
                mode = new ListDataMode();
                mode.setTitle("3个月前");
                mode.setSelected(false);
                mode.addItem(file);
                data.addMode(mode);
            } else {
                mode.addItem(file);
            }
        } else if (age > 2592000000L) { // > a month
            ListDataMode mode = data.findModeById("1个月前");
            if (mode == null) {
                mode = new ListDataMode();
                mode.setTitle("1个月前");
                mode.setSelected(false);
                mode.addItem(file);
                data.addMode(mode);
            } else {
                mode.addItem(file);
            }
        } else {
            ListDataMode mode = data.findModeById("1个月内");
            if (mode == null) {
                mode = new ListDataMode();
                mode.setTitle("1个月内");
                mode.setSelected(false);
                mode.addItem(file);
                data.addMode(mode);
            } else {
                mode.addItem(file);
            }
        }

        // Both counters get one running sum built from totalBytes: a total of 1000 plus a 200-byte
        // file sets each to 1200.
        long downloaded = data.getTotalBytes() + file.size;
        data.setDownloadedBytes(downloaded);
        data.setTotalBytes(downloaded);
    }

    /**
     * Returns the items of the first CategoryDetailData of this category that holds a mode with
     * this id; a category match without that id is passed over. Gives null for an empty id, no
     * content or items, or no match.
     */
    public List<FileEntry> getFiles(int category, String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        TencentContent content = this.content;
        if (content == null) {
            return null;
        }
        List<DownloadTask> items = content.getItems();
        if (items == null || items.size() <= 0) {
            return null;
        }

        for (DownloadTask po : items) {
            if (po != null && category == po.getCategoryType()
                    && po instanceof CategoryDetailData) {
                ListDataMode data = ((CategoryDetailData) po).findModeById(id);
                if (data != null) {
                    return data.getItems();
                }
            }
        }

        return null;
    }

    public DownloadTask getItem(int which) {
        if (content == null || content.getItems() == null ||
                content.getItems().size() <= which || which < 0) {
            return null;
        }

        return content.getItems().get(which);
    }

    public TencentContent getContent() {
        return content;
    }

    /**
     * Null entries, modes with other titles, and all but the last mode of a repeated title are
     * dropped. The list is cleared and refilled, so it must be mutable.
     */
    protected void orderAgeGroups(CategoryDetailData data) {
        if (data == null) {
            return;
        }
        List<ListDataMode> modes = data.getModes();
        if (modes == null || modes.size() <= 0) {
            return;
        }
        ListDataMode[] groups = new ListDataMode[4];
        for (ListDataMode mode : modes) {
            if (mode == null) {
                continue;
            }

            List<FileEntry> items = mode.getItems();
            sortByDate(items);

            if ("6个月前".equals(mode.getTitle())) {
                groups[0] = mode;
                continue;
            }

            if ("3个月前".equals(mode.getTitle())) {
                groups[1] = mode;
                continue;
            }

            if ("1个月前".equals(mode.getTitle())) {
                groups[2] = mode;
                continue;
            }

            if ("1个月内".equals(mode.getTitle())) {
                groups[3] = mode;
                continue;
            }
        }

        modes.clear();
        for (ListDataMode mode : groups) {
            if (mode != null) {
                modes.add(mode);
            }
        }
    }

    @Override
    public long getSize() {
        return content == null ? 0L : content.getTotalSize();
    }

    @Override
    public boolean valid() {
        return this.content != null;
    }
}
