/*
 * Static helpers shared across the app: debug-gated logging, starting other apps, links and
 * settings screens, asking the home screen to pin shortcuts, reading device and ROM details from
 * build.prop and Build fields, inspecting APK files through their zip entries, hex digests, XOR
 * plus Base64 string transforms, network checks and click throttling. Every method is static, and
 * the class keeps only a little static state: DEBUG and TAG gate and label every log call, while
 * lastCheckTime and lastClickTime hold the timestamps behind two independent throttles. Several
 * helpers take their Context from AppContextHolder instead of a parameter. Two of them,
 * addShortcutOnce and getMacAddress, store small values in the default SharedPreferences under the
 * keys check_shortcut and MAC. The build.prop vendor checks feed addShortcutOnce,
 * addRecycleBinShortcut and getRomVersion, and getRomVersion falls back to getVersionDetail.
 */
package com.app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Window;

import androidx.annotation.NonNull;

import com.melrevik.libclean.mode.AppInfo;
import com.zenretec.ui.navigation.NavigationActivity;

import ex.f.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppLauncher {
    private static final String CHARSET_UTF8 = "UTF-8";
    /**
     * Broadcast action sent by both shortcut builders below; the home screen that receives it does
     * the pinning, and nothing here checks whether any receiver handled it.
     */
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    static final String LAUNCHER_SETTINGS_AUTHORITY = "com.android.launcher2.settings";
    public static final String EMPTY_TEXT_B = "";
    public static final String EMPTY_TEXT_A = "";
    static final String FAVORITES_PATH = "favorites";
    private static final String EMPTY_TEXT_C = "";
    private static final String EMPTY_TEXT_D = "";
    private static final String PROP_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String PROP_VIVO_VERSION = "ro.vivo.product.version";
    private static final String PROP_PRODUCT_VERSION = "ro.product.version";
    private static final String PROP_SMARTISAN_VERSION = "ro.smartisan.version";
    private static final String PROP_VERSION_INCREMENTAL = "ro.build.version.incremental";
    private static final String PROP_YUNOS_VERSION = "ro.yunos.version";
    private static final String PROP_DISPLAY_ID = "ro.build.display.id";
    private static final String PROP_YUNOS_BUILD_VERSION = "ro.yunos.build.version";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String PACKAGE_KEY = "package";
    private static final String PROP_PRODUCT_MODEL = "ro.product.model";
    private static final String EXTRA_APP_PKG_NAME = "com.android.settings.ApplicationPkgName";
    private static final String PKG_KEY = "pkg";
    private static final String INSTALLED_APP_DETAILS_CLASS = "com.android.settings.InstalledAppDetails";
    /**
     * Tag passed to android.util.Log by every log* helper; it stays null until some caller assigns
     * it.
     */
    public static String TAG;
    /**
     * Written out literally, so it repeats LAUNCHER_SETTINGS_AUTHORITY and FAVORITES_PATH instead
     * of being built from them; changing either constant does not change this URI.
     */
    static final Uri FAVORITES_URI = Uri.parse("content://com.android.launcher2.settings/favorites");
    /**
     * Master switch for logging: while false, every log* method returns without calling Log.
     */
    public static boolean DEBUG = false;
    /**
     * 20000 milliseconds, that is 20 seconds.
     */
    public static final int TIMEOUT_MS = 20000;
    /**
     * Uptime in milliseconds of the last checkThrottle call that returned false; starting at 0
     * lets the first call through once uptime exceeds the interval.
     */
    private static long lastCheckTime = 0;
    private static final String[] FAVORITES_PROJECTION = {"", "title"};
    private static WeakReference<Calendar> calendarRef = null;
    private static HashMap<String, String> valueCache = new HashMap<>();
    final String notifyChannel = "notify";

    public AppLauncher() {
    }

    /**
     * Each log* overload forwards to the matching android.util.Log level under TAG, only while
     * DEBUG is true; here the argument named tag is the message text, not the log tag.
     */
    public static void logVerbose(String tag, Throwable tr) {
        if (DEBUG) {
            Log.v(TAG, tag, tr);
        }
    }

    public static void logDebug(String text) {
        if (DEBUG) {
            Log.d(TAG, text);
        }
    }

    public static void logDebug(String logText, Throwable tr) {
        if (DEBUG) {
            Log.d(TAG, logText, tr);
        }
    }

    public static void logError(String logText) {
        if (DEBUG) {
            Log.e(TAG, logText);
        }
    }

    public static void logError(String logName, Throwable tr) {
        if (DEBUG) {
            Log.e(TAG, logName, tr);
        }
    }

    public static void logInfo(String tag, Throwable tr) {
        if (DEBUG) {
            Log.i(TAG, tag, tr);
        }
    }

    public static void logInfo(String string) {
        if (DEBUG) {
            Log.i(TAG, string);
        }
    }

    /**
     * Fallback used by launchApp when the package has no launch intent: it finds any activity in
     * the package that handles ACTION_MAIN and starts it directly by component.
     */
    private static void openAppActivity(Context context, String packageName) {
        if (context == null) {
            return;
        }
        try {
            // Throws NameNotFoundException when the package is not installed; the catch below only
            // prints it, so nothing is started.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // No category is added, so any MAIN activity in the package qualifies, not only
            // launcher entries.
            Intent resolveIntent = new Intent("android.intent.action.MAIN", (Uri) null);
            resolveIntent.setPackage(packageInfo.packageName);

            List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

            // Takes the first match only; on an empty list next() throws NoSuchElementException,
            // which this method does not catch and which reaches launchApp's catch-all.
            ResolveInfo resolveInfo = resolveInfoList.iterator().next();
            if (resolveInfo != null) {
                String pkg = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;
                Intent intent = new Intent();
                ComponentName cn = new ComponentName(pkg, className);
                intent.setComponent(cn);
                intent.setAction("android.intent.action.VIEW");
                // NEW_TASK lets the start succeed from a non-Activity context, such as the
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void logVerbose(String message) {
        if (DEBUG) {
            Log.v(TAG, message);
        }
    }

    public static void logWarn(String message) {
        if (DEBUG) {
            Log.w(TAG, message);
        }
    }

    public static void logWarn(String text, Throwable throwable) {
        if (DEBUG) {
            Log.w(TAG, text, throwable);
        }
    }

    /**
     * A non-empty deep link always wins; the package name is used only when the link is null or
     * empty, and then through the context from AppContextHolder.
     */
    public static void openLinkOrApp(String packageName, String deepLinkUrl) {
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            openUriInBrowser(deepLinkUrl);
        } else {
            launchApp(AppContextHolder.getContext(), packageName);
        }
    }

    /**
     * Uppercases the first letter at the start and the first letter after each whitespace;
     * non-letters do not clear the pending flag, so "1abc def" becomes "1Abc Def". Null or empty
     * input is returned as is.
     */
    private static String capitalizeWords(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        char[] words = text.toCharArray();
        String result = "";
        boolean capitalize = true;

        for (char character : words) {
            if (capitalize && Character.isLetter(character)) {
                result = result + Character.toUpperCase(character);
                capitalize = false;
            } else {
                if (Character.isWhitespace(character)) {
                    capitalize = true;
                }
                result = result + character;
            }
        }
        return result;
    }

    /**
     * Expects options filled by a bounds-only decode. It subsamples only when both sides exceed
     * the request, and then uses the larger rounded-up ratio so the result fits both limits:
     * 4000x3000 into 1000x1000 gives ceil(4)=4 and ceil(3)=3, so 4 and a 1000x750 bitmap. For
     * 4000x800 with the same request the height does not exceed, so it returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (options == null) {
            return 1;
        }
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int sampleSize = 1;

        if (imageWidth > reqWidth && imageHeight > reqHeight) {
            int widthRatio = (int) Math.ceil((float) imageWidth / reqWidth);
            int heightRatio = (int) Math.ceil((float) imageHeight / reqHeight);
            sampleSize = Math.max(widthRatio, heightRatio);
        }
        return sampleSize;
    }

    /**
     * Any exception from the lookup, including NameNotFoundException for a missing package, counts
     * as not installed.
     */
    public static boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = AppContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        return packageInfo != null;
    }

    /**
     * Runs the shortcut request at most once per install: the check_shortcut flag is written right
     * after the broadcast, whatever the launcher does with it. When the build.prop vendor check
     * returns true, neither the shortcut nor the flag is written, so the check repeats on every
     * call.
     */
    public static void addShortcutOnce(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // 非MIUI系统才添加快捷方式
        if (!prefs.getBoolean("check_shortcut", false) && !isMiuiRom()) {
            addLauncherShortcut(context);
            // commit() writes synchronously, so a second call right after this one already sees
            // the flag.
            prefs.edit().putBoolean("check_shortcut", true).commit();
        }
    }

    /**
     * Case-insensitive substring match against Build.BRAND or Build.FINGERPRINT; a null or empty
     * keyword, or any exception while reading the fields, gives false.
     */
    private static boolean isBuildContains(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }
        try {
            keyword = keyword.toLowerCase();
            if (Build.BRAND.toLowerCase().contains(keyword) || Build.FINGERPRINT.toLowerCase().contains(keyword))
                return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Scans every installed package's content providers for one that has a read permission and
     * whose package name contains "launcher".
     */
    private static String findLauncherAuthority(Context context) {
        String authority = "";
        if (context == null) {
            return authority;
        }
        List<PackageInfo> appList = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (appList != null) {
            for (PackageInfo appInfo : appList) {
                if (appInfo.providers != null) {
                    for (ProviderInfo provider : appInfo.providers) {
                        if (!TextUtils.isEmpty(provider.readPermission)) {
                            if (provider.packageName.contains("launcher")) {
                                authority = provider.authority;
                                // break leaves only the inner provider loop, so the scan goes on
                                // through later packages, and the result is the first matching
                                // provider of the last matching package; "" when none match or the
                                // context is null.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return authority;
    }

    /**
     * Emits two lowercase hex digits per byte, high nibble first, through a loop that runs exactly
     * twice per byte. For example, 0xA5 gives 'a' and then '5'. Null or empty input gives "".
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            char ch;
            // The & 0x0F drops the sign-extended bits of a negative byte, so b stays between 0 and
            // 15 and the b < 0 test never matches.
            int b = (aByte >>> 4) & 0x0F;
            int i = 0;
            while (true) {
                if (b < 0 || b > 9) {
                    ch = (char) ((b - 10) + 'a');
                } else {
                    ch = (char) (b + '0');
                }
                sb.append(ch);
                b = aByte & 0x0F;
                if (i < 1) {
                    i++;
                } else {
                    break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * True when at least one activity can handle the intent; a NullPointerException anywhere in
     * the lookup is treated as no handler.
     */
    private static boolean canResolveIntent(Intent intent) {
        try {
            List list = AppContextHolder.getContext().getPackageManager().queryIntentActivities(intent, 0);
            return !list.isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Sends a single install-shortcut broadcast whose target is NavigationActivity, named after
     * app_name. It returns early for a null context or when ShortcutHelper2 already reports a
     * shortcut with that name for this package.
     */
    public static void addLauncherShortcut(Context context) {
        if (context == null) {
            return;
        }
        String appName = context.getString(R.string.app_name);
        if (ShortcutHelper2.isShortcutExist(context, appName, context.getPackageName())) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setClass(context, NavigationActivity.class);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // RESET_TASK_IF_NEEDED together with the launcher category makes a tap on the shortcut
        // behave like a launcher tap, bringing an existing task forward instead of stacking a new
        // one.
        i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Intent addShortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);

        // 快捷方式名
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        // 不允许重复创建
        addShortcutIntent.putExtra("duplicate", false);
        // 指定快捷方式的图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, com.zenretec.R.drawable.ic_launcher);
        // The icon goes in as a resource reference, not a bitmap, so the launcher loads it from
        // this package.
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        // 指定快捷方式的动作及跳转目标
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
        // 发送广播
        context.sendBroadcast(addShortcutIntent);
    }

    // 添加回收站快捷方式
    public static void addRecycleBinShortcut(Context context) {
        // Same broadcast pattern as addLauncherShortcut, but the shortcut opens an implicit
        // intent, so some activity must declare the action com.zs.clean.recyclebin for a tap to do
        // anything.
        if (context == null) {
            return;
        }
        String appName = context.getString(com.zenretec.R.string.recycle_bin_short_cut);
        if (ShortcutHelper2.isShortcutExist(context, appName, context.getPackageName())) {
            return;
        }

        Intent addShortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);

        // 快捷方式名
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        // 不允许重复创建
        addShortcutIntent.putExtra("duplicate", false);
        // 指定快捷方式的图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, com.zenretec.R.drawable.apklogo_large);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        // 跳转到清理功能，回收站
        int recycleBinType = 17;
        // The receiving screen reads the int extra notification; 17 is the value this shortcut
        // always sends.
        Intent targetIntent = new Intent("com.zs.clean.recyclebin").putExtra("notification", recycleBinType);

        // 指定快捷方式的动作及跳转目标
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, targetIntent);
        // 发送广播
        context.sendBroadcast(addShortcutIntent);
        // Confirms with a toast only when the build.prop vendor check returns true; other
        // launchers get no feedback from this method.
        if (isMiuiRom()) {
            ToastUtil.showToastRes(com.zenretec.R.string.recycle_bin_short_cut_add);
        }
    }

    /**
     * Reverses encryptXorBase64WithKey: it Base64-decodes the input, then XORs byte i with key
     * byte i % keyLength, building the result in the default charset. With key "ab" and decoded
     * bytes 03 03 03 the output bytes are 62 61 62, which is "bab". When no key is returned, the
     * input comes back still Base64-encoded. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException, which this method does not catch.
     */
    public static String xorDecodeBase64(String encoded, String keyParam) {
        String keyString = XorKeyProvider.getKey(keyParam);
        if (TextUtils.isEmpty(keyString)) {
            return encoded;
        }
        int keyLength = keyString.length();
        byte[] encodedBytes = Base64.decode(encoded, Base64.DEFAULT);
        byte[] result = new byte[encodedBytes.length];
        int i = 0;
        while (i < encodedBytes.length) {
            // The index wraps at the key's length in chars but reads its bytes, so it lines up
            // with the encoder only when every key char encodes to one byte.
            result[i] = (byte) (keyString.getBytes()[i % keyLength] ^ encodedBytes[i]);
            i++;
        }
        return new String(result);
    }

    /**
     * Returns null instead of "" for null or empty input and for input that decodes to zero bytes;
     * bytes become text in the default charset.
     */
    public static String decodeBase64(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        byte[] decodeBase64 = Base64.decode(encoded, Base64.DEFAULT);
        if (decodeBase64 == null || decodeBase64.length == 0) {
            return null;
        }
        return new String(decodeBase64);
    }

    /**
     * Zero formats as "" without calling PackageWhitelist; every other value, negative ones
     * included, is passed on to it.
     */
    public static String formatSizeWithUnit(long value, @NonNull String formatUnit) {
        if (value == 0) {
            return "";
        }
        return PackageWhitelist.formatWithUnit(value, formatUnit);
    }

    /**
     * Same zero rule as formatSizeWithUnit, without a unit argument.
     */
    public static String formatDefault(long value) {
        if (value == 0) {
            return "";
        }
        return PackageWhitelist.format(value);
    }

    // 解析 apk 文件的应用信息
    public static AppInfo parseApkInfo(Context context, String sourceDir) {
        // Reads an APK file that need not be installed; null comes back for a null context, an
        // unparsable file or any failure before the AppInfo exists.
        if (context == null) {
            return null;
        }
        PackageManager packageManager;
        PackageInfo packageInfo;
        ApplicationInfo applicationInfo;
        AppInfo appInfo;
        try {
            packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }
            packageInfo = packageManager.getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                return null;
            }
            applicationInfo = packageInfo.applicationInfo;
            // Archive parsing does not know where the file lives; setting both source paths lets
            // loadLabel read the label from this APK's resources.
            applicationInfo.sourceDir = sourceDir;
            applicationInfo.publicSourceDir = sourceDir;
            appInfo = new AppInfo();
        } catch (Throwable e) {
            return null;
        }
        // Filled field by field inside one catch-all, so a failure part way through still returns
        // an AppInfo with only the earlier fields set.
        try {
            appInfo.setAppName(applicationInfo.loadLabel(packageManager).toString());
            appInfo.setPackageName(packageInfo.packageName);
            appInfo.setVersionName(packageInfo.versionName);
            appInfo.setCurVersionCode(PackageVersionHelper.getVersionCode(packageInfo, sourceDir));
            appInfo.setApkLocUrl(sourceDir);
        } catch (Throwable ignored) {
        }
        return appInfo;
    }

    // 查找读或写权限与给定权限一致的 provider 的 authority
    private static String findAuthorityByPermission(Context context, String permission) {
        // Returns the authority of the first provider, in installed-package order, whose read or
        // write permission equals the argument; within each provider the read permission is
        // checked first. Any Throwable, a null context or an empty permission gives null.
        if (context != null && !TextUtils.isEmpty(permission)) {
            try {
                List<PackageInfo> appList = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
                if (appList != null && appList.size() > 0) {
                    for (PackageInfo appInfo : appList) {
                        ProviderInfo[] providers = appInfo.providers;
                        if (providers != null && providers.length > 0) {
                            for (ProviderInfo provider : providers) {
                                if (permission.equals(provider.readPermission)) {
                                    return provider.authority;
                                }
                                if (permission.equals(provider.writePermission)) {
                                    return provider.authority;
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 先从 META-INF/appid_ 条目读取，读不到再从 META-INF/channel_ 条目读取
    public static String getAppId(PackageInfo packageInfo) {
        // Makes two separate passes over the APK's zip entries, each opening and closing its own
        // ZipFile in finally, which also runs on the early return. An IOException in the first
        // pass only moves on to the second.
        if (packageInfo == null) {
            return null;
        }
        // A null sourceDir makes new ZipFile throw NullPointerException, and since only
        // IOException is caught it leaves this method.
        String sourceDir = packageInfo.applicationInfo.sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> zipEnum = zipFile.entries();
            while (zipEnum.hasMoreElements()) {
                ZipEntry zipEntry = zipEnum.nextElement();
                String entryName = zipEntry.getName();
                if (entryName.startsWith("META-INF/appid_")) {
                    String[] fileNameArray = zipEntry.getName().split("_");
                    // Exactly two parts are required: "META-INF/appid_12345" splits into
                    // "META-INF/appid" and "12345" and returns "12345", while
                    // "META-INF/appid_12_x" has three parts and is skipped.
                    if (fileNameArray.length == 2) {
                        return fileNameArray[1];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry entry = enumeration.nextElement();
                if (entry.getName().startsWith("META-INF/channel_")) {
                    String[] split = entry.getName().split("_");
                    // Here exactly three parts are required and the middle one is returned:
                    // "META-INF/channel_abc_1" yields "abc".
                    if (split.length == 3) {
                        return split[1];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String getDeviceId() {
        return AppHolder.resolveChannel();
    }

    // 获取版本详细信息
    private static String getVersionDetail() {
        // Joins whichever of the three build properties exist. When DisplayId is missing the text
        // begins with "; ". For example, display id X1 and incremental 55 give "DisplayId:X1;
        // VersionIncremental:55", and "" when all are missing.
        String displayId = getBuildDisplayId();
        String productVersion = getProductVersion();
        String incremental = getBuildIncremental();

        String detail = "";
        if (!TextUtils.isEmpty(displayId)) {
            detail += "DisplayId:" + displayId;
        }
        if (!TextUtils.isEmpty(productVersion)) {
            detail += "; ProductVersion:" + productVersion;
        }
        if (!TextUtils.isEmpty(incremental)) {
            detail += "; VersionIncremental:" + incremental;
        }
        return detail;
    }

    public static String getRomVersion() {
        // The first vendor check that matches decides the branch. The second and third return
        // their property only when it is set and otherwise fall to getVersionDetail; the first and
        // fourth always return their concatenation, where a missing property shows up as the text
        // "null".
        if (isMiuiRom()) {
            return "" + readBuildProp("") + "-"
                    + readBuildProp("ro.build.version.incremental");
        } else if (isVivoRom()) {
            // vivo
            String propValue = readBuildProp("ro.vivo.product.version");
            if (!TextUtils.isEmpty(propValue)) {
                return propValue;
            }
        } else if (isSmartisanRom()) {
            // 锤子
            String propValue = readBuildProp("ro.smartisan.version");
            if (!TextUtils.isEmpty(propValue)) {
                return propValue;
            }
        } else if (isYunosRom()) {
            // 阿里云
            return "" + readBuildProp("ro.yunos.build.version");
        }
        return getVersionDetail();
    }

    /**
     * Streams the file through the digest in 1024-byte chunks and returns it as lowercase hex
     * through bytesToHex. A null or missing file, and any exception while hashing, gives ""; the
     * stream is passed to IoUtils.closeQuietly in finally on every path.
     */
    public static String getFileDigest(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] bytes = digest.digest();
            return bytesToHex(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }
        return "";
    }

    // 返回品牌 + 型号
    public static String getDeviceModelName() {
        // The startsWith test is case-sensitive. With manufacturer "Maker" and model "Maker M1"
        // the result is "Maker M1", but with manufacturer "maker" the same model gives "Maker
        // Maker M1".
        String manufacturerName = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturerName)) {
            return capitalizeWords(model);
        }
        return capitalizeWords(manufacturerName) + " " + model;
    }

    // 版本
    public static String getBuildDisplayId() {
        return readBuildProp("ro.build.display.id");
    }

    /**
     * Trims and parses in base 10; null, empty, non-numeric or out-of-int-range text all give 0,
     * which callers cannot tell apart from a real 0: " 42 " gives 42, "4.2" gives 0.
     */
    public static int parseIntSafe(String intStr) {
        int t = 0;
        if (TextUtils.isEmpty(intStr)) {
            return t;
        }
        try {
            t = Integer.parseInt(intStr.trim(), 10);
        } catch (NumberFormatException ignored) {
        }
        return t;
    }

    public static String getFileDigestByPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        File file = new File(filePath);
        // isFile() is false for directories and missing paths, and both give "".
        if (file.isFile()) {
            return getFileDigest(file);
        }
        return "";
    }

    /**
     * Null gives 0 directly; empty or invalid text gives 0 through the caught
     * NumberFormatException.
     */
    public static long parseLongSafe(String longStr) {
        if (longStr == null) {
            return 0;
        }
        long t = 0;
        try {
            t = Long.parseLong(longStr.trim());
        } catch (NumberFormatException ignored) {
        }
        return t;
    }

    /**
     * The Wi-Fi MAC is read once and cached in preferences under MAC with colons removed, so
     * "aa:bb:cc:dd:ee:ff" is stored and returned as "aabbccddeeff". Later calls return the cached
     * value without asking WifiManager again. A null WifiInfo or null address caches nothing, and
     * any exception returns mac's initial value.
     */
    public static String getMacAddress(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String mac = EMPTY_TEXT_C;
        String macStr = prefs.getString("MAC", EMPTY_TEXT_C);

        try {
            if (TextUtils.isEmpty(macStr)) {
                WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                if (wifiInfo != null) {
                    macStr = wifiInfo.getMacAddress();
                }
                if (macStr != null) {
                    String stripped = macStr.replaceAll(":", "");
                    prefs.edit().putString("MAC", stripped).commit();
                    mac = stripped;
                }
            } else {
                mac = macStr;
            }
        } catch (Exception ignored) {
        }
        return mac;
    }

    /**
     * Hashes the UTF-8 bytes of the text and returns lowercase hex; null input and either checked
     * exception give EMPTY_TEXT_C.
     */
    public static String getStringDigest(String text) {
        if (text == null) {
            return EMPTY_TEXT_C;
        }

        try {
            byte[] bytes = text.getBytes("utf8");
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(bytes, 0, bytes.length);
            return bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return EMPTY_TEXT_C;
    }

    // 通过反射读取系统属性
    public static String getSystemPropertyReflect() {
        try {
            Class<?> systemPropertiesCls = Class.forName("android.os.SystemProperties");
            Method api = systemPropertiesCls.getDeclaredMethod("get", String.class);
            return (String) api.invoke(systemPropertiesCls, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getLauncherIconRes() {
        return com.zenretec.R.drawable.ic_launcher;
    }

    /**
     * Keeps only the first two and last two characters of strings longer than five, in
     * parentheses: "abcdefg" gives "(ab...fg)", "abc" gives "(abc)", and null gives "".
     */
    public static String maskString(String text) {
        if (text == null) {
            return "";
        }
        int len = text.length();
        if (len > 5) {
            return "(" + text.substring(0, 2) + "..." + text.substring(len - 2) + ")";
        }
        return "(" + text + ")";
    }

    public static String getProductVersion() {
        return readBuildProp("ro.product.version");
    }

    // 获取型号
    public static String getProductModel() {
        return readBuildProp("ro.product.model");
    }

    /**
     * Reopens and parses build.prop from Environment.getRootDirectory() on every call, with no
     * caching, so each getter that uses it reads the file again. A null or empty key, a missing
     * key or any read failure gives null.
     */
    private static String readBuildProp(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        FileInputStream stream = null;
        try {
            Properties properties = new Properties();
            File file = new File(Environment.getRootDirectory(), "build.prop");
            stream = new FileInputStream(file);
            properties.load(stream);
            return properties.getProperty(key, null);
        } catch (Exception e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Looks up the field on the grandparent of obj's runtime class, exactly two levels up, not on
     * obj's own class or its direct parent. When the hierarchy is shallower, getSuperclass()
     * returns null and the resulting NullPointerException is caught and printed.
     */
    public static void setSuperFieldValue(Object obj, String fieldName, Boolean value) {
        if (obj == null) {
            return;
        }
        try {
            Field field = obj.getClass().getSuperclass().getSuperclass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getBuildIncremental() {
        return readBuildProp("ro.build.version.incremental");
    }

    /**
     * Runs chmod 771 on the parent directory (rwx for owner and group, execute only for others)
     * and then chmod 644 on the file (owner read-write, everyone else read). Each process is
     * awaited before the next starts, and the media scan through FileUtils3 runs even when a chmod
     * fails.
     */
    public static void makeFileWorldReadable(Context context, File file, String tag) {
        if (file != null && file.exists()) {
            try {
                // The parent comes from the last "/"; a path with none makes substring(0, -1)
                // throw, the catch prints it and both chmods are skipped.
                String[] commands = new String[]{"chmod", "" + "771", file.getPath().substring(0, file.getPath().lastIndexOf("/"))};
                Process process = Runtime.getRuntime().exec(commands);
                process.waitFor();
                process.destroy();

                String[] args = new String[]{"chmod", "" + "644", file.getPath()};
                process = Runtime.getRuntime().exec(args);
                process.waitFor();
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            FileUtils3.scanFile(file, context);
        }
    }

    /**
     * Strictly greater: on API 29, isSdkAbove(29) is false and isSdkAbove(28) is true; zero or
     * negative arguments are always false.
     */
    public static boolean isSdkAbove(int sdk) {
        return sdk > 0 && Build.VERSION.SDK_INT > sdk;
    }

    /**
     * Besides CJK ideographs it also accepts the General Punctuation, CJK symbol and
     * fullwidth-form blocks, so an em dash (U+2014) or a fullwidth letter (U+FF21) counts as
     * Chinese here.
     */
    public static final boolean isChineseChar(char c) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
        if (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }

    /**
     * Wi-Fi is always usable. For mobile, only the subtypes that return true count; GPRS, EDGE,
     * CDMA, 1xRTT and IDEN break out to the final false, and any subtype not listed, such as
     * NETWORK_TYPE_NR, hits default and is false. Every other network type is false.
     */
    public static boolean isNetworkUsable(int networkType, int networkSubType) {
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            System.out.println("CONNECTED VIA WIFI");
            return true;
        } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
            switch (networkSubType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return true;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return true;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return true;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    public static boolean isFlymeRom() {
        // Tests Build.USER, unlike the other vendor checks, which go through BRAND and FINGERPRINT
        // in isBuildContains.
        return Build.USER.toLowerCase().contains("flyme");
    }

    public static boolean isSpecialBrand() {
        return isBuildContains("");
    }

    public static boolean isLenovoDevice() {
        return isBuildContains("lenovo");
    }

    /**
     * Only checks that some entry starts with META-INF/appid_, without getAppId's part-count rule,
     * so it can be true where getAppId's first pass finds nothing. It catches every Exception, so
     * a null sourceDir gives false here.
     */
    public static boolean hasAppIdEntry(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return false;
        }
        ZipFile zipFile = null;
        try {
            String sourceDir = packageInfo.applicationInfo.sourceDir;
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> zipEnum = zipFile.entries();
            while (zipEnum.hasMoreElements()) {
                ZipEntry zipEntry = zipEnum.nextElement();
                String entryName = zipEntry.getName();
                if (entryName.startsWith("META-INF/appid_")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static boolean isMiuiRom() {
        // True when any of the three checked properties is present in build.prop; a missing or
        // unreadable file gives false, and finally still closes the stream after the return in the
        // catch.
        boolean isMiui = false;
        FileInputStream stream = null;
        try {
            Properties prop = new Properties();
            File file = new File(Environment.getRootDirectory(), "build.prop");
            stream = new FileInputStream(file);
            prop.load(stream);
            if (prop.getProperty("", null) != null
                    || prop.getProperty("", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null) {
                isMiui = true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeQuietly(stream);
        }
        return isMiui;
    }

    /**
     * The short toast appears only when offline and showToast is true; a connected device never
     * shows it.
     */
    public static boolean checkNetworkAvailable(Context context, boolean showToast) {
        if (isNetworkConnected(context)) {
            return true;
        }
        if (showToast) {
            ToastUtil.showToastResShort(R.string.no_network);
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Checks only that the active network reports connected, not that it actually reaches the
        // internet; a null context or a missing ConnectivityManager gives false.
        NetworkInfo info = ConnectivityUtils.getActiveNetworkInfo(manager);
        if (info != null && info.isConnected()) {
            return true;
        }
        return false;
    }

    public static boolean isUnknownSourcesEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // A missing setting reads as 0 through the default, which counts as disabled.
        int enable = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        if (enable > 0) {
            return true;
        }
        return false;
    }

    public static boolean isLargeScreen(Context context) {
        // LARGE and XLARGE both pass, since the masked size value is compared with <; small,
        // normal and undefined sizes and a null context give false.
        if (context == null || (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return false;
        }
        return true;
    }

    /**
     * Keeps at most the first 12 characters: "abcdefghijklmnop" gives "abcdefghijkl", shorter
     * strings come back unchanged, and null gives "".
     */
    public static String truncateTo12(String inStr) {
        String outStr = "";
        if (inStr == null) {
            return outStr;
        }
        if (inStr.length() > 12) {
            outStr = inStr.substring(0, 12);
        } else {
            outStr = inStr;
        }
        return outStr;
    }

    public static boolean isSmartisanRom() {
        return isBuildContains("smartisan");
    }

    public static boolean isVivoRom() {
        return isBuildContains("vivo");
    }

    // 阿里云系统
    public static boolean isYunosRom() {
        // Same build.prop read as the check above, with two properties; any exception is swallowed
        // and gives false.
        boolean isRom = false;
        FileInputStream stream = null;
        try {
            Properties prop = new Properties();
            File file = new File(Environment.getRootDirectory(), "build.prop");
            stream = new FileInputStream(file);
            prop.load(stream);
            if (prop.getProperty("ro.yunos.version", null) != null
                    || prop.getProperty("ro.yunos.build.version", null) != null) {
                isRom = true;
            }
        } catch (Exception e) {

        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isRom;
    }

    // 通过 MIUI 的窗口扩展标志设置状态栏深色模式
    public static void setStatusBarDarkMode(boolean darkMode, @NonNull Activity activity) {
        if (activity == null) {
            return;
        }
        // Leaves the status bar alone when the system property is unset or matches one of the
        // listed values.
        String propValue = getSystemPropertyReflect();
        if (TextUtils.isEmpty(propValue) || propValue.equalsIgnoreCase("")
                || propValue.equalsIgnoreCase("") || propValue.equalsIgnoreCase("")
                || propValue.equalsIgnoreCase("") || propValue.equalsIgnoreCase("")) {
            return;
        }
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // Reads the vendor flag constant by reflection; on windows without that class the
            // lookup throws, and the catch below turns the call into a no-op.
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The flag is passed as the mask, so only that bit changes: passing the flag as the
            // value turns dark mode on and passing 0 clears it.
            extraFlagField.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchApp(Context context, String packageName) {
        // Prefers the package's own launch intent and falls back to openAppActivity when there is
        // none; exceptions from either path, such as a missing activity, are caught and printed.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            Intent i = packageManager.getLaunchIntentForPackage(packageName);
            if (i != null) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                context.startActivity(i);
            } else {
                openAppActivity(context, packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean openBrowsableUri(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return false;
        }
        try {
            // URI_INTENT_SCHEME lets "intent:" URIs carry a full intent as well as plain links;
            // adding CATEGORY_BROWSABLE restricts matches to activities that accept browsable
            // intents. It returns true only when the intent resolved and the start call returned.
            Intent intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            if (canResolveIntent(intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void openAppDetailSettings(Context context, String pkg) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package: URI for pkg; the screen is started only when some activity resolves it
        // as a default handler, otherwise nothing happens.
        Uri uri = Uri.fromParts(PACKAGE_KEY, pkg, null);
        intent.setData(uri);
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            context.startActivity(intent);
        }
    }

    public static boolean isBelowNougat() {
        // Strictly below N_MR1 (API 25), so API 24 returns true and 25 or later false.
        return android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
    }

    // 带刷新时间，防止按钮快速点击
    public static boolean isDebounced() {
        // Uses the shared checkThrottle window of 200 ms: true means the tap came too soon and
        // should be ignored.
        return checkThrottle(200);
    }

    /**
     * XORs each default-charset byte of the input with the key char at i % key.length(), keeps the
     * low 8 bits and Base64-encodes the result: 'A' (0x41) with key char 'k' (0x6B) gives 0x2A.
     * Base64.DEFAULT wraps lines at 76 characters and ends with a newline. Null input or a null
     * key gives EMPTY_TEXT_C.
     */
    public static String encryptXorBase64(String str) {
        String key = AppLauncher.EMPTY_TEXT_C;
        if (str == null) {
            return key;
        }
        key = XorKeyProvider.getKey("");
        if (key == null) {
            return EMPTY_TEXT_C;
        }
        // 加密
        byte[] strArray = str.getBytes();
        int key_len = strArray.length;
        byte[] out = new byte[strArray.length];

        for (int i = 0; i < key_len; i++) {
            int indexInKey = i % key.length();
            out[i] = (byte) (strArray[i] ^ key.charAt(indexInKey));
        }
        try {
            // Base64编码
            return new String(android.util.Base64.encode(out, Base64.DEFAULT), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return EMPTY_TEXT_C;
    }

    /**
     * Same XOR and Base64 steps as encryptXorBase64, but with a key chosen by keyParam. Null
     * input, an empty key or an encoding failure gives null. With the same keyParam,
     * xorDecodeBase64 reverses it for keys whose chars are single bytes.
     */
    public static String encryptXorBase64WithKey(String str, String keyParam) {
        String out = null;
        if (str == null) {
            return null;
        }
        String key = XorKeyProvider.getKey(keyParam);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        byte[] strArray = str.getBytes();
        int key_len = strArray.length;
        byte[] byteArray = new byte[strArray.length];
        for (int i = 0; i < key_len; i++) {
            int indexInKey = i % key.length();// key的下标
            byteArray[i] = (byte) (strArray[i] ^ key.charAt(indexInKey));
        }

        try {
            out = new String(android.util.Base64.encode(byteArray, Base64.DEFAULT), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return out;
    }

    // 全角转半角
    public static String toHalfWidth(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is U+3000, the ideographic space, mapped to ASCII space 32.
            if (c[i] == 12288) // 全角空格
            {
                // Fullwidth forms U+FF01 to U+FF5E (65281 to 65374, both bounds exclusive in the
                // test) sit exactly 65248 above ASCII 0x21 to 0x7E: fullwidth 'A' 65313 becomes
                // 65, 'A'. All other characters are left unchanged.
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                // 全角字符（除空格）根据关系转化
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Same resolution rules as openBrowsableUri, without reporting the outcome: an unresolvable or
     * unparsable URI does nothing.
     */
    public static void openUriInBrowser(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return;
        }
        try {
            Intent intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            if (canResolveIntent(intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false, meaning go ahead, and records the time only when more than intervalMillis has
     * passed since the last allowed call; blocked calls do not move the window. With 200 ms:
     * allowed at 1000, blocked at 1150, allowed at 1201. All callers share one lastCheckTime, and
     * the method is not synchronized.
     */
    public static boolean checkThrottle(long intervalMillis) {
        long curtime = SystemClock.uptimeMillis();
        if (curtime - lastCheckTime > intervalMillis) {
            lastCheckTime = curtime;
            return false;
        }
        return true;
    }

    /**
     * Separate from lastCheckTime, so isFastClick and checkThrottle never affect each other.
     */
    private static long lastClickTime;

    /**
     * True when called again within intervalMs of the previous call that returned false.
     */
    public static synchronized boolean isFastClick(long intervalMs) {
        // elapsedRealtime keeps counting through deep sleep, unlike the uptimeMillis used by
        // checkThrottle. The very first call always passes because lastClickTime starts at 0. A
        // gap exactly equal to intervalMs passes here, while checkThrottle blocks it.
        long now = android.os.SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * The speed-test file named by the cloud switch (a path on the speed-test host); "" when none
     * is configured.
     */
    public static String loadSpeedConfig(String speedCheckFile) {
        // Only trims surrounding whitespace and maps null to ""; the text itself is not checked,
        // and whitespace-only input also gives "".
        return speedCheckFile == null ? "" : speedCheckFile.trim();
    }
}
