/*
 * Collects device, hardware, screen and network details, mostly through static getters that fetch
 * a value once and keep it in a static field. The cache test differs per getter. Getters guarded
 * by TextUtils.isEmpty query again after an empty answer. Getters guarded by null or a sentinel
 * keep any non-null result, including an empty string. Identifier lookups go through WlbInfoUtils
 * with the AppHolder context and an empty default. Screen sizes come from DisplayMetrics, and the
 * YunOS check reads system properties by reflection.
 */
package com.app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.statistic2345.WlbInfoUtils;
import com.statistic2345.util.WlbDeviceUtils;
import com.statistic2345.util.WlbOAIDUtils;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceInfo3 {
    private static String imei;
    private static String mac;
    private static String wlbUid;
    private static String uuid;
    private static String oaid;
    private static String androidId;
    private static int cpuCount;
    private static String brand;
    private static String imsi;
    private static String iccid;
    private static String resolution;
    private static String model;
    /**
     * -1 means the value has not been read yet. It stays -1 if reading throws, so the next call
     * tries again.
     */
    private static int targetSdkVersion = -1;
    private static final String SYSTEM_PROPERTIES_CLASS = "android.os.SystemProperties";
    private static final String YUNOS_VERSION_PROPERTY = "ro.yunos.version";
    private static final String VM_NAME_PROPERTY = "java.vm.name";
    /**
     * Set before the probe runs, so isYunos does not repeat a failed probe and returns whatever
     * that attempt computed.
     */
    private static boolean yunosChecked;
    private static boolean yunosCache;
    /**
     * Accepts entries named cpu followed only by digits, such as cpu0 or cpu12. Names like cpufreq
     * fail at the first non-digit, and a bare cpu passes because the digit loop has nothing to
     * check.
     */
    private static final FileFilter CPU_DIR_FILTER = pathname -> {
        if (pathname == null) {
            return false;
        } else {
            String name = pathname.getName();
            if (TextUtils.isEmpty(name)) {
                return false;
            } else if (name.startsWith("cpu")) {
                for(int i = 3; i < name.length(); ++i) {
                    if (name.charAt(i) < '0' || name.charAt(i) > '9') {
                        return false;
                    }
                }

                return true;
            } else {
                return false;
            }
        }
    };

    public DeviceInfo3() {
    }

    public static String getImei() {
        // Uses isEmpty, so an empty answer from WlbInfoUtils is fetched again on the next call
        // instead of being kept.
        if (TextUtils.isEmpty(imei)) {
            imei = WlbInfoUtils.getIMEI(AppHolder.getContext(), "");
        }

        return imei;
    }

    public static String getOaid() {
        // A null result is returned to the caller as an empty string and fetched again next time.
        // A non-null result, even an empty one, is kept.
        if (oaid == null) {
            oaid = WlbOAIDUtils.getOaid();
        }

        return oaid == null ? "" : oaid;
    }

    public static String getUid() {
        if (TextUtils.isEmpty(wlbUid)) {
            wlbUid = WlbInfoUtils.getWlbUid(AppHolder.getContext(), "");
        }

        return wlbUid;
    }

    public static String getUuid() {
        if (uuid == null) {
            uuid = WlbInfoUtils.getWlbUUid(AppHolder.getContext(), "");
        }
        return uuid;
    }

    public static String getAndroidId() {
        if (null == androidId) {
            androidId = WlbInfoUtils.getAndroidID(AppHolder.getContext(), "");
        }
        return androidId;
    }


    public static int getCpuCount() {
        // 0 marks the count as not yet taken. A -1 failure result is cached, while a count of 0
        // leaves the field at 0, so every later call recounts.
        if (cpuCount == 0) {
            cpuCount = countCpuCores();
        }
        return cpuCount;
    }

    public static String getBrand() {
        if (brand == null) {
            brand = Build.BRAND;
        }
        return brand;
    }

    public static int getScreenLongSide(Context act) {
        // getRealMetrics fills in the full physical display size, and the longer side is returned
        // in any orientation; for example, 1080x2400 gives 2400.
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metric);
        return Math.max(metric.widthPixels, metric.heightPixels);
    }

    public static int getScreenShortSide(Context act) {
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metric);
        return Math.min(metric.widthPixels, metric.heightPixels);
    }

    public static String getImsi() {
        if (TextUtils.isEmpty(imsi)) {
            imsi = WlbInfoUtils.getIMSI(AppHolder.getContext(), "");
        }
        return imsi;
    }

    public static String getIccid() {
        if (null == iccid) {
            iccid = WlbInfoUtils.getICCID(AppHolder.getContext(), "");
        }
        return iccid;
    }

    public static String getMac() {
        if (null == mac) {
            mac = WlbInfoUtils.getMAC(AppHolder.getContext(), "");
        }
        return mac;
    }

    public static String getNetworkType() {
        // Returns WiFi, 2G, 3G, 4G or UNKNOWN for a connected network. It returns null when
        // nothing is connected or when the active type is neither Wi-Fi nor mobile.
        Context context = AppHolder.getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String typeName = null;
        NetworkInfo active = ConnectivityUtils.getActiveNetworkInfo(connectivityManager);
        if (active != null && active.isConnected()) {
            int mNetworkType = active.getType();
            if (mNetworkType == ConnectivityManager.TYPE_WIFI) {
                typeName = "WiFi";
            } else if (mNetworkType == ConnectivityManager.TYPE_MOBILE) {
                // Mobile subtypes are grouped by generation, and any subtype not listed here
                // yields UNKNOWN.
                switch (active.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        typeName = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        typeName = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        typeName = "4G";
                        break;
                    default:
                        typeName = "UNKNOWN";
                }
            }
        }
        return typeName;
    }

    public static String getModel() {
        if (model == null) {
            model = Build.MODEL;
        }
        return model;
    }

    private static int countCpuCores() {
        int cpuCores = -1;
        try {
            // listFiles returns null if the directory cannot be read; cpus.length then throws, and
            // the catch leaves -1.
            File[] cpus = new File("/sys/devices/system/cpu/").listFiles(CPU_DIR_FILTER);
            cpuCores = cpus.length;
        } catch (Throwable throwable) {
            // listing failed, keep -1
        }
        return cpuCores;
    }

    public static String getRandomUuid() {
        // A random UUID string has 36 characters including four dashes, so removing them leaves 32
        // hex digits.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public static int getScreenHeight() {
        // Reads the resource display metrics of the AppHolder context, which may differ from the
        // getRealMetrics values used by getWindowHeight.
        return AppHolder.getContext().getResources().getDisplayMetrics().heightPixels;
    }


    public static String getResolution() {
        if (resolution == null) {
            resolution = WlbDeviceUtils.getResolution(AppHolder.getContext());
        }
        return resolution;
    }

    public static int getWindowHeight(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metric);
        return metric.heightPixels;
    }

    public static int getWindowWidth(Context act) {
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metric);
        return metric.widthPixels;
    }

    public static int getScreenWidth() {
        return AppHolder.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getTargetSdkVersion() {
        if (targetSdkVersion == -1) {
            try {
                targetSdkVersion = AppHolder.getContext().getApplicationInfo().targetSdkVersion;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return targetSdkVersion;
    }

    public static boolean isYunos() {
        if (yunosChecked) {
            return yunosCache;
        }
        yunosChecked = true;
        String version = null;
        String vmName = null;
        try {
            // The static get(String) of android.os.SystemProperties is reached by reflection and
            // invoked with a null receiver. Any failure leaves both values null.
            Class<?> systemProperties = Class.forName(SYSTEM_PROPERTIES_CLASS);
            Method get = systemProperties.getMethod("get", String.class);
            version = (String) get.invoke(null, YUNOS_VERSION_PROPERTY);
            vmName = (String) get.invoke(null, VM_NAME_PROPERTY);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // YunOS is assumed when the VM name contains lemur in any letter case or the version
        // property is non-blank. A version made only of spaces trims to empty and does not count.
        yunosCache = (vmName != null && vmName.toLowerCase().contains("lemur"))
            || (version != null && version.trim().length() > 0);
        return yunosCache;
    }
}
