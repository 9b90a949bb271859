/*
 * Process-wide holder of performance timestamps that builds analytics events and sends them
 * through StatisticSpec. Callers set scan timestamps, either in the public fields or through the
 * setters, and then call sendScanStatistics or sendWechatScanStatistics. Each send happens only
 * once all of its timestamps are nonzero, and it then clears those timestamps. The init-phase
 * times are kept apart from these: getInitTimes reads them back as strings and resetTimes clears
 * them. The private constructor starts every field at zero, so zero means not yet recorded.
 */
package com.app.core;

import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计工具类，用于记录和发送性能相关的统计数据
 */
public class CleanStats {
    /**
     * Created eagerly when the class loads, and getInstance always returns this one object, so
     * every caller shares the same timestamps.
     */
    private static final CleanStats instance = new CleanStats();

    // 时间戳记录
    private Long startTime;                    // 开始时间
    public long scanBeginTime;                 // 扫描开始时间
    public long scanEndTime;                   // 扫描结束时间
    public long wechatScanStartTime;           // 微信扫描开始时间
    public long wechatScanEndTime;             // 微信扫描结束时间
    public long launchTime;                    // 启动时间
    private Long applicationInitTime;          // 应用程序初始化时间
    private Long navigationInitTime;           // 导航初始化时间
    private Long adShowTime;                   // 广告显示时间
    private Long navigationShowTime;           // 导航显示时间
    private Long fileScanTime;                 // 文件扫描时间
    private Long homeInitTime;                 // 主页初始化时间
    public long tempTime;                      // 临时时间
    private Long lastShowTime;                 // 上次显示时间

    private CleanStats() {
        // 初始化默认值
        startTime = 0L;
        scanBeginTime = 0L;
        scanEndTime = 0L;
        wechatScanStartTime = 0L;
        wechatScanEndTime = 0L;
        launchTime = 0L;
        applicationInitTime = 0L;
        navigationInitTime = 0L;
        adShowTime = 0L;
        navigationShowTime = 0L;
        fileScanTime = 0L;
        homeInitTime = 0L;
        tempTime = 0L;
        lastShowTime = 0L;
    }

    /**
     * 获取单例实例
     */
    public static CleanStats getInstance() {
        return instance;
    }

    /**
     * 发送微信扫描统计数据
     */
    public void sendWechatScanStatistics() {
        // Zero marks an unrecorded timestamp, so nothing is sent until both the start and the end
        // have been set.
        if (wechatScanStartTime != 0L && wechatScanEndTime != 0L) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("start_time", String.valueOf(wechatScanStartTime));
            // The value is the elapsed span, end minus start; for example, a start of 2000 and an
            // end of 2750 give "750".
            extras.put("微信扫描完成", String.valueOf(wechatScanEndTime - wechatScanStartTime));
            
            StatisticEvent event = new StatisticEvent.Builder()
                    .setActionId("性能_微信扫描统计")
                    .setExtend(extras)
                    .build();
            
            StatisticSpec.sendNewEvent(event);
            
            // 重置时间戳
            wechatScanStartTime = 0L;
            wechatScanEndTime = 0L;
        }
    }

    /**
     * 发送扫描统计数据
     */
    public void sendScanStatistics() {
        // All three timestamps must be nonzero; if any one is missing, the event is not sent and
        // the values are kept.
        if (startTime != 0L && scanBeginTime != 0L && scanEndTime != 0L) {
            HashMap<String, String> hashMap = new HashMap<>(3);
            hashMap.put("start_time", String.valueOf(startTime));
            // Two phase spans are reported: start to scan begin, then scan begin to scan end. For
            // example, 1000, 1500 and 4000 give "500" and "2500", with start_time "1000".
            hashMap.put("开始扫描", String.valueOf(scanBeginTime - startTime));
            hashMap.put("扫描结束", String.valueOf(scanEndTime - scanBeginTime));
            
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("性能_首页扫描统计")
                    .setExtend(hashMap)
                    .build());
            
            // 重置时间戳
            startTime = 0L;
            scanBeginTime = 0L;
            scanEndTime = 0L;
        }
    }

    // 以下是各种时间设置方法
    
    public void setLastShowTime(Long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }
    
    /**
     * Zeroes the file scan, navigation show, application init, navigation init, ad show, home init
     * and last show times; startTime and the scan and WeChat timestamps are left unchanged.
     */
    public void resetTimes() {
        setFileScanTime(0L);
        setNavigationShowTime(0L);
        setApplicationInitTime(0L);
        setNavigationInitTime(0L);
        setAdShowTime(0L);
        setHomeInitTime(0L);
        setLastShowTime(0L);
    }
    
    public Long getStartTime() {
        return startTime;
    }
    
    public void setNavigationShowTime(Long navigationShowTime) {
        this.navigationShowTime = navigationShowTime;
    }
    
    public void setAdShowTime(Long adShowTime) {
        this.adShowTime = adShowTime;
    }
    
    public void setApplicationInitTime(Long applicationInitTime) {
        this.applicationInitTime = applicationInitTime;
    }
    
    public void setHomeInitTime(Long homeInitTime) {
        this.homeInitTime = homeInitTime;
    }
    
    public void setNavigationInitTime(Long navigationInitTime) {
        this.navigationInitTime = navigationInitTime;
    }
    
    public void setFileScanTime(Long fileScanTime) {
        this.fileScanTime = fileScanTime;
    }
    
    /**
     * 获取初始化时间数据
     */
    public Map<String, String> getInitTimes() {
        // Reports four of the stored times, each through String.valueOf of the Long, so a null
        // value appears as the text "null"; the file scan, navigation show and last show times are
        // not included.
        HashMap<String, String> times = new HashMap<>(4);
        times.put("applicationInit", String.valueOf(this.applicationInitTime));
        times.put("navigationInit", String.valueOf(this.navigationInitTime));
        times.put("adShow", String.valueOf(this.adShowTime));
        times.put("homeInit", String.valueOf(this.homeInitTime));
        return times;
    }
    
    /**
     * The value must not be null, because sendScanStatistics unboxes startTime to compare it with
     * zero.
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }
}
