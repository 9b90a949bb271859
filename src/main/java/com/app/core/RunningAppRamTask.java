/*
 * Scan task that reports running-app memory to a data factory in one of two modes, chosen by
 * useProcessScan. By default, execute estimates used system memory and puts a single placeholder
 * entry. In process mode, it walks the running processes, matches each uid to an installed user
 * app and sums private dirty memory per app. Found entries are kept in junkChildren, so later
 * processes with the same uid add to the existing entry. A run is skipped when the last scan falls
 * within the configured interval.
 */
package com.app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.IDataFactory;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行中缓存
 */
public class RunningAppRamTask extends CacheTask {

    /**
     * 扫描类型的标签
     */
    public static final String TYPE_LABEL = "\u8fd0\u884c\u7f13\u5b58";

    /**
     * Share of used system memory that the estimate mode reports; with 4,000 MB total and 1,000 MB
     * available, 1,500 MB is reported.
     */
    private static final float USED_RATIO = 0.5f;

    public boolean useProcessScan = false;
    /**
     * 数据工厂
     */
    private final BaseDataFactory<?, ?> dataFactory;
    /**
     * 缓存子数据
     */
    private final List<JunkChild> junkChildren;

    public RunningAppRamTask(@NonNull TaskContext<?> context, int taskId, BaseDataFactory<?, ?> dataFactory) {
        super(context, taskId);
        this.dataFactory = dataFactory;
        junkChildren = new ArrayList<>();
    }

    /**
     * 从已安装列表中搜索符合条件的数据
     */
    private InstalledAppAndRAM findInstalledAppByUid(int uid) {
        // Only user apps are searched, so a process whose uid matches none of them is not
        // reported; the first match is returned, already marked selected.
        for (InstalledApp app : InstalledAppManager.getInstance().getUserApps().values()) {
            if (app.uid == uid) {
                InstalledAppAndRAM appAndRAM = new InstalledAppAndRAM(app);
                appAndRAM.select = 1;
                appAndRAM.name = app.appName;
                return appAndRAM;
            }
        }
        return null;
    }

    /**
     * 内存缓存，从已保存列表中搜索符合条件的数据
     */
    private InstalledAppAndRAM findJunkChildByUid(int uid) {
        if (junkChildren == null) {
            return null;
        }
        for (JunkChild junkChild : junkChildren) {
            if (junkChild instanceof InstalledAppAndRAM) {
                InstalledAppAndRAM appAndRAM = (InstalledAppAndRAM) junkChild;
                if (appAndRAM.getApp().uid == uid) {
                    return appAndRAM;
                }
            }
        }
        return null;
    }

    /**
     * 按进程扫描
     */
    private void scanRunningProcesses() {
        ActivityManager am = (ActivityManager) GlobalConfig.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (null == am) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> procList = getRunningProcesses(am);
        if (null == procList) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
            int uid = procInfo.uid;
            long ramSize;
            // 内存占用
            Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{procInfo.pid});
            // Private dirty memory is counted in kilobytes, so 2,048 kB becomes 2,097,152 bytes;
            // the long literal keeps the product from overflowing int.
            ramSize = memInfo[0].getTotalPrivateDirty() * 1024L;
            JunkChild junkChild = findJunkChildByUid(uid);
            if (junkChild == null) {
                junkChild = findInstalledAppByUid(uid);
                // The entry is kept only for an installed user app whose process holds some
                // private dirty memory; otherwise this process is dropped, and a later process
                // with the same uid may still add it.
                if (junkChild != null && ramSize > 0) {
                    junkChild.size = ramSize;
                    junkChildren.add(junkChild);

                    if (dataFactory != null) {
                        dataFactory.put(junkChild, taskId);
                    }
                }
            } else {
                // For an existing entry, the factory receives the process name and the added bytes
                // instead of a second entry.
                if (dataFactory != null) {
                    dataFactory.operationMethod("setScanPath", procInfo.processName);
                }
                junkChild.size += ramSize;
                if (dataFactory != null) {
                    dataFactory.operationMethod("ramSizeIn", ramSize);
                }
            }
        }
    }

    private List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(ActivityManager am) {
        if (null == am) {
            return null;
        }
        return am.getRunningAppProcesses();
    }

    @Override
    public void execute() {
        // 距上次扫描未超过间隔（分钟）时跳过
        if (Math.abs(System.currentTimeMillis() - RamScanConfig.getLastScanTime()) < RamScanConfig.getScanIntervalMinutes() * 60L * 1000L) {
            return;
        }

        if (!useProcessScan) {
            ActivityManager am = (ActivityManager) GlobalConfig.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return;
            }
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // Used memory is total minus available, scaled by USED_RATIO; the clamp covers an
            // available figure larger than the total.
            long usedMemory = (long) ((MemoryUtil.getTotalMemory() - info.availMem) * USED_RATIO);
            if (usedMemory < 0) {
                usedMemory = 0;
            }
            // The estimate goes out as one selected entry wrapping an empty InstalledApp, and it
            // is not stored in junkChildren.
            InstalledApp app = new InstalledApp();
            InstalledAppAndRAM appAndRAM = new InstalledAppAndRAM();
            appAndRAM.select = 1;
            appAndRAM.size = usedMemory;
            appAndRAM.setApp(app);
            if (dataFactory != null) {
                dataFactory.put(appAndRAM, taskId);
            }
        } else {
            scanRunningProcesses();
        }
    }
}
