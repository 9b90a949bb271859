/*
 * Builds the grouped function menu and keeps a "recently used" list stored as JSON in
 * SharedPrefs2. saveRecent loads that list, drops one stale or same-type entry, appends the tapped
 * item stamped with the current time and writes the list back. getMenuGroups puts the filtered,
 * newest-first recent items ahead of the fixed groups from buildMenuGroups. Both paths read the
 * stored JSON through loadRecentList, so the key and the element type must stay in step.
 */
package com.app.core;

import com.google.gson.reflect.TypeToken;
import com.zenretec.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CleanMenuHelper {
    private static final String RECENT_KEY = "key_deep_optimize_recent_used";
    /**
     * Three days, which is 259,200,000 ms; older recents are dropped when read.
     */
    private static final long RECENT_EXPIRY_MS = TimeUnit.DAYS.toMillis(3);
    /**
     * Applied when reading; saveRecent does not trim the stored list.
     */
    private static final int MAX_RECENT = 4;

    public static void saveRecent(FuncItem item) {
        if (item == null) {
            return;
        }
        List<FuncItem> recentList = loadRecentList();
        // Callers of loadRecentList check for null, so start from an empty list here.
        if (recentList == null) {
            recentList = new ArrayList<>();
        }
        // 删除第一个空项或相同type的项
        if (!recentList.isEmpty()) {
            // Removes at most one entry: the first that is null or has the new item's type. The
            // break right after remove is required, because continuing a for-each over an
            // ArrayList after removing from it throws ConcurrentModificationException.
            for (FuncItem it : recentList) {
                if (it == null || it.type == item.type) {
                    recentList.remove(it);
                    break;
                }
            }
        }
        // The passed item itself is changed, so the caller's object now has enabled=false and the
        // save time. That timestamp is what getRecentItems sorts and expires by.
        item.enabled = false;
        item.lastUseTimestamp = System.currentTimeMillis();
        recentList.add(item);
        // 保存最近使用列表
        SharedPrefs2.putDefaultAndCommit(RECENT_KEY, JsonUtils.toJson(recentList));
    }

    /**
     * 功能项
     */
    private static LinkedHashMap<String, List<FuncItem>> buildMenuGroups() {
        // LinkedHashMap keeps insertion order, so groups appear in the order they are put here,
        // and items appear in list order.
        LinkedHashMap<String, List<FuncItem>> groups = new LinkedHashMap<>();

        // 清理加速
        List<FuncItem> gCleanSpeedup = new ArrayList<>();
        // Every title is read from ActivityTracker2.getContext(), so a context must be available
        // when the menu is built. saveRecent de-duplicates recents by FuncItem.type.
        gCleanSpeedup.add(new FuncItem(2, ActivityTracker2.getContext().getString(R.string.wechat_clean)));
        gCleanSpeedup.add(new FuncItem(11, ActivityTracker2.getContext().getString(R.string.wifi_scan_title), false));
        gCleanSpeedup.add(new FuncItem(28, ActivityTracker2.getContext().getString(R.string.net_speedup), false));
        gCleanSpeedup.add(new FuncItem(3, ActivityTracker2.getContext().getString(R.string.clear_over_tool_apk_clean_title)));
        gCleanSpeedup.add(new FuncItem(23, ActivityTracker2.getContext().getString(R.string.notification_clean)));
        gCleanSpeedup.add(new FuncItem(9, ActivityTracker2.getContext().getString(R.string.qq_clean)));
        gCleanSpeedup.add(new FuncItem(32, ActivityTracker2.getContext().getString(R.string.big_file_clean), true, true));
        gCleanSpeedup.add(new FuncItem(15, ActivityTracker2.getContext().getString(R.string.deep_clean)));
        gCleanSpeedup.add(new FuncItem(12, ActivityTracker2.getContext().getString(R.string.home_patch_clean)));
        gCleanSpeedup.add(new FuncItem(4, ActivityTracker2.getContext().getString(R.string.video_clean)));
        gCleanSpeedup.add(new FuncItem(6, ActivityTracker2.getContext().getString(R.string.pic_clean)));
        gCleanSpeedup.add(new FuncItem(39, ActivityTracker2.getContext().getString(R.string.empty_dir_clean)));
        gCleanSpeedup.add(new FuncItem(40, ActivityTracker2.getContext().getString(R.string.root_dir_clean)));
        groups.put(ActivityTracker2.getContext().getString(R.string.clean_speedup), gCleanSpeedup);

        // 便捷生活
        List<FuncItem> gConvenience = new ArrayList<>();
        gConvenience.add(new FuncItem(35, ActivityTracker2.getContext().getString(R.string.length_measurement), false));
        gConvenience.add(new FuncItem(36, ActivityTracker2.getContext().getString(R.string.vibration_dedusting), false));
        gConvenience.add(new FuncItem(37, ActivityTracker2.getContext().getString(R.string.kinship_calc), false));
        gConvenience.add(new FuncItem(38, ActivityTracker2.getContext().getString(R.string.noise_calc), false));
        groups.put(ActivityTracker2.getContext().getString(R.string.convenient_life), gConvenience);

        // 手机体检
        List<FuncItem> gPhoneCheckup = new ArrayList<>();
        gPhoneCheckup.add(new FuncItem(10, ActivityTracker2.getContext().getString(ex.f.R.string.virus_clean)));
        gPhoneCheckup.add(new FuncItem(7, ActivityTracker2.getContext().getString(R.string.cpu_cool)));
        gPhoneCheckup.add(new FuncItem(18, ActivityTracker2.getContext().getString(R.string.lag_optimize_clean), false));
        gPhoneCheckup.add(new FuncItem(8, ActivityTracker2.getContext().getString(R.string.resident_notification_super_power)));
        gPhoneCheckup.add(new FuncItem(13, ActivityTracker2.getContext().getString(R.string.privacy_traces_clean)));
        gPhoneCheckup.add(new FuncItem(34, ActivityTracker2.getContext().getString(R.string.security_check), true, false));
        gPhoneCheckup.add(new FuncItem(14, ActivityTracker2.getContext().getString(R.string.privacy_leakage_check)));
        groups.put(ActivityTracker2.getContext().getString(R.string.phone_checkup), gPhoneCheckup);

        // 效率工具
        List<FuncItem> gEfficiencyTools = new ArrayList<>();
        gEfficiencyTools.add(new FuncItem(29,ActivityTracker2.getContext().getString(ex.f.R.string.compress_images),true));
        gEfficiencyTools.add(new FuncItem(19, ActivityTracker2.getContext().getString(R.string.retrieve_images), true));
        gEfficiencyTools.add(new FuncItem(24, ActivityTracker2.getContext().getString(R.string.install_manager), false));
        gEfficiencyTools.add(new FuncItem(25, ActivityTracker2.getContext().getString(ex.f.R.string.application_deceive), false));
        gEfficiencyTools.add(new FuncItem(33, ActivityTracker2.getContext().getString(R.string.battery_optimize), true, false));
        groups.put(ActivityTracker2.getContext().getString(R.string.efficiency_tools), gEfficiencyTools);
        return groups;
    }

    public static LinkedHashMap<String, List<FuncItem>> getMenuGroups() {
        // A new map on each call. The recent group, when non-empty, is inserted first so it leads;
        // putAll then appends the fixed groups in their built order.
        LinkedHashMap<String, List<FuncItem>> groups = new LinkedHashMap<>();
        //先添加最近使用的
        List<FuncItem> recentItems = getRecentItems();
        if (recentItems != null && !recentItems.isEmpty()) {
            // getRecentItems runs again here, re-reading and re-filtering the stored JSON, and
            // this second result is the one put in the map.
            groups.put(ActivityTracker2.getContext().getString(R.string.used_recently), getRecentItems());
        }
        groups.putAll(buildMenuGroups());
        return groups;
    }

    /**
     * 最多4个最近使用的
     */
    private static List<FuncItem> getRecentItems() {
        List<FuncItem> list = loadRecentList();
        if (list == null) {
            return new ArrayList<>();
        }

        long now = System.currentTimeMillis();
        // Drops null entries and any entry last used more than RECENT_EXPIRY_MS ago. For example,
        // an item used 3 days and 1 ms ago is removed, while one used exactly 3 days ago stays,
        // because the test is strictly greater. The i-- re-checks the index that the next element
        // shifted into.
        for (int i = 0; i < list.size(); i++) {
            FuncItem item = list.get(i);
            if (item == null || now - item.lastUseTimestamp > RECENT_EXPIRY_MS) {
                list.remove(item);
                i--;
            }
        }

        // Sorts newest first by lastUseTimestamp. Nulls would sort last, though the loop above has
        // already removed them.
        Collections.sort(list, new Comparator<FuncItem>() {
            @Override
            public int compare(FuncItem o1, FuncItem o2) {
                if (o1 == null && o2 == null) {
                    return 0;
                }
                if (o1 == null) {
                    return 1;
                }
                if (o2 == null) {
                    return -1;
                }
                return Long.compare(o2.lastUseTimestamp, o1.lastUseTimestamp);
            }
        });
        // Returns at most MAX_RECENT items; for example, 6 surviving items give the 4 newest.
        // subList is a view backed by the loaded list, not a copy.
        return list.size() > MAX_RECENT ? list.subList(0, MAX_RECENT) : list;
    }

    private static List<FuncItem> loadRecentList() {
        String json = SharedPrefs2.get(RECENT_KEY, "");
        // The anonymous TypeToken subclass captures the generic List<FuncItem> type, so the JSON
        // elements deserialize as FuncItem.
        Type listType = new TypeToken<List<FuncItem>>() {}.getType();
        return (List<FuncItem>) JsonUtils.fromJsonType(json, listType);
    }
}
