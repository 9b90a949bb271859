/*
 * Static Bluetooth helpers: one reports whether the default adapter exists and is switched on, the
 * other opens the system Bluetooth settings screen. Both print and swallow any exception.
 */
package com.app.core;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * 蓝牙工具类，专注于检测和调用系统的蓝牙功能
 */
public class BluetoothUtils {
    
    /**
     * 检查蓝牙是否开启
     * @return true表示蓝牙开启，false表示蓝牙关闭或不支持
     */
    public static boolean isBluetoothEnabled() {
        try {
            // A null adapter (no Bluetooth on the device), a disabled adapter and any thrown
            // exception all end up returning false.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isEnabled()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 打开蓝牙设置页面
     */
    public static void openBluetoothSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            // NEW_TASK lets the settings activity start from a non-Activity Context, such as the
            // one fetched below.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context context = AppContextHolder.getContext();
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
