/*
 * Summarises a list of DownloadTask items into three flags and a byte total, which the getters
 * return as last computed. The constructor only stores the list, so every flag reads false until
 * recalculate or setItems runs.
 */
package com.app.core;

import java.util.List;

/**
 * 扫描结果摘要类，记录扫描结果的统计数据和状态信息
 */
public class ScanResultSummary {
    // 扫描结果项列表
    private List<DownloadTask> items;
    
    // 状态标志
    private boolean foundAny;      // 是否找到任何项目
    private boolean foundRequired; // 是否找到必需清理的项目
    private boolean foundSelected; // 是否找到可选清理的项目
    
    // 扫描结果总大小
    private long totalSize;

    /**
     * 构造函数
     * @param items 扫描结果列表
     */
    public ScanResultSummary(List<DownloadTask> items) {
        foundAny = false;
        foundRequired = false;
        foundSelected = false;
        this.items = items;
    }

    /**
     * 检查是否找到任何项目
     * @return 如果找到任何项目返回 true，否则返回 false
     */
    public boolean hasAny() {
        return foundAny;
    }

    /**
     * 获取扫描结果总大小
     * @return 总大小（字节）
     */
    public long getTotalSize() {
        return totalSize;
    }

    /**
     * 获取扫描结果项列表
     * @return 扫描结果项列表
     */
    public List<DownloadTask> getItems() {
        // Returns the stored list itself, so changes made to it are not reflected in the flags or
        // total until recalculate is called.
        return items;
    }

    /**
     * 检查是否有可选清理的项目
     * @return 如果有可选项目返回 true，否则返回 false
     */
    public boolean hasSelected() {
        return foundSelected;
    }

    /**
     * 重新计算扫描结果的统计数据和状态
     */
    public void recalculate() {
        if (items == null || items.size() == 0) {
            foundAny = false;
        }
        // All results are cleared before the scan, so a null list leaves every flag false and the
        // total at zero.
        totalSize = 0L;
        foundAny = false;
        foundRequired = false;
        foundSelected = false;
        if (items == null) {
            return;
        }

        for (DownloadTask item : items) {
            // Status 1 sets the required flag and stops the loop, so later items add nothing.
            // Status 0 counts as found and adds its downloaded bytes only when it can resume.
            // Other statuses are ignored. For example, statuses 0 (resumable, 100), 0 (50), 1 and
            // 0 (resumable, 30) give a total of 100 with all three flags true.
            if (item.getStatus() == 1) {
                // 找到必需清理的项目
                foundRequired = true;
                foundAny = true;
                break;
            } else if (item.getStatus() == 0) {
                // 找到可选清理的项目
                if (item.isCanResume()) {
                    foundSelected = true;
                    totalSize += item.getDownloadedBytes();
                }
                foundAny = true;
            }
        }
    }

    /**
     * 检查是否有必需清理的项目
     * @return 如果有必需项目返回 true，否则返回 false
     */
    public boolean hasRequired() {
        return foundRequired;
    }

    /**
     * 设置扫描结果项列表
     * @param items 扫描结果项列表
     */
    public void setItems(List<DownloadTask> items) {
        this.items = items;
        recalculate();
    }
}
