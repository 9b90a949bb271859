/*
 * Reads a group whose children are lists of file entries, walking them list by list and then entry
 * by entry and skipping null lists and null entries. The readers give up to four preview URIs, a
 * total entry count, and a flat list of named entries with the position of a given name. getUris
 * and getItemCount walk a copy of modes, while collectItemsAndFindIndex walks modes itself.
 * picCount starts at zero here and is not derived from the entries.
 */
package com.app.core;

import android.net.Uri;
import android.text.TextUtils;

import com.melrevik.libclean.tencent.model.ListDataMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组 每个分类下还有多个子类
 *
 */
public class CategoryGroup extends CategoryDetailData {
    public int picCount;

    public CategoryGroup(String groupName, int groupId) {
        // The name is also the group's title, which the compress page and the detail page read.
        super(groupName, 0L, groupId, groupName, "");
        picCount = 0;
    }

    @Override
    public Uri[] getUris() {
        // Four slots; a slot that is not filled stays null, so callers get a length-4 array even
        // for an empty group.
        Uri[] uris = new Uri[4];

        if (modes == null) {
            return uris;
        }

        int count = 0;
        ArrayList<ListDataMode> cloneChildren = new ArrayList<>(modes);
        if (cloneChildren.size() > 0) {
            for (ListDataMode childListData : cloneChildren) {
                // count reaches at most 4: with lists of 3 and 2 entries, the first list fills
                // slots 0 to 2, the second fills slot 3, and then both loops stop.
                if (count > 3) {
                    break;
                }

                if (childListData == null) {
                    continue;
                }

                List<FileEntry> items = childListData.getItems();
                if (items == null || items.size() == 0) {
                    continue;
                }

                for (FileEntry fileEntry : items) {
                    if (count > 3) {
                        break;
                    }

                    if (fileEntry == null) {
                        continue;
                    }

                    if (fileEntry.isIgnored() && fileEntry.uri != null) {
                        uris[count++] = fileEntry.uri;
                        continue;
                    }

                    if (TextUtils.isEmpty(fileEntry.name)) {
                        continue;
                    }

                    uris[count++] = UriUtils.parseUri("file://" + fileEntry.name);
                }
            }
        }

        return uris;
    }

    @Override
    public boolean isSupportsRanges() {
        return false;
    }

    public int getItemCount() {
        if (modes == null) {
            return 0;
        }

        int itemCount = 0;

        ArrayList<ListDataMode> cloneChildren = new ArrayList<>(modes);
        if (cloneChildren.size() > 0) {
            for (ListDataMode childListData : cloneChildren) {
                if (childListData != null && childListData.getItems() != null) {
                    itemCount += childListData.getItems().size();
                }
            }
        }

        return itemCount;
    }

    public int getPicCount() {
        return picCount;
    }

    /**
     * Clears pathList and refills it with every non-null entry that has a name, then returns the
     * pathList position of the last entry whose name equals path; returns -1 when pathList or
     * modes is null or nothing matches.
     */
    public int collectItemsAndFindIndex(String path, List<FileEntry> pathList) {
        if (pathList == null) {
            return -1;
        }

        pathList.clear();

        int index = -1;
        // Position of the last item whose name equals path
        int foundIndex = -1;

        if (modes == null) {
            return foundIndex;
        }

        for (ListDataMode chileListData : modes) {
            if (chileListData == null) {
                continue;
            }

            if (chileListData.getItems() != null && chileListData.getItems().size() > 0) {
                for (FileEntry fileInfo : chileListData.getItems()) {
                    if (fileInfo != null && !TextUtils.isEmpty(fileInfo.name)) {
                        pathList.add(fileInfo);
                        index++;

                        if (fileInfo.name.equals(path)) {
                            foundIndex = index;
                        }
                    }
                }
            }
        }

        return foundIndex;
    }
}
