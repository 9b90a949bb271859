package com.app.core;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Texts and gains of the phone speed-up page, worked out from the memory in use when the page
 * opens: the fuller the memory, the lower the start score and the higher each gain.
 */
public class SpeedInfo {
    public String speedName = "手机加速";
    public String adName = "广告加速";
    public String oomName = "内存加速";
    public String lagName = "卡顿优化";
    public String des = "正在检测...";
    public String initialTip = "正在检测手机运行状态";
    public String finishedTip = "发现可优化项，建议立即加速";
    public String progressText = "正在加速...";
    public String speedLabel = "可提升运行速度";
    public String adLabel = "可减少广告干扰";
    public String oomLabel = "可释放运行内存";
    public String lagLabel = "可减少卡顿";
    public int speedPercent;
    public int adPercent;
    public int oomPercent;
    public int lagPercent;
    /** Dashboard score, 0..200; the gains are added to it as the speed-up runs. */
    public int totalSize;

    public static SpeedInfo create() {
        SpeedInfo info = new SpeedInfo();
        int usedPercent = 50;
        Context context = AppContextHolder.getContext();
        ActivityManager manager = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memoryInfo);
            if (memoryInfo.totalMem > 0) {
                usedPercent = (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100 / memoryInfo.totalMem);
            }
        }
        info.speedPercent = 5 + usedPercent / 5;
        info.adPercent = 3 + usedPercent / 10;
        info.oomPercent = 4 + usedPercent / 8;
        info.lagPercent = 2 + usedPercent / 10;
        info.totalSize = 100 - usedPercent / 2;
        return info;
    }
}
