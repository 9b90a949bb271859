/*
 * Junk collection for unneeded APK files, holding them in the inherited children list and size
 * total. removeDuplicateApks scans the APK children and, for a repeated package and version, caps
 * a later copy's type at 4 while leaving the list unchanged, so it affects grouping when run
 * before filterAndSortApks. filterAndSortApks empties the list except for entries whose path
 * matches the given packages, then appends the rest back grouped by type in a fixed order, largest
 * first within each group. createGroup wraps the result in a named JunkGroup, or returns null when
 * there are no children.
 */
package com.app.core;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkGroup;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 无用安装包数据
 */
public class UnusedApkJunkGroup extends AbstractJunkCollection {

    public static final String UNUSED_APK_GROUP_NAME = "无用安装包";

    @Override
    protected void onReset() {
    }

    /**
     * 增加apk的唯一性过滤
     */
    private void addUniqueApk(ApkData apkData, ArrayMap<String, ApkData> treeMap) {
        if (apkData == null || treeMap == null) {
            return;
        }
        // The key is package name plus version code, e.g. "com.x" and 12 give "com.x12"; without a
        // package name the hash of the APK path is used, so such files match only when their paths
        // hash the same.
        String key;
        if (TextUtils.isEmpty(apkData.mPackageName)) {
            key = String.valueOf(apkData.mApkPath.hashCode());
        } else {
            key = apkData.mPackageName + apkData.mVersionCode;
        }
        if (!treeMap.containsKey(key)) {
            treeMap.put(key, apkData);
        } else if (apkData.mType > 4) {
            apkData.mType = 4;
        }
    }

    /**
     * apk去重
     */
    public void removeDuplicateApks() {
        if (children == null || children.size() <= 0) {
            return;
        }
        // The map is local, so uniqueness is tracked only within one call.
        ArrayMap<String, ApkData> treeMap = new ArrayMap<>();
        for (JunkChild junkChild : children) {
            if (junkChild instanceof JunkChildApk) {
                //转换成ApkData
                ApkData apkData = ((JunkChildApk) junkChild).mApkData;
                addUniqueApk(apkData, treeMap);
            }
        }
    }

    /**
     * 按类型分组，组内按大小从大到小重新排列；路径匹配给定集合的项保留在原位置
     **/
    public void filterAndSortApks(List<FileEntry> installPackages) {
        if (children == null || children.size() == 0) {
            return;
        }
        LinkedList<JunkChildApk> uninstallApks = new LinkedList<>();
        LinkedList<JunkChildApk> oldApks = new LinkedList<>();
        LinkedList<JunkChildApk> wxApks = new LinkedList<>();
        LinkedList<JunkChildApk> qqApks = new LinkedList<>();
        LinkedList<JunkChildApk> douyinApks = new LinkedList<>();
        LinkedList<JunkChildApk> uuzuApks = new LinkedList<>();
        LinkedList<JunkChildApk> uuyyApks = new LinkedList<>();

        for (Iterator<JunkChild> iterator = children.iterator(); iterator.hasNext(); ) {
            JunkChild junkChild = iterator.next();
            if (junkChild instanceof JunkChildApk) {
                JunkChildApk junkChildApk = (JunkChildApk) junkChild;
                ApkData apkData = junkChildApk.mApkData;
                if (apkData != null) {
                    // Matching entries skip the remove below and stay where they were, ahead of
                    // the appended groups.
                    if (AppCheckUtils.matchesAnyPackage(apkData.mApkPath, installPackages)) {
                        continue;
                    }
                    int type = apkData.mType;
                    // Types 1 to 8 pick a group, with 3 and 8 sharing wxApks; any other type falls
                    // to default and is not added back.
                    switch (type) {
                        case 1:
                            uninstallApks.add(junkChildApk);
                            break;
                        case 2:
                            oldApks.add(junkChildApk);
                            break;
                        case 3:
                        case 8:
                            wxApks.add(junkChildApk);
                            break;
                        case 4:
                            qqApks.add(junkChildApk);
                            break;
                        case 5:
                            douyinApks.add(junkChildApk);
                            break;
                        case 6:
                            uuzuApks.add(junkChildApk);
                            break;
                        case 7:
                            uuyyApks.add(junkChildApk);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Reached by every child not kept above, including non-APK children and those with
            // null ApkData, which are not added back.
            iterator.remove();
        }
        Comparator<JunkChildApk> comparator = new Comparator<JunkChildApk>() {
            /**
             * 从大到小的顺序排列
             **/
            @Override
            public int compare(JunkChildApk apk, JunkChildApk apk2) {
                if (apk == null || apk2 == null) {
                    return 0;
                }
                // Descending by size; equal sizes return 0, and Collections.sort is stable, so
                // ties keep their original order.
                if (apk.size > apk2.size) {
                    return -1;
                }
                if (apk.size == apk2.size) {
                    return 0;
                }
                return 1;
            }
        };
        //挑完了以后， 按照大小排序.
        Collections.sort(uninstallApks, comparator);
        Collections.sort(oldApks, comparator);
        Collections.sort(wxApks, comparator);
        Collections.sort(qqApks, comparator);
        Collections.sort(douyinApks, comparator);
        Collections.sort(uuzuApks, comparator);
        Collections.sort(uuyyApks, comparator);

        // Groups are appended after the kept entries in this order: type 1, 2, 3 and 8, 4, 5, 6,
        // 7.
        children.addAll(uninstallApks);
        children.addAll(oldApks);
        children.addAll(wxApks);
        children.addAll(qqApks);
        children.addAll(douyinApks);
        children.addAll(uuzuApks);
        children.addAll(uuyyApks);
    }

    @Override
    public JunkGroup createGroup() {
        // Null or empty children gives null rather than an empty group.
        if (children != null && children.size() > 0) {
            JunkGroup group = new JunkGroup();
            group.setName(UNUSED_APK_GROUP_NAME);
            group.setSize(totalSize);
            group.setChildrenItems(children);
            return group;
        }
        return null;
    }
}
