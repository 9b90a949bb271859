/*
 * Collects device, telephony, network, display and system readings for logging and hands each one
 * back as a string or number, falling back to a caller-supplied default whenever a reading is
 * missing, blank or throws. Identifier lookups that go through DeviceUtilRunner.DeviceInfo first
 * ask canRun and then record hadRun before touching the platform, so those entries gate and track
 * every live query. The getCached methods layer over the live getters: they read a preference
 * stored through PrefAccessorFactory, fall back to the live value, and persist only non-empty
 * results. The IMEI2, IMSI, IMEI and MAC entries are kept AesCipher-encrypted, and the IMEI and
 * MAC entries are also mirrored into PropLogStore. Static fields keep the ICCID and IMSI for the
 * life of the process, and the setters let callers seed the same preference entries.
 */
package com.galdetix.bigdatalog.log2345.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.app.core.AddressChecker;
import com.app.core.AesCipher;
import com.app.core.DeviceUtils;
import com.app.core.IoUtils;
import com.app.core.Logger;
import com.app.core.PackageScanner;
import com.app.core.PrefAccessorFactory;
import com.app.core.PropLogStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceInfoUtil {

    /**
     * Logger name used by every log call in this class.
     */
    private static final String TAG = "OooO00o";
    /**
     * Preference keys for the getCached methods; IMEI2, IMSI, IMEI_ENC and MAC_ENC entries hold
     * AesCipher ciphertext, while the Android ID, Bluetooth, ICCID, MEID, resolution and serial
     * entries hold plain text.
     */
    private static final String KEY_ANDROID_ID = "system_android_id";
    private static final String KEY_BLUETOOTH = "system_bluetooth";
    private static final String KEY_ICCID = "system_iccid";
    public static final String KEY_IMEI = "system_imei";
    public static final String KEY_IMEI2 = "system_imei2";
    public static final String KEY_IMEI_ENC = "system_imei_enc";
    public static final String KEY_IMSI = "system_imsi";
    public static final String KEY_MAC = "system_mac";
    public static final String KEY_MAC_ENC = "system_mac_enc";
    private static final String KEY_MEID = "system_meid";
    private static final String KEY_RESOLUTION = "system_resolution";
    private static final String KEY_SERIAL_ID = "system_serial_id";
    /**
     * Process-wide copies filled only after a non-empty ICCID or IMSI lookup, and checked before
     * the canRun gate so later calls skip the platform query entirely.
     */
    private static String cachedIccid = null;
    private static String cachedImsi = null;

    /**
     * Reads the Bluetooth address from the secure settings table and treats an empty entry as
     * absent; any failure, including a missing provider, yields the default.
     */
    private static String getBtAddressBySettings(Context context, String defaultValue) {
        try {
            String string = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
            return !TextUtils.isEmpty(string) ? string : defaultValue;
        } catch (Throwable e) {
            Logger.getLogger(TAG).error(e, "getBtAddressBySettings error, %s");
            return defaultValue;
        }
    }

    /**
     * Returns the lower-cased Android ID, or the default when the context is null, the gate
     * refuses, or the value is empty.
     */
    public static String getAndroidId(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        if (!DeviceUtilRunner.DeviceInfo.ANDROID_ID.canRun(context)) {
            return defaultValue;
        }
        // hadRun is recorded before the query, so an attempt counts even if the settings read
        // fails.
        DeviceUtilRunner.DeviceInfo.ANDROID_ID.hadRun(context);
        Logger.getLogger(TAG).info("getAndroidID ");
        try {
            // A null setting makes toLowerCase throw, which lands in the catch and returns the
            // default; Locale.US keeps the lower-casing independent of the device language.
            String string = Settings.Secure.getString(context.getContentResolver(), "android_id").toLowerCase(Locale.US);
            return TextUtils.isEmpty(string) ? defaultValue : string;
        } catch (Throwable e) {
            Logger.getLogger(TAG).info("getAndroidID error, %s", e.getMessage());
            return defaultValue;
        }
    }

    /**
     * Serves the stored Android ID when present, otherwise asks getAndroidId with a null default
     * so an empty result is detectable, and stores only a non-empty ID.
     */
    public static String getCachedAndroidId(Context context, String defaultValue) {
        String result = null;
        if (context == null) {
            return defaultValue;
        }
        String string = PrefAccessorFactory.get(context).getString(KEY_ANDROID_ID, null);
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        String androidId = getAndroidId(context, null);
        if (!TextUtils.isEmpty(androidId)) {
            result = androidId;
        }
        if (TextUtils.isEmpty(result)) {
            return defaultValue;
        }
        PrefAccessorFactory.get(context).putString(KEY_ANDROID_ID, result);
        return result;
    }

    /**
     * Available RAM in bytes from ActivityManager, or 0 when getMemoryInfo cannot produce a
     * snapshot.
     */
    public static long getAvailMem(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        if (memoryInfo == null) {
            return 0L;
        }
        return memoryInfo.availMem;
    }

    /**
     * Free bytes on the data partition as available blocks times block size; e.g. 1,000,000 blocks
     * of 4096 bytes gives 4,096,000,000. Both int results are widened to long before multiplying,
     * so the product does not overflow int.
     */
    public static long getAvailStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    // Passes the normalized address on, but always returns the given default.
    public static String getBtAddress(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            // Tries three sources in turn, adapter, secure settings and the reflected service,
            // each with a null default so TextUtils.isEmpty decides whether to move on.
            String btAddressByAdapter = getBtAddressByAdapter(context, null);
            if (TextUtils.isEmpty(btAddressByAdapter)) {
                btAddressByAdapter = getBtAddressBySettings(context, null);
            }
            if (TextUtils.isEmpty(btAddressByAdapter)) {
                btAddressByAdapter = getBtAddressByReflection(context, null);
            }
            if (TextUtils.isEmpty(btAddressByAdapter)) {
                return defaultValue;
            }
            // The address is normalised by stripping colons and lower-casing, e.g.
            // "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff", before being passed to AddressChecker.
            AddressChecker.check(btAddressByAdapter.replaceAll(":", "").toLowerCase(Locale.US));
            return defaultValue;
        } catch (Throwable e) {
            Logger.getLogger(TAG).error(e, "getBtAddress error, %s");
            return defaultValue;
        }
    }

    /**
     * Battery charge as a percentage, preferring BatteryManager's capacity property and falling
     * back to the sticky battery broadcast.
     */
    public static int getBatteryLevel(Context context, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            // The capacity property is used only when DeviceUtils.ENABLE_ANALYTICS is set and it
            // reports a positive value; zero or a negative value falls through to the broadcast.
            if (DeviceUtils.ENABLE_ANALYTICS) {
                int intProperty = ((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                if (intProperty > 0) {
                    return intProperty;
                }
            }
            // Registering a null receiver only returns the last sticky BATTERY_CHANGED intent
            // without subscribing, so nothing needs unregistering.
            Intent registerReceiver = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            if (registerReceiver == null) {
                return defaultValue;
            }
            int intExtra = registerReceiver.getIntExtra("level", -1);
            int intExtra2 = registerReceiver.getIntExtra("scale", -1);
            // Scales level to percent with integer division, e.g. level 150 of scale 200 gives
            // 15000 / 200 = 75; a missing (-1) or zero extra returns the default and avoids
            // dividing by zero.
            return (intExtra <= 0 || intExtra2 <= 0) ? defaultValue : (intExtra * 100) / intExtra2;
        } catch (Throwable unused) {
            return defaultValue;
        }
    }

    /**
     * Asks the default Bluetooth adapter for its address; a device without Bluetooth (null
     * adapter) or an empty address yields the default.
     */
    private static String getBtAddressByAdapter(Context context, String defaultValue) {
        try {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter == null) {
                return defaultValue;
            }
            String address = defaultAdapter.getAddress();
            return !TextUtils.isEmpty(address) ? address : defaultValue;
        } catch (Throwable e) {
            Logger.getLogger(TAG).error(e, "getBtAddressBySettings error, %s");
            return defaultValue;
        }
    }

    /**
     * Reads the adapter's private mService field and invokes getAddress on that object through
     * reflection.
     */
    private static String getBtAddressByReflection(Context context, String defaultValue) {
        try {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            Field declaredField = BluetoothAdapter.class.getDeclaredField("mService");
            declaredField.setAccessible(true);
            // With no adapter the instance-field read on null throws, and the catch returns the
            // default.
            Object service = declaredField.get(defaultAdapter);
            if (service == null) {
                return defaultValue;
            }
            Method method = service.getClass().getMethod("getAddress");
            if (method == null) {
                return defaultValue;
            }
            Object invoke = method.invoke(service);
            // Any non-null return is converted with toString, without checking whether the result
            // is empty.
            return invoke != null ? invoke.toString() : defaultValue;
        } catch (Throwable e) {
            Logger.getLogger(TAG).error(e, "getBtAddressByReflection error, %s");
            return defaultValue;
        }
    }

    /**
     * Serves the stored Bluetooth entry, otherwise takes getBtAddress with a null default and
     * stores a non-empty result under the same key that setBluetoothCache writes.
     */
    public static String getCachedBluetooth(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        String string = PrefAccessorFactory.get(context).getString(KEY_BLUETOOTH, null);
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        String btAddress = getBtAddress(context, null);
        if (TextUtils.isEmpty(btAddress)) {
            return defaultValue;
        }
        PrefAccessorFactory.get(context).putString(KEY_BLUETOOTH, btAddress);
        return btAddress;
    }

    /**
     * The second parameter doubles as the default and as the value returned; it is replaced only
     * when a non-empty SIM serial is read.
     */
    public static String getIccid(Context context, String iccid) {
        if (context == null) {
            return iccid;
        }
        String cached = cachedIccid;
        if (cached != null && !TextUtils.isEmpty(cached)) {
            return cachedIccid;
        }
        if (!DeviceUtilRunner.DeviceInfo.ICCID.canRun(context)) {
            return iccid;
        }
        DeviceUtilRunner.DeviceInfo.ICCID.hadRun(context);
        Logger.getLogger(TAG).info("getICCID ");
        String simSerial = null;
        try {
            // A missing phone-state permission surfaces as SecurityException and is logged
            // separately from other failures; either way the default is kept.
            simSerial = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        } catch (SecurityException unused) {
            Logger.getLogger(TAG).info("getICCID error,  no permission");
        } catch (Throwable th) {
            Logger.getLogger(TAG).info("getICCID error, %s ", th.getMessage());
        }
        if (!TextUtils.isEmpty(simSerial)) {
            cachedIccid = simSerial;
            iccid = simSerial;
        }
        return iccid;
    }

    /**
     * Plain-text persistent cache for the ICCID, layered over both the preference entry and
     * getIccid's in-memory copy.
     */
    public static String getCachedIccid(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        String string = PrefAccessorFactory.get(context).getString(KEY_ICCID, null);
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        String iccid = getIccid(context, null);
        if (TextUtils.isEmpty(iccid)) {
            return defaultValue;
        }
        PrefAccessorFactory.get(context).putString(KEY_ICCID, iccid);
        return iccid;
    }

    /**
     * Second IMEI, read by invoking TelephonyManager.getDeviceId(int) through reflection with slot
     * index 1, i.e. the second SIM slot.
     */
    public static String getImei2(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        if (!DeviceUtilRunner.DeviceInfo.IMEI2.canRun(context)) {
            return defaultValue;
        }
        DeviceUtilRunner.DeviceInfo.IMEI2.hadRun(context);
        Logger.getLogger(TAG).info("getIMEI2");
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure, including a missing method or missing permission, is swallowed silently
            // and leaves imei null, which then yields the default.
            imei = (String) telephonyManager.getClass().getMethod("getDeviceId", Integer.TYPE).invoke(telephonyManager, 1);
        } catch (Throwable unused) {
        }
        return !TextUtils.isEmpty(imei) ? imei : defaultValue;
    }

    /**
     * Primary device ID from TelephonyManager.getDeviceId(), gated the same way as the other
     * identifiers.
     */
    public static String getImei(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        if (!DeviceUtilRunner.DeviceInfo.IMEI.canRun(context)) {
            return defaultValue;
        }
        DeviceUtilRunner.DeviceInfo.IMEI.hadRun(context);
        Logger.getLogger(TAG).info("getIMEI");
        String imei = null;
        try {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException unused) {
            Logger.getLogger(TAG).info("getIMEI error,  no permission");
        } catch (Throwable th) {
            Logger.getLogger(TAG).info("getIMEI error, %s ", th.getMessage());
        }
        return !TextUtils.isEmpty(imei) ? imei : defaultValue;
    }

    /**
     * Stored values are decrypted on read and fresh values encrypted on write with AesCipher under
     * the same key string, so the two calls must keep using one key.
     */
    public static String getCachedImei2(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        String string = PrefAccessorFactory.get(context).getString(KEY_IMEI2, null);
        if (!TextUtils.isEmpty(string)) {
            return AesCipher.decrypt("REPLACE_WITH_KEY", string);
        }
        String imei2 = getImei2(context, null);
        if (TextUtils.isEmpty(imei2)) {
            return defaultValue;
        }
        PrefAccessorFactory.get(context).putString(KEY_IMEI2, AesCipher.encrypt("REPLACE_WITH_KEY", imei2));
        return imei2;
    }

    /**
     * Lookup order is encrypted preference, then the PropLogStore "prop_log_imei" entry, then the
     * live IMEI.
     */
    public static String getCachedImei(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        String string = PrefAccessorFactory.get(context).getString(KEY_IMEI_ENC, null);
        if (!TextUtils.isEmpty(string)) {
            return AesCipher.decrypt("REPLACE_WITH_KEY", string);
        }
        String property = PropLogStore.getProperty(context, "prop_log_imei", "");
        // A value found in PropLogStore is copied into the encrypted preference so the next call
        // stops at the first tier.
        if (!TextUtils.isEmpty(property)) {
            PrefAccessorFactory.get(context).putString(KEY_IMEI_ENC, AesCipher.encrypt("REPLACE_WITH_KEY", property));
            return property;
        }
        String imei = getImei(context, null);
        if (TextUtils.isEmpty(imei)) {
            return defaultValue;
        }
        PrefAccessorFactory.get(context).putString(KEY_IMEI_ENC, AesCipher.encrypt("REPLACE_WITH_KEY", imei));
        // A live IMEI is written to both stores; putPropertyIfAbsent keeps an existing property
        // value untouched.
        PropLogStore.putPropertyIfAbsent(context, "prop_log_imei", imei);
        return imei;
    }

    /**
     * Same encrypted cache pattern as getCachedImei2, applied to the subscriber ID.
     */
    public static String getCachedImsi(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        String string = PrefAccessorFactory.get(context).getString(KEY_IMSI, null);
        if (!TextUtils.isEmpty(string)) {
            return AesCipher.decrypt("REPLACE_WITH_KEY", string);
        }
        String imsi = getImsi(context, null);
        if (TextUtils.isEmpty(imsi)) {
            return defaultValue;
        }
        PrefAccessorFactory.get(context).putString(KEY_IMSI, AesCipher.encrypt("REPLACE_WITH_KEY", imsi));
        return imsi;
    }

    /**
     * Mirrors getIccid: the parameter is the default, the static copy short-circuits both the gate
     * and the query, and only a non-empty subscriber ID is cached.
     */
    public static String getImsi(Context context, String imsi) {
        if (context == null) {
            return imsi;
        }
        String cached = cachedImsi;
        if (cached != null && !TextUtils.isEmpty(cached)) {
            return cachedImsi;
        }
        if (!DeviceUtilRunner.DeviceInfo.IMSI.canRun(context)) {
            return imsi;
        }
        DeviceUtilRunner.DeviceInfo.IMSI.hadRun(context);
        Logger.getLogger(TAG).info("getIMSI");
        String subscriberId = null;
        try {
            subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (SecurityException unused) {
            Logger.getLogger(TAG).info("getIMSI error,  no permission");
        } catch (Throwable th) {
            Logger.getLogger(TAG).info("getIMSI error, %s ", th.getMessage());
        }
        if (!TextUtils.isEmpty(subscriberId)) {
            cachedImsi = subscriberId;
            imsi = subscriberId;
        }
        return imsi;
    }

    /**
     * Returns the Wi-Fi MAC as lower-case hex without separators, or the default when every source
     * is empty.
     */
    public static String getMac(Context context, String defaultValue) {
        String mac;
        if (context == null) {
            return defaultValue;
        }
        if (!DeviceUtilRunner.DeviceInfo.MAC.canRun(context)) {
            return defaultValue;
        }
        DeviceUtilRunner.DeviceInfo.MAC.hadRun(context);
        Logger.getLogger(TAG).info("getMAC ");
        // DeviceUtils.ENABLE_UPDATES selects the network-interface source over WifiManager; the
        // sysfs file is tried afterwards whenever the first source returns empty.
        if (DeviceUtils.ENABLE_UPDATES) {
            // Empty string defaults let the isEmpty checks below fall through from one source to
            // the next.
            mac = getWlanMacFromInterfaces("");
        } else {
            mac = getWifiMac(context, "");
        }
        if (TextUtils.isEmpty(mac)) {
            mac = getWlanMacFromFile("");
        }
        if (TextUtils.isEmpty(mac)) {
            return defaultValue;
        }
        // Normalises every source to one shape, e.g. "AA:BB:CC:11:22:33" from WifiManager becomes
        // "aabbcc112233", matching the colon-free form built from interface bytes.
        return mac.replaceAll(":", "").toLowerCase(Locale.US);
    }

    /**
     * Scans all network interfaces and uses the first one named "wlan0" that reports a non-empty
     * hardware address; other interfaces are ignored.
     */
    private static String getWlanMacFromInterfaces(String defaultValue) {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface nextElement = networkInterfaces.nextElement();
                if ("wlan0".equals(nextElement.getName())) {
                    byte[] hardwareAddress = nextElement.getHardwareAddress();
                    if (hardwareAddress != null && hardwareAddress.length != 0) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b10 : hardwareAddress) {
                            // %02X on a Byte prints it unsigned in two hex digits, e.g. byte -86
                            // becomes "AA" and 5 becomes "05".
                            sb.append(String.format("%02X", Byte.valueOf(b10)));
                        }
                        return sb.toString().toLowerCase();
                    }
                }
            }
            return defaultValue;
        } catch (Throwable th) {
            th.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * MEID lookup, skipped entirely when the context is null or DeviceUtils.IS_OREO_OR_LATER is
     * false; failures are swallowed and yield the default.
     */
    public static String getMeid2(Context context, String defaultValue) {
        if (context == null || !DeviceUtils.IS_OREO_OR_LATER) {
            return defaultValue;
        }
        if (!DeviceUtilRunner.DeviceInfo.MEID.canRun(context)) {
            return defaultValue;
        }
        DeviceUtilRunner.DeviceInfo.MEID.hadRun(context);
        Logger.getLogger(TAG).info("getMEID");
        String meid = null;
        try {
            meid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getMeid();
        } catch (Throwable unused) {
        }
        // A found MEID is lower-cased with Locale.US.
        return !TextUtils.isEmpty(meid) ? meid.toLowerCase(Locale.US) : defaultValue;
    }

    /**
     * Encrypted MAC cache with the same three tiers as getCachedImei, using the "prop_log_mac"
     * property.
     */
    public static String getCachedMacEnc(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        String string = PrefAccessorFactory.get(context).getString(KEY_MAC_ENC, null);
        if (!TextUtils.isEmpty(string)) {
            return AesCipher.decrypt("REPLACE_WITH_KEY", string);
        }
        String property = PropLogStore.getProperty(context, "prop_log_mac", "");
        if (!TextUtils.isEmpty(property)) {
            PrefAccessorFactory.get(context).putString(KEY_MAC_ENC, AesCipher.encrypt("REPLACE_WITH_KEY", property));
            return property;
        }
        String mac = getMac(context, null);
        if (TextUtils.isEmpty(mac)) {
            return defaultValue;
        }
        PrefAccessorFactory.get(context).putString(KEY_MAC_ENC, AesCipher.encrypt("REPLACE_WITH_KEY", mac));
        PropLogStore.putPropertyIfAbsent(context, "prop_log_mac", mac);
        return mac;
    }

    /**
     * Plain-text persistent cache for the MEID; since getMeid2 returns its null default when the
     * gate or version check fails, nothing is stored in that case.
     */
    public static String getCachedMeid(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        String string = PrefAccessorFactory.get(context).getString(KEY_MEID, null);
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        String meid2 = getMeid2(context, null);
        if (TextUtils.isEmpty(meid2)) {
            return defaultValue;
        }
        PrefAccessorFactory.get(context).putString(KEY_MEID, meid2);
        return meid2;
    }

    /**
     * Reads the first line of the wlan0 sysfs address file, returning the default when the file is
     * absent or unreadable; the finally block closes the reader on every path, including the early
     * return.
     */
    private static String getWlanMacFromFile(String defaultValue) {
        BufferedReader bufferedReader = null;
        try {
            File file = new File("/sys/class/net/wlan0/address");
            if (!file.exists()) {
                return defaultValue;
            }
            bufferedReader = new BufferedReader(new FileReader(file));
            return bufferedReader.readLine();
        } catch (Throwable th) {
            th.printStackTrace();
            return defaultValue;
        } finally {
            IoUtils.closeQuietly(bufferedReader);
        }
    }

    /**
     * Takes a fresh MemoryInfo snapshot, or null when the context or the activity service is
     * unavailable; callers treat null as zero memory.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * MAC reported by WifiManager for the current connection, looked up via the application
     * context; a null manager, null info or empty address gives the default.
     */
    private static String getWifiMac(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return defaultValue;
        }
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        return (connectionInfo == null || TextUtils.isEmpty(connectionInfo.getMacAddress())) ? defaultValue : connectionInfo.getMacAddress();
    }

    /**
     * Screen size as "width*height" in pixels, e.g. "1080*2340", cached on first use, so the order
     * reflects the orientation at that first call.
     */
    public static String getResolution(Context context) {
        if (context == null) {
            return "";
        }
        String string = PrefAccessorFactory.get(context).getString(KEY_RESOLUTION, null);
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        String resolution = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        PrefAccessorFactory.get(context).putString(KEY_RESOLUTION, resolution);
        return resolution;
    }

    /**
     * On the IS_OREO_OR_LATER path the serial comes from Build.getSerial behind the SERIAL gate;
     * otherwise Build.SERIAL is read directly with no gate.
     */
    public static String getSerial(Context context, String defaultValue) {
        String serial = null;
        if (DeviceUtils.IS_OREO_OR_LATER) {
            if (!DeviceUtilRunner.DeviceInfo.SERIAL.canRun(context)) {
                return defaultValue;
            }
            DeviceUtilRunner.DeviceInfo.SERIAL.hadRun(context);
            Logger.getLogger(TAG).info("getSerial");
            try {
                serial = Build.getSerial();
            } catch (SecurityException unused) {
                Logger.getLogger(TAG).info("getSerial error,  no permission");
            } catch (Throwable th) {
                Logger.getLogger(TAG).info("getSerial error, %s ", th.getMessage());
            }
        } else {
            serial = Build.SERIAL;
        }
        // An empty serial or the literal "unknown" (any case) is treated as absent; otherwise the
        // serial is lower-cased.
        if (TextUtils.isEmpty(serial) || serial.equalsIgnoreCase("unknown")) {
            return defaultValue;
        }
        return serial.toLowerCase(Locale.US);
    }

    /**
     * Raw screen_brightness system setting; a missing setting or a null context throws and returns
     * the default.
     */
    public static int getBrightness(Context context, int defaultValue) {
        try {
            return Settings.System.getInt(context.getContentResolver(), "screen_brightness");
        } catch (Exception e) {
            Logger.getLogger(TAG).info("getBrightness error, %s", e.getMessage());
            return defaultValue;
        }
    }

    /**
     * Plain-text persistent cache for the serial, storing only a non-empty value.
     */
    public static String getCachedSerial(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        String string = PrefAccessorFactory.get(context).getString(KEY_SERIAL_ID, null);
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        String serial = getSerial(context, null);
        if (TextUtils.isEmpty(serial)) {
            return defaultValue;
        }
        PrefAccessorFactory.get(context).putString(KEY_SERIAL_ID, serial);
        return serial;
    }

    /**
     * Returns the ratio of 100sp to 100dp in pixels, which is the font scale, rounded to three
     * decimals; e.g. 230px / 200px gives 1.15, and Math.round(1150.0) / 1000 gives 1.15. A null
     * context yields 1.0.
     */
    public static float getDensity(Context context) {
        if (context == null) {
            return 1.0f;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 100.0f, displayMetrics) / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0f, displayMetrics)) * 1000.0f) / 1000.0f;
    }

    /**
     * Total bytes on the data partition; DeviceUtils.ENABLE_CACHE selects the long-returning
     * StatFs getters, otherwise the int results widened to long are multiplied.
     */
    public static long getTotalStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        return DeviceUtils.ENABLE_CACHE ? statFs.getBlockCountLong() * statFs.getBlockSizeLong() : blockSize * blockCount;
    }

    /**
     * Volume of AudioManager stream 1 (STREAM_SYSTEM) as "current/max", e.g. "5/7", or "" when the
     * context is null or the call throws.
     */
    public static String getVolume(Context context) {
        if (context == null) {
            return "";
        }
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.getStreamVolume(1) + "/" + audioManager.getStreamMaxVolume(1);
        } catch (Throwable unused) {
            return "";
        }
    }

    /**
     * Total RAM in bytes, from MemoryInfo.totalMem when DeviceUtils.ENABLE_LOGGING is set,
     * otherwise parsed from /proc/meminfo.
     */
    public static long getTotalRam(Context context) {
        ActivityManager.MemoryInfo memoryInfo;
        if (context == null) {
            return 0L;
        }
        if (DeviceUtils.ENABLE_LOGGING) {
            memoryInfo = getMemoryInfo(context);
            return memoryInfo != null ? memoryInfo.totalMem : 0L;
        }
        return getTotalRamFromProc();
    }

    private static long getTotalRamFromProc() {
        BufferedReader bufferedReader = null;
        int parseInt;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 2048);
            String readLine = bufferedReader.readLine();
            // Takes only the first line, cuts from "MemTotal:" onward and strips all non-digits,
            // e.g. "MemTotal:  3854212 kB" becomes 3854212; a null line or a missing label throws
            // into the catch.
            parseInt = Integer.parseInt(readLine.substring(readLine.indexOf("MemTotal:")).replaceAll("\\D+", ""));
        } catch (Throwable th) {
            try {
                Logger.getLogger(TAG).info("getTotalRamBytesApi14 error, %s", th.getMessage());
            } finally {
                // Any failure returns 0, with the reader closed in the finally block even if
                // logging itself throws.
                IoUtils.closeQuietly(bufferedReader);
            }
            return 0L;
        }
        IoUtils.closeQuietly(bufferedReader);
        // /proc/meminfo reports kB
        return parseInt * 1024L;
    }

    /**
     * Version name of the WebView provider package as reported by PackageScanner, or "" for a null
     * context.
     */
    public static String getWebViewPackage(Context context) {
        return context == null ? "" : PackageScanner.getVersionName(context, "com.google.android.webview");
    }

    public static boolean hasSimCard(Context context) {
        if (context == null) {
            return false;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return false;
            }
            // SIM state 5 is TelephonyManager.SIM_STATE_READY; absent, locked and unknown states
            // all count as no SIM.
            return telephonyManager.getSimState() == 5;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Seeds the plain Bluetooth entry read by getCachedBluetooth; empty addresses and a null
     * context are ignored.
     */
    public static void setBluetoothCache(Context context, String address) {
        if (TextUtils.isEmpty(address) || context == null) {
            return;
        }
        PrefAccessorFactory.get(context).putString(KEY_BLUETOOTH, address);
    }

    /**
     * Reports a proxy only when both the http.proxyHost and http.proxyPort system properties are
     * set; a missing port is mapped to -1 so it reads as disabled. The context argument is not
     * used.
     */
    public static boolean isProxyEnabled(Context context) {
        String property = System.getProperty("http.proxyHost");
        String property2 = System.getProperty("http.proxyPort");
        if (property2 == null) {
            property2 = "-1";
        }
        int parseInt = Integer.parseInt(property2);
        if (TextUtils.isEmpty(property) || parseInt == -1) {
            return false;
        }
        return true;
    }

    /**
     * Seeds both IMEI stores in the same encrypted form that getCachedImei reads back, leaving any
     * existing PropLogStore value in place.
     */
    public static void setImeiEncCache(Context context, String imei) {
        if (TextUtils.isEmpty(imei) || context == null) {
            return;
        }
        PrefAccessorFactory.get(context).putString(KEY_IMEI_ENC, AesCipher.encrypt("REPLACE_WITH_KEY", imei));
        PropLogStore.putPropertyIfAbsent(context, "prop_log_imei", imei);
    }

    /**
     * MAC counterpart of setImeiEncCache, feeding the tiers read by getCachedMacEnc.
     */
    public static void setMacEncCache(Context context, String mac) {
        if (TextUtils.isEmpty(mac) || context == null) {
            return;
        }
        PrefAccessorFactory.get(context).putString(KEY_MAC_ENC, AesCipher.encrypt("REPLACE_WITH_KEY", mac));
        PropLogStore.putPropertyIfAbsent(context, "prop_log_mac", mac);
    }
}
