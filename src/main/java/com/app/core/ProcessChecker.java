/*
 * Holds process-wide logging settings in static fields with plain getters and setters. Other
 * classes read them; for example, Log2345Initializer checks isMultiProcessEnabled before starting.
 * getThreshold, resolveOverride and getActivityWhitelist adjust or guard their results, and the
 * two upload setters forward to ActiveStatsManager instead of storing anything here. Only
 * networkEnabled is volatile, so the other fields carry no cross-thread visibility guarantee.
 */
package com.app.core;

import android.app.Activity;

import com.galdetix.bigdatalog.log2345.Log2345RecoveryCallback;
import com.galdetix.bigdatalog.log2345.internal.bean.BeanPrivacy;

import java.util.HashSet;
import java.util.Set;

public class ProcessChecker {
    /**
     * Lower bound that getThreshold applies to the configured threshold.
     */
    private static final int MAX_THRESHOLD_DEFAULT = 30;

    // 参数覆盖值
    private static int overrideValue = 0;

    private static String appId;
    private static String channel;
    /**
     * volatile, so a change made on one thread is seen by readers on other threads.
     */
    private static volatile boolean networkEnabled = true;
    private static boolean statisticsEnabled = true;
    private static boolean sessionEnabled;
    private static boolean activityTracking;
    private static boolean pageTracking;
    private static boolean autoCollectEnabled;
    private static boolean multiProcessEnabled;
    private static String userId;
    private static boolean debugMode;
    private static Log2345RecoveryCallback recoveryCallback;  // 恢复回调函数
    private static Set<Class<? extends Activity>> activityWhitelist = new HashSet<>();
    private static int logLevel = 4;
    private static String projectName;
    private static int threshold;
    private static String appVersion;
    private static boolean logEnabled;
    private static boolean crashReportEnabled;
    private static String endpoint;
    private static BeanPrivacy privacy;

    public static String getEndpoint() {
        return endpoint;
    }

    public static void setEndpoint(String endpoint) {
        ProcessChecker.endpoint = endpoint;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setAppVersion(String appVersion) {
        ProcessChecker.appVersion = appVersion;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static boolean isCrashReportEnabled() {
        return crashReportEnabled;
    }

    public static Log2345RecoveryCallback getRecoveryCallback() {
        return recoveryCallback;
    }

    /**
     * Returns the live shared set, so callers that add or remove classes change it for everyone; a
     * null field is replaced by a new empty set.
     */
    public static Set<Class<? extends Activity>> getActivityWhitelist() {
        if (activityWhitelist == null) {
            activityWhitelist = new HashSet<>();
        }
        return activityWhitelist;
    }

    /**
     * With overrideValue 0, resolveOverride(15) returns 15; after setOverrideValue(60) it returns
     * 60.
     */
    public static int resolveOverride(int baseValue) {
        return overrideValue > 0 ? overrideValue : baseValue;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getProjectName() {
        return projectName;
    }

    public static BeanPrivacy getPrivacy() {
        return privacy;
    }

    /**
     * Never below 30: a threshold of 10 or the unset 0 gives 30, while 50 gives 50.
     */
    public static int getThreshold() {
        return Math.max(threshold, MAX_THRESHOLD_DEFAULT);
    }

    public static boolean isNetworkEnabled() {
        return networkEnabled;
    }

    public static boolean isStatisticsEnabled() {
        return statisticsEnabled;
    }

    public static boolean isSessionEnabled() {
        return sessionEnabled;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isActivityTracking() {
        return activityTracking;
    }

    public static boolean isPageTracking() {
        return pageTracking;
    }

    public static boolean isAutoCollectEnabled() {
        return autoCollectEnabled;
    }

    public static boolean isMultiProcessEnabled() {
        return multiProcessEnabled;
    }

    /**
     * Zero or negative values are ignored, so once a positive override is set it cannot be cleared
     * through this method.
     */
    public static void setOverrideValue(int value) {
        if (value > 0) {
            overrideValue = value;
        }
    }

    /**
     * Stores nothing here; the value goes straight to ActiveStatsManager.
     */
    public static void setUploadInterval(int seconds) {
        ActiveStatsManager.setActThrottleSeconds(seconds);
    }

    public static void setUploadBatchSize(int limit) {
        ActiveStatsManager.setNewThrottleSeconds(limit);
    }

    public static void setAppId(String appId) {
        ProcessChecker.appId = appId;
    }

    public static void setChannel(String channel) {
        ProcessChecker.channel = channel;
    }

    public static void setNetworkEnabled(boolean enabled) {
        ProcessChecker.networkEnabled = enabled;
    }

    public static void setStatisticsEnabled(boolean enabled) {
        ProcessChecker.statisticsEnabled = enabled;
    }


    public static void setUserId(String userId) {
        ProcessChecker.userId = userId;
    }

    public static void setDebugMode(boolean debugMode) {
        ProcessChecker.debugMode = debugMode;
    }
    public static void setRecoveryCallback(Log2345RecoveryCallback recoveryCallback) {
        ProcessChecker.recoveryCallback = recoveryCallback;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setProjectName(String projectName) {
        ProcessChecker.projectName = projectName;
    }

    public static void setMultiProcessEnabled(boolean enabled) {
        multiProcessEnabled = enabled;
    }

    public static void setThresholdValue(int threshold) {
        ProcessChecker.threshold = threshold;
    }

    /**
     * Sets the flag that isLogEnabled returns.
     */
    public static void setDebugLogEnabled(boolean b) {
        logEnabled = b;
    }
}
