/*
 * Works on video cache groups stored under the external storage root. It checks whether a group
 * can be previewed, lists the non-empty files in a previewable group's directories and arranges
 * them in rows of three. It also deletes lists of paths and measures sizes, and deletion and
 * sizing both walk directories recursively under the same depth limit. loadCacheGroup and
 * deletePaths return without touching any file when external storage is not mounted.
 */
package com.app.core;

import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.mode.VideoCache;
import com.melrevik.libclean.mode.VideoCacheChild;
import com.melrevik.libclean.mode.VideoCacheGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoCacheUtils {

    private static final int CAN_PREVIEW = 1;
    /**
     * Recursion limit for deleteRecursively and computeSize: a call made with depth 11 or more
     * returns without touching its file.
     */
    private static final int MAX_DEPTH = 10;

    /**
     * A group is previewable only when its canPreview field equals 1; a null group is not
     * previewable.
     */
    public static boolean canPreview(VideoCacheGroup cacheGroup) {
        return null != cacheGroup && cacheGroup.canPreview == CAN_PREVIEW;
    }

    public static VideoCacheGroup loadCacheGroup(VideoCacheGroup cacheGroup) {
        // paths 不存在，无需加载
        if (null == cacheGroup
                || null == cacheGroup.paths
                || cacheGroup.paths.size() <= 0
                || cacheGroup.totalSize == 0) {
            return null;
        }
        // A group is also returned as null when storage is not mounted, the same result as for an
        // empty group.
        final String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }
        final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        final boolean canPreview = canPreview(cacheGroup);
        final List<VideoCache> videoCacheList = new ArrayList<>();
        for (String path : cacheGroup.paths) {
            // The path is appended to the root with no separator added, so the joined path is
            // correct only if path begins with one.
            File file = new File(root + path);
            // Only files directly inside each directory are collected, and only for previewable
            // groups; other groups come back with their child list untouched.
            if (canPreview && file.exists() && file.isDirectory()) {
                final File[] files = file.listFiles();
                if (null != files && files.length > 0) {
                    for (File subFile : files) {
                        if (null != subFile
                                && subFile.exists()
                                && subFile.isFile()
                                && subFile.length() > 0) {
                            VideoCache videoCache = new VideoCache();
                            videoCache.path = subFile.getAbsolutePath();
                            videoCache.size = subFile.length();
                            videoCache.isSelected = true;
                            videoCache.lastModified = subFile.lastModified();
                            videoCacheList.add(videoCache);
                        }
                    }
                }
            }
        }
        // When no files are found, videoCacheChildList keeps whatever value it already had.
        if (videoCacheList.size() > 0) {
            cacheGroup.videoCacheChildList = groupIntoChildren(videoCacheList);
        }

        return cacheGroup;
    }

    public static void deleteRecursively(File file, int depth) {
        // depth is compared before it is incremented, so the starting file is checked at depth 0
        // and its children receive depth + 1.
        if (null == file || !file.exists() || depth++ > MAX_DEPTH) {
            return;
        }
        if (file.isDirectory()) {
            final File[] childrenFiles = file.listFiles();
            if (null == childrenFiles || childrenFiles.length <= 0) {
                file.delete();
                return;
            } else {
                for (File childFile : childrenFiles) {
                    deleteRecursively(childFile, depth);
                }
            }
            // The directory is listed again and removed only if every child was deleted; anything
            // beyond the depth limit keeps it in place.
            File[] files = file.listFiles();
            if (null == files || files.length <= 0) {
                file.delete();
            }
        } else {
            file.delete();
        }
    }

    public static void deletePaths(List<String> pathList) {
        if (null == pathList || pathList.size() <= 0) {
            return;
        }
        final String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return;
        }
        final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (TextUtils.isEmpty(root)) {
            return;
        }
        for (String path : pathList) {
            if (TextUtils.isEmpty(path)) continue;
            File file = new File(root + path);
            if (!file.exists()) {
                continue;
            }
            deleteRecursively(file, 0);
        }
    }

    public static List<VideoCacheChild> groupIntoChildren(List<VideoCache> cacheList) {
        if (null == cacheList || cacheList.size() <= 0) {
            return null;
        }
        // Sorts the caller's own list in place, by VideoCache's natural order, before grouping.
        Collections.sort(cacheList);
        final List<VideoCacheChild> cacheChildList = new ArrayList<>();
        final int totalSize = cacheList.size();
        VideoCache videoCache;
        VideoCacheChild cacheChild;
        int index = 0;
        // Each pass fills one row of up to three. For 7 caches the rows hold 3, 3 and 1, leaving
        // videoCache2 and videoCache3 unset in the last row.
        while (index < totalSize) {
            cacheChild = new VideoCacheChild();
            cacheChildList.add(cacheChild);

            videoCache = cacheList.get(index);
            cacheChild.videoCache1 = videoCache;

            index += 1;
            if (index < totalSize) {
                videoCache = cacheList.get(index);
                cacheChild.videoCache2 = videoCache;
            }

            index += 1;
            if (index < totalSize) {
                videoCache = cacheList.get(index);
                cacheChild.videoCache3 = videoCache;
            }

            index += 1;
        }

        return cacheChildList;
    }

    /**
     * Sums the file lengths beneath file. Directories add nothing themselves, and an empty or
     * unreadable directory counts as 0.
     */
    public static long computeSize(File file, int depth) {
        long size = 0;
        if (null == file || !file.exists() || depth++ > MAX_DEPTH) {
            return size;
        }
        if (file.isDirectory()) {
            final File[] childrenFiles = file.listFiles();
            if (null == childrenFiles || childrenFiles.length <= 0) {
                return size;
            } else {
                for (File childFile : childrenFiles) {
                    size += computeSize(childFile, depth);
                }
            }
        } else {
            size += file.length();
        }
        return size;
    }
}
