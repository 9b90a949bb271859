/*
 * Reads Wi-Fi state through the system WifiManager, reached from the application context. It
 * reports whether Wi-Fi is on, whether the 5 GHz band is supported, and the latest scan results
 * cut down to one entry per network name and security type. Each method returns false or null when
 * the context, its application context or the manager is missing.
 */
package com.app.core;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wifi 工具类
 */
public class WifiUtils {

    /**
     * 查询Wifi是否打开
     * @param context
     * @return
     */
    private static boolean isWifiEnabled(Context context) {
        if (context == null) {
            return false;
        }

        context = context.getApplicationContext();
        if (context == null) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * 获取按 SSID 和加密方式去重后的 Wifi 扫描结果
     * @param context
     */
    public static List<ScanResult> getWifiScanResults(Context context) {
        if (context == null) {
            return null;
        }

        context = context.getApplicationContext();
        if (context == null) {
            return null;
        }

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return null;
        }

        List<ScanResult> wifiResults = wm.getScanResults();
        // When CollectionUtils reports no results, the list from getScanResults is returned as it
        // is instead of a new list.
        if (CollectionUtils.isEmpty(wifiResults)) {
            Logger.d("WifiUtils", "没有搜索到wifi");
            return wifiResults;
        }

        int size = wifiResults.size();
        List<ScanResult> wifiLists = new ArrayList<>(wifiResults.size());
        Set<String> seen = new HashSet<>(size);
        ScanResult wifiResult;
        for (int i = 0; i < size; i++) {
            wifiResult = wifiResults.get(i);
            if (wifiResult != null && !TextUtils.isEmpty(wifiResult.SSID)) {
                // The dedup key is SSID plus capabilities. Two access points named Home with
                // [WPA2-PSK-CCMP][ESS] keep only the first one seen, while an open Home with [ESS]
                // stays as a separate entry. Null entries and entries with no SSID are dropped.
                String temp = wifiResult.SSID + " " + wifiResult.capabilities;
                if (!seen.contains(temp)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("\n").append("地址:").append(wifiResult.BSSID)
                            .append("\n").append("设备名字:").append(wifiResult.SSID)
                            .append("\n").append("加密方式:").append(wifiResult.capabilities)
                            .append("\n").append("接入频率:").append(wifiResult.frequency)
                            .append("\n").append("信号强度:").append(wifiResult.level)
                            .append("\n");
                    // Only entries that survive dedup are logged, each with its BSSID, SSID,
                    // capabilities, frequency and level.
                    Logger.d("WifiUtils", builder.toString());
                    seen.add(temp);
                    wifiLists.add(wifiResult);
                }
            }
        }
        return wifiLists;
    }

    public static boolean is5GHzBandSupported(Context context) {
        if (context == null) {
            return false;
        }

        context = context.getApplicationContext();
        if (context == null) {
            return false;
        }

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.is5GHzBandSupported();
    }

}
