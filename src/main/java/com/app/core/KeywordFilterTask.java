/*
 * Walks the scan items once and puts each match into resultMap, tagged with taskId. Ignored items
 * that have a uri are taken as they are; other items are taken when their name contains a
 * blacklist keyword and is not in the whitelist. A null resultMap or a null or empty item list
 * makes execute do nothing.
 */
package com.app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 按关键字和白名单筛选扫描项
 */
public class KeywordFilterTask extends BaseFileTask {
    /**
     * 接收结果
     */
    private final BaseDataFactory<?, ?> resultMap;
    /**
     * 扫描项
     */
    private final List<FileEntry> items;
    //白名单列表
    private final ArrayList<String> whitelist;
    //黑名单列表
    private final ArrayList<String> keywords;


    /**
     * @param context 上下文容器
     * @param taskId 任务id
     * @param resultMap 接收结果
     * @param items 输入数据
     * @param whitelist 白名单列表
     * @param keywords 关键字黑名单
     */
    public KeywordFilterTask(@NonNull TaskContext<?> context, int taskId, BaseDataFactory<?, ?> resultMap, List<FileEntry> items, ArrayList<String> whitelist, ArrayList<String> keywords) {
        super(context, taskId);
        this.resultMap = resultMap;
        this.items = items;
        this.whitelist = whitelist;
        this.keywords = keywords;

    }

    /**
     * 判断是否含有关键字
     *
     * @param name 判断项
     */
    private boolean containsKeyword(String name) {
        if (keywords == null || TextUtils.isEmpty(name) || keywords.size() == 0) {
            return false;
        }

        for (String key : keywords) {
            // Case-insensitive substring match, and empty keywords are skipped. Example: key
            // "Cache" matches name "AppCache.tmp" because "appcache.tmp" contains "cache".
            if (!TextUtils.isEmpty(key) && name.toLowerCase().contains(key.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否属于白名单
     *
     * @param name 判断项
     */
    private boolean inWhitelist(String name) {
        if (whitelist != null && whitelist.size() != 0) {
            if (!TextUtils.isEmpty(name)) {
                // Unlike the keyword check, this is an exact, case-sensitive match, so a whitelist
                // entry "AppCache.tmp" does not exempt an item named "appcache.tmp".
                return whitelist.contains(name);
            }
        }
        return false;
    }


    @Override
    public void execute() {
        if (resultMap == null || items == null || items.size() == 0) {
            return;
        }
        for (FileEntry item : items) {
            if (item == null) continue;

            // Ignored entries skip both lists only when uri is set; an ignored entry without a uri
            // falls through to the keyword test.
            if (item.isIgnored() && null != item.uri) {
                resultMap.put(item, taskId);
            } else {
                if (containsKeyword(item.name) && !inWhitelist(item.name)) {
                    resultMap.put(item, taskId);
                }
            }
        }
    }
}
