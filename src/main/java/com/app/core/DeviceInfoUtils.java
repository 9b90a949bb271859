/*
 * Static Android helpers covering debug-gated logging, ROM and device detection from build.prop
 * and Build fields, PackageManager and launcher-provider queries, APK inspection by scanning zip
 * entries under META-INF, file hashing with a SharedPreferences cache, XOR-plus-Base64 string
 * encoding, and intent launching for URLs, apps and settings screens. Most methods catch their own
 * exceptions and return EMPTY, null, 0 or false rather than throwing. The log wrappers all read
 * the static DEBUG flag and logTag, while getCachedMd5 and getMacAddress persist results in
 * SharedPreferences between calls. Every build.prop lookup reopens and reparses the file, so
 * getOsVersion can read it several times in one call.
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
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Window;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.melrevik.libclean.mode.AppInfo;
import com.zenretec.library.datacenter.model.AppMD5;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.Character.UnicodeBlock;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DeviceInfoUtils {
    /**
     * Default and failure return for most string helpers here; it is also the value handed to
     * MessageDigest.getInstance and to SystemProperties.get, so changing it changes those calls
     * too.
     */
    public static final String EMPTY = "";

    public static final int DEFAULT_TIMEOUT = 20 * 1000;
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    /**
     * Combines LAUNCHER_AUTHORITY and FAVORITES_PATH; hasLauncherShortcut builds its own URI
     * string instead, adding notify=true and possibly using a provider authority it found at
     * runtime.
     */
    public static final Uri LAUNCHER_FAVORITES_URI = Uri.parse("content://"
            + "com.android.launcher2.settings" + "/" + "favorites");
    static final String LAUNCHER_AUTHORITY = "com.android.launcher2.settings";
    public static final String EMPTY_LABEL = "";
    static final String FAVORITES_PATH = "favorites";
    private static final String UTF8_NAME = "UTF-8";
    private static final String EMPTY_KEY = "";
    private static final String EMPTY_VALUE = "";
    private static final String[] TITLE_PROJECTION = new String[]{
            EMPTY, "title"};

    private static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";
    private static final String VIVO_VERSION_PROP = "ro.vivo.product.version";

    private static final String PRODUCT_VERSION_PROP = "ro.product.version";
    private static final String SMARTISAN_VERSION_PROP = "ro.smartisan.version";
    private static final String BUILD_INCREMENTAL_PROP = "ro.build.version.incremental";
    private static final String YUNOS_VERSION_PROP = "ro.yunos.version";
    private static final String BUILD_DISPLAY_ID_PROP = "ro.build.display.id";
    private static final String YUNOS_BUILD_VERSION_PROP = "ro.yunos.build.version";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String PACKAGE_KEY = "package";
    private static final String PRODUCT_MODEL_PROP = "ro.product.model";
    private static final String APP_PKG_NAME_EXTRA = "com.android.settings.ApplicationPkgName";
    private static final String PKG_KEY = "pkg";
    private static final String INSTALLED_APP_DETAILS = "com.android.settings.InstalledAppDetails";
    private static HashMap<String, String> cache = new HashMap<String, String>();
    /**
     * Tag passed to every log wrapper; nothing in this class assigns it, so callers set it before
     * turning DEBUG on.
     */
    public static String logTag;
    /**
     * Master switch: each log* wrapper does nothing while this is false, though callers still pay
     * for building the message string.
     */
    public static boolean DEBUG = false;
    private static WeakReference<Calendar> calendarRef;

    final String notifyKey;

    public DeviceInfoUtils() {
        notifyKey = "notify";
    }

    /**
     * Each log* overload follows the same pattern: check DEBUG, then forward to the matching
     * android.util.Log level with logTag.
     */
    public static void logVerbose(String msg, Throwable e) {
        if (DEBUG) {
            Log.v(logTag, msg, e);
        }
    }

    public static void logDebug(String msg) {
        if (DEBUG) {
            Log.d(logTag, msg);
        }
    }

    public static void logDebug(String msg, Throwable e) {
        if (DEBUG) {
            Log.d(logTag, msg, e);
        }
    }

    public static void logError(String msg) {
        if (DEBUG) {
            Log.e(logTag, msg);
        }
    }

    public static void logError(String msg, Throwable e) {
        if (DEBUG) {
            Log.e(logTag, msg, e);
        }
    }

    public static void logInfo(String msg, Throwable e) {
        if (DEBUG) {
            Log.i(logTag, msg, e);
        }
    }

    public static void logInfo(String msg) {
        if (DEBUG) {
            Log.i(logTag, msg);
        }
    }

    /**
     * Fallback used by launchApp when the package has no launcher intent: it finds activities
     * answering ACTION_MAIN inside the package, with no category filter, and starts the first one
     * returned.
     */
    private static void launchPackageMainActivity(Context context,
                                                  String pkgName) {
        if (context == null) {
            return;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);

            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(packageInfo.packageName);

            List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(
                    resolveIntent, 0);

            // An empty result makes next() throw NoSuchElementException, which this method does
            // not catch; it propagates to the catch in launchApp, so nothing starts.
            ResolveInfo resolveinfo = resolveinfoList.iterator().next();
            if (resolveinfo != null) {
                String pkName = resolveinfo.activityInfo.packageName;
                String className = resolveinfo.activityInfo.name;
                Intent intent = new Intent();
                ComponentName cn = new ComponentName(pkName, className);
                intent.setComponent(cn);
                // The explicit ComponentName decides the target, so switching the action to
                // ACTION_VIEW does not affect which activity is chosen; NEW_TASK is needed because
                // the context may not be an Activity.
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void logVerbose(String msg) {
        if (DEBUG) {
            Log.v(logTag, msg);
        }
    }

    public static void logWarn(String msg) {
        if (DEBUG) {
            Log.w(logTag, msg);
        }
    }

    public static void logWarn(String msg, Throwable e) {
        if (DEBUG) {
            Log.w(logTag, msg, e);
        }
    }

    /**
     * A non-empty URL always takes priority over the package; pkgName is used only when openUrl is
     * null or empty.
     */
    public static void openUrlOrPackage(String pkgName, String openUrl) {
        if (!TextUtils.isEmpty(openUrl)) {
            openUrl(openUrl);
        } else {
            launchApp(AppHolder.getContext(), pkgName);
        }
    }

    /**
     * Upper-cases the first letter after the start or after any whitespace, leaving other
     * characters as they are; for example "samsung galaxy" becomes "Samsung Galaxy" and " 1abc"
     * becomes " 1Abc", because a digit does not consume the pending capital.
     */
    private static String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;

        String phrase = EMPTY;
        for (char c : arr) {
            // The flag is cleared only by a letter, so non-letters after a space keep it set until
            // the next letter.
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }

        return phrase;
    }

    /**
     * Picks a decoding divisor from the ratios of actual to requested size, rounding up and taking
     * the larger; for 4000x3000 against 1000x1000 the ratios are 4 and 3, so the result is 4. The
     * value is not rounded to a power of two.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        if (options == null) {
            return 1;
        }

        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;
        // Both dimensions must exceed the request; a 4000x800 image against 1000x1000 keeps 1
        // because its height is already small enough.
        if (width > reqWidth && height > reqHeight) {
            final int halfWidth = (int) Math.ceil((float) width / reqWidth);
            final int halfHeight = (int) Math.ceil((float) height / reqHeight);
            inSampleSize = Math.max(halfWidth, halfHeight);
        }
        return inSampleSize;
    }

    /**
     * Any lookup failure, including NameNotFoundException or a null context from AppHolder, is
     * treated as not installed.
     */
    public static boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo pi = null;
        try {
            pi = AppHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        return pi != null;
    }

    /**
     * Scans every installed package's providers for one that has a read permission and whose
     * package name contains "launcher", returning its authority or EMPTY.
     */
    private static String findLauncherAuthority(Context context) {
        String authority = EMPTY;
        if (context == null) {
            return authority;
        }

        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packInfos = packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packInfos == null) {
            return authority;
        }

        for (PackageInfo info : packInfos) {
            ProviderInfo[] infos = info.providers;
            if (infos == null) {
                continue;
            }
            for (ProviderInfo providerInfo : infos) {
                if (!TextUtils.isEmpty(providerInfo.readPermission)) {
                    if (providerInfo.packageName.contains("launcher")) {
                        authority = providerInfo.authority;
                        // This break leaves only the inner provider loop; the outer loop keeps
                        // going, so a later matching package overwrites the authority and the last
                        // match wins.
                        break;
                    }
                }
            }
        }
        return authority;
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first; byte 0xAB gives "a" for 10
     * then "b" for 11, so the output is always twice the input length.
     */
    private static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking after the unsigned shift drops the sign extension from byte-to-int
            // promotion, so negative bytes still yield a high nibble between 0 and 15.
            int value = (b >>> 4) & 0xF;
            int count = 0;
            while (true) {
                if (value >= 0 && value <= 9) {
                    sb.append((char) ('0' + value));
                } else {
                    sb.append((char) ('a' + value - 10));
                }
                value = b & 0xF;
                // count is 0 after the high nibble and 1 after the low one, so the loop appends
                // exactly two digits per byte.
                if (count++ >= 1) {
                    break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Case-insensitive substring test against Build.BRAND and Build.FINGERPRINT; any exception,
     * such as a null build field, yields false.
     */
    private static boolean isBrandOrFingerprintMatch(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }
        boolean result = false;
        try {
            String brandOrFingerprint = keyword.toLowerCase();
            result = Build.BRAND.toLowerCase().contains(
                    brandOrFingerprint)
                    || Build.FINGERPRINT.toLowerCase().contains(
                    brandOrFingerprint);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Base64-decodes the input, then XORs each byte with the bytes of the key string from
     * Md5Util.md5, cycling through them by index modulo their length. If that key string is empty
     * the input is returned still encoded.
     */
    public static String xorBase64Decode(String input, String key) {
        String md5 = Md5Util.md5(key);
        if (TextUtils.isEmpty(md5)) {
            return input;
        }
        int md5Length = md5.length();
        byte[] bytes = Base64.decode(input, Base64.DEFAULT);
        byte[] bytesOut = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // When the key string holds only single-byte characters this reverses xorEncodeWithKey
            // with the same key, since XOR with the same byte is its own inverse.
            bytesOut[i] = (byte) ((md5.getBytes())[(i % md5Length)] ^ bytes[i]);
        }
        return new String(bytesOut);
    }

    /**
     * Reads package metadata directly from an APK file without installing it; returns null when
     * the context, PackageManager or archive info is missing.
     */
    public static AppInfo buildAppInfoFromApk(Context context, String apkPath) {
        if (context == null) {
            return null;
        }
        AppInfo appInfo = null;
        try {
            final PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                return appInfo;
            }

            final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // Pointing both source paths at the archive lets loadLabel resolve the app label from
            // the APK's own resources instead of an installed copy.
            applicationInfo.sourceDir = apkPath;
            applicationInfo.publicSourceDir = apkPath;
            // appInfo exists before its setters run, so a Throwable from loadLabel or the version
            // lookup returns a partly filled AppInfo rather than null.
            appInfo = new AppInfo();
            appInfo.setAppName(applicationInfo.loadLabel(pm).toString());
            appInfo.setPackageName(packageInfo.packageName);
            appInfo.setVersionName(packageInfo.versionName);
            appInfo.setCurVersionCode(PackageVersionHelper.getVersionCode(packageInfo, apkPath));
            appInfo.setApkLocUrl(apkPath);
        } catch (Throwable ignore) {
        }

        return appInfo;
    }

    /**
     * Returns only the number, with no unit, rounded to one decimal place; 2,048,000 bytes gives
     * "2.0" from the megabyte branch and 1,536 gives "1.5" from the kilobyte branch.
     */
    public static String formatFileSize(long bytes) {
        String filesize = EMPTY;
        // 1024 * 1000 is 1,024,000; exactly that many bytes fails the strict comparison and is
        // shown as 1000.0 in kilobytes.
        long megabyte = 1024 * 1000;
        if (bytes > megabyte) {
            float returnValue = (bytes / (float) megabyte);
            filesize = roundFloat(returnValue, 1) + EMPTY;
        } else {
            float returnValue = (bytes / (float) 1024);
            filesize = roundFloat(returnValue, 1) + EMPTY;
        }
        return (filesize);
    }

    /**
     * True when at least one activity resolves the intent; only a NullPointerException is
     * converted into false.
     */
    private static boolean canHandleIntent(Intent intent) {
        try {
            PackageManager packageManager = AppHolder.getContext()
                    .getPackageManager();
            List<ResolveInfo> list = packageManager
                    .queryIntentActivities(intent, 0);
            return !list.isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Zero maps to EMPTY rather than a formatted "0", so callers can hide empty sizes; other
     * values go to PackageWhitelist.format.
     */
    public static String formatBytes(long result) {
        if (result == 0) {
            return EMPTY;
        }
        return PackageWhitelist.format(result);
    }

    public static String formatBytesWithSuffix(long result, @NonNull String suffixStr) {
        if (result == 0) {
            return EMPTY;
        }
        return PackageWhitelist.formatWithSuffix(result, suffixStr);
    }

    /**
     * Returns the authority of the first installed provider whose read or write permission equals
     * the given permission, or null when none matches or anything throws.
     */
    private static String findProviderAuthority(Context context,
                                                String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();

            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packageInfos == null || packageInfos.size() <= 0) {
                return null;
            }

            for (PackageInfo info : packageInfos) {
                ProviderInfo[] providerInfo = info.providers;
                if (providerInfo == null || providerInfo.length <= 0) {
                    continue;
                }

                for (ProviderInfo providerInfo2 : providerInfo) {
                    if (permission.equals(providerInfo2.readPermission)) {
                        return providerInfo2.authority;
                    }
                    if (permission.equals(providerInfo2.writePermission)) {
                        return providerInfo2.authority;
                    }
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Derives a channel string from marker entry names inside the installed APK. An
     * "META-INF/appid_" entry is checked first in a full pass; only if that pass finds nothing is
     * the zip reopened to look for "META-INF/channel_" entries.
     */
    public static String readApkChannel(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return null;
        }
        // Read outside any try, so packageInfo.applicationInfo must be non-null for this method to
        // return normally.
        String sourceDir = packageInfo.applicationInfo.sourceDir;
        {
            ZipFile zipfile = null;
            try {
                zipfile = new ZipFile(sourceDir);
                Enumeration<?> entries = zipfile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = ((ZipEntry) entries.nextElement());
                    String entryName = entry.getName();
                    if (entryName.startsWith(
                            "META-INF/appid_")) {
                        // "META-INF/appid_123" splits into "META-INF/appid" and "123", giving
                        // "123"; a name with another underscore splits into more parts and is
                        // skipped.
                        String[] strings = entryName.split("_");
                        if (strings.length == 2) {
                            return strings[1];
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        {
            // Second pass for channel markers; an IOException in the first pass is only printed,
            // so this pass still runs.
            ZipFile zipfile = null;
            try {
                zipfile = new ZipFile(sourceDir);
                Enumeration<?> entries = zipfile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = ((ZipEntry) entries.nextElement());
                    String entryName = entry.getName();
                    if (entryName.startsWith(
                            "META-INF/channel_")) {
                        // Requires exactly three parts and returns the middle one, so
                        // "META-INF/channel_abc_x" yields "abc".
                        String[] strings = entryName.split("_");
                        if (strings.length == 3) {
                            return strings[1];
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Joins the non-empty build properties with labels; when the display id is missing the result
     * starts with "; ", for example "; ProductVersion:X".
     */
    private static String buildSystemInfo() {
        String displayId = getDisplayId();
        String productVersion = getProductVersion();
        String versionIncremental = getBuildIncremental();

        String result = EMPTY;
        if (!TextUtils.isEmpty(displayId)) {
            result += "DisplayId:" + displayId;
        }
        if (!TextUtils.isEmpty(productVersion)) {
            result += "; ProductVersion:" + productVersion;
        }
        if (!TextUtils.isEmpty(versionIncremental)) {
            result += "; VersionIncremental:" + versionIncremental;
        }
        return result;
    }

    public static String getDisplayId() {
        return readBuildProp(BUILD_DISPLAY_ID_PROP);
    }

    /**
     * Avoids repeating the maker when the model string already starts with it, for example
     * manufacturer "samsung" and model "SM-G960F" give "Samsung SM-G960F". The prefix test is
     * case-sensitive, and the model is left uncapitalized in the second branch.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Returns 0 for null, empty or non-numeric input, so a real "0" cannot be told apart from a
     * parse failure.
     */
    public static int parseIntSafe(String string) {
        if (TextUtils.isEmpty(string)) {
            return 0;
        }
        try {
            return Integer.parseInt(string.trim(), 10);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Caches a file hash per package as JSON in the given preferences, keyed by package name. A
     * cached entry is reused only while its lastModify equals the app's lastUpdateTime; otherwise
     * the file at storeLocation is hashed again and the cache overwritten.
     */
    public static String getCachedMd5(InstalledApp app,
                                      SharedPreferences preferences, Gson gson) {
        String ret = EMPTY;
        if (app == null || preferences == null || gson == null) {
            return ret;
        }
        String json = preferences.getString(app.packageName, EMPTY_VALUE);
        if (!TextUtils.isEmpty(json)) {
            try {
                AppMD5 appMD5 = gson.fromJson(json, AppMD5.class);
                // A null result from fromJson throws here and is caught, so corrupt or missing
                // entries fall through to recomputation.
                if (appMD5.lastModify == app.lastUpdateTime) {
                    ret = appMD5.md5;
                    return ret;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An EMPTY hash from a missing file is cached too, and is reused until lastUpdateTime
        // changes.
        ret = DeviceInfoUtils.fileMd5ByPath(app.storeLocation);
        AppMD5 appMD5 = new AppMD5();
        appMD5.lastModify = app.lastUpdateTime;
        appMD5.md5 = ret;
        String md5Json = gson.toJson(appMD5);
        // commit writes synchronously, so this method blocks on disk and should stay off the main
        // thread.
        preferences.edit()
                .putString(app.packageName, md5Json)
                .commit();
        return ret;
    }

    /**
     * Strings longer than five characters keep two characters at each end, "abcdefgh" becoming
     * "(ab...gh)", while shorter ones such as "abc" become "(abc)"; null gives EMPTY_LABEL.
     */
    public static String maskString(String str) {
        if (str == null) {
            return EMPTY_LABEL;
        }
        if (str.length() > 5) {
            return "("
                    + str.substring(0, 2) + "..." + str.substring(str.length() - 2)
                    + ")";
        }
        return "("
                + str
                + ")";
    }

    /**
     * Encodes the text as UTF-8, digests it with the algorithm named by EMPTY, and hex-encodes the
     * digest; either checked exception yields EMPTY.
     */
    public static String md5Hex(String data) {
        if (data == null) {
            return EMPTY;
        }
        try {
            byte[] byteArray = data.getBytes(UTF8_NAME);
            MessageDigest messageDigest = MessageDigest.getInstance(EMPTY);
            messageDigest.update(byteArray, 0, byteArray.length);
            return bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return EMPTY;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return EMPTY;
        }
    }

    /**
     * Streams the file through the digest in 1024-byte chunks so large files are never held in
     * memory; any exception while opening or reading returns EMPTY.
     */
    public static String fileMd5(File file) {
        if (file == null || !file.exists()) {
            return EMPTY;
        }
        byte[] buffer = new byte[1024];
        MessageDigest md = null;
        FileInputStream fis = null;
        try {
            md = MessageDigest.getInstance(EMPTY);
            fis = new FileInputStream(file);
            int len;
            while ((len = fis.read(buffer, 0, buffer.length)) != -1) {
                md.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return EMPTY;
        } finally {
            IoUtils.closeQuietly(fis);
        }
        // Runs only after the loop finished without throwing, since the catch returns first, so md
        // is non-null here.
        return bytesToHex(md.digest());
    }

    /**
     * Requires an existing regular file; directories and missing paths give EMPTY before any
     * hashing starts.
     */
    public static String fileMd5ByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return EMPTY;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return EMPTY;
        }
        return fileMd5(file);
    }

    /**
     * Null, empty or malformed input gives 0, as with parseIntSafe.
     */
    public static long parseLongSafe(String str) {
        if (str == null) {
            return 0;
        }
        long result = 0;
        try {
            result = Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Returns the colon-free MAC stored under "MAC" in the default preferences, reading it from
     * WifiManager only when nothing is cached. A failed read leaves nothing useful stored, so the
     * lookup is retried on the next call.
     */
    public static String getMacAddress(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        String macAddr = prefs.getString("MAC", EMPTY);
        String realMacAddr = EMPTY;
        try {
            if (TextUtils.isEmpty(macAddr)) {
                WifiManager wm = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wInfo = wm.getConnectionInfo();
                if (wInfo != null) {
                    macAddr = wInfo.getMacAddress();
                }
                if (macAddr != null) {
                    // Stripping colons turns "aa:bb:cc:dd:ee:ff" into "aabbccddeeff"; this
                    // stripped form is what gets cached and returned.
                    String strippedMacAddr = macAddr.replaceAll(":", EMPTY);
                    prefs.edit().putString("MAC", strippedMacAddr).commit();
                    realMacAddr = strippedMacAddr;
                }
            } else {
                realMacAddr = macAddr;
            }
        } catch (Exception e) {
            realMacAddr = EMPTY;
        }
        return realMacAddr;
    }

    /**
     * Calls the hidden static SystemProperties.get(String) through reflection; the class object
     * passed as receiver is ignored for a static method. Any reflection failure yields EMPTY.
     */
    public static String getSystemPropertyByReflection() {
        try {
            Class<?> systemPropertiesClass = Class
                    .forName("android.os.SystemProperties");
            Method get = systemPropertiesClass.getDeclaredMethod("get",
                    String.class);
            return (String) get.invoke(systemPropertiesClass, EMPTY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return EMPTY;
    }

    public static String getProductModel() {
        return readBuildProp(PRODUCT_MODEL_PROP);
    }

    /**
     * The ROM checks run in order MIUI, Vivo, Smartisan, YunOS. Vivo and Smartisan fall back to
     * buildSystemInfo when their property is empty, while the MIUI and YunOS branches always
     * return their own string.
     */
    public static String getOsVersion() {
        if (isMiui()) {
            return EMPTY + readBuildProp(EMPTY_KEY) + "-"
                    + readBuildProp(BUILD_INCREMENTAL_PROP);
        } else if (isVivo()) {
            String result = readBuildProp(VIVO_VERSION_PROP);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } else if (isSmartisan()) {
            String result = readBuildProp(SMARTISAN_VERSION_PROP);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } else if (isYunos()) {
            // Concatenating with EMPTY turns a missing property into the text "null" instead of a
            // null return.
            return EMPTY + readBuildProp(YUNOS_BUILD_VERSION_PROP);
        }

        return buildSystemInfo();
    }

    public static String getProductVersion() {
        return readBuildProp(PRODUCT_VERSION_PROP);
    }

    /**
     * Reopens and parses build.prop under the system root on every call; an empty key, an
     * unreadable file or a missing property all give null.
     */
    private static String readBuildProp(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        FileInputStream fis = null;
        try {
            final Properties props = new Properties();
            File buildProp = new File(Environment.getRootDirectory(),
                    "build.prop");
            fis = new FileInputStream(buildProp);
            props.load(fis);
            return props.getProperty(key, null);
        } catch (Exception e) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true at the first matching character, so even one full-width or CJK punctuation mark
     * counts.
     */
    public static boolean containsChinese(String hanziStr) {
        if (TextUtils.isEmpty(hanziStr)) {
            return false;
        }
        char[] b = hanziStr.toCharArray();
        for (char c : b) {
            if (isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null gives EMPTY_LABEL; "abcdefghijklmnop" gives "abcdefghijkl".
     */
    public static String truncateTo12(String reference) {
        if (reference == null) {
            return EMPTY_LABEL;
        }
        if (reference.length() > 12) {
            return reference.substring(0, 12);
        }
        return reference;
    }

    /**
     * The field is looked up on the grandparent of the object's runtime class only, with
     * getDeclaredField, so fields declared elsewhere in the hierarchy are not found. A hierarchy
     * too shallow, or a missing field, is caught and printed.
     */
    public static void setBooleanField(Object obj, String fieldName,
                                       Boolean value) {
        if (obj == null) {
            return;
        }
        try {
            Field field = obj.getClass().getSuperclass().getSuperclass()
                    .getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String getBuildIncremental() {
        return readBuildProp(BUILD_INCREMENTAL_PROP);
    }

    /**
     * Looks for a launcher favorites row whose title equals appName and checks that its
     * iconPackage is pkgName. The provider authority comes from the launcher READ_SETTINGS
     * permission, falling back to LAUNCHER_AUTHORITY.
     */
    public static boolean hasLauncherShortcut(Context context, String appName, String pkgName) {
        String authority;

        authority = findProviderAuthority(context, "com.android.launcher.permission.READ_SETTINGS");
        if (TextUtils.isEmpty(authority)) {
            authority = LAUNCHER_AUTHORITY;
        }
        String launcherUri = "content://" + authority + "/favorites?notify=true";
        Cursor cursor = null;
        String iconPkgNameInLauncher = null;
        try {
            Uri contentUri = Uri.parse(launcherUri);
            cursor = context.getContentResolver().query(
                    contentUri,
                    new String[]{"iconPackage"},
                    "title=?",
                    new String[]{appName}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                try {
                    iconPkgNameInLauncher = cursor.getString(0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // Only the first matching row is compared; the finally block still closes the
                // cursor on this early return. A null pkgName throws here and ends up returning
                // false through the catch.
                return pkgName.equals(iconPkgNameInLauncher);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Besides CJK ideographs this accepts general punctuation, CJK symbols and full-width forms,
     * so "…" or a full-width "Ａ" counts as Chinese.
     */
    public static final boolean isChineseChar(char c) {
        UnicodeBlock ub = UnicodeBlock.of(c);
        return ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == UnicodeBlock.GENERAL_PUNCTUATION
                || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * Wi-Fi always counts; mobile counts only for the listed 3G and 4G subtypes, so GPRS, EDGE,
     * CDMA, 1xRTT and NR all fall to the inner default and return false.
     */
    public static boolean isConnectedNetworkType(int type, int subType) {
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                System.out.println("CONNECTED VIA WIFI");
                return true;
            case ConnectivityManager.TYPE_MOBILE:
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return true;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return true;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return true;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return true;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return true;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return true;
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
            default:
                return false;
        }
    }

    /**
     * Checks Build.USER rather than brand or fingerprint; a null USER throws, because nothing here
     * catches it.
     */
    public static boolean isFlyme() {
        return Build.USER.toLowerCase().contains("flyme");
    }

    public static boolean isBlankBrandDevice() {
        return isBrandOrFingerprintMatch("");
    }

    public static boolean isLenovo() {
        return isBrandOrFingerprintMatch("lenovo");
    }

    /**
     * Tests only the "META-INF/appid_" prefix, so it can return true for an entry such as
     * "META-INF/appid_a_b" that readApkChannel skips because of its extra underscore.
     */
    public static boolean hasAppIdInApk(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return false;
        }
        {
            ZipFile zipfile = null;
            try {
                String sourceDir = packageInfo.applicationInfo.sourceDir;
                zipfile = new ZipFile(sourceDir);
                Enumeration<?> entries = zipfile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = ((ZipEntry) entries.nextElement());
                    String entryName = entry.getName();
                    if (entryName.startsWith(
                            "META-INF/appid_")) {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reports MIUI when build.prop holds any of the checked keys; a missing or unreadable file
     * counts as not MIUI.
     */
    public static boolean isMiui() {
        boolean result = false;
        FileInputStream fis = null;
        try {
            final Properties props = new Properties();
            File buildProp = new File(Environment.getRootDirectory(),
                    "build.prop");
            fis = new FileInputStream(buildProp);
            props.load(fis);
            result = null != props.getProperty(EMPTY_KEY, null)
                    || null != props.getProperty(EMPTY_KEY, null)
                    || null != props.getProperty(MIUI_STORAGE_PROP, null);
        } catch (Exception e) {
            result = false;
        } finally {
            IoUtils.closeQuietly(fis);
        }

        return result;
    }

    /**
     * Check if there is any connectivity
     *
     * @return is Connected or not
     */
    public static boolean isNetworkConnected(Context context) {
        if (null == context) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == cm) {
            return false;
        }
        NetworkInfo info = ConnectivityUtils.getActiveNetworkInfo(cm);
        // Requires a connected state, so a network still connecting counts as offline.
        if (info != null && info.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the global "install_non_market_apps" secure setting, treating an absent value as 0,
     * which means disabled.
     */
    public static boolean isUnknownSourcesEnabled(Context context) {
        return context != null && Settings.Secure.getInt(
                context.getContentResolver(), "install_non_market_apps", 0
        ) > 0;
    }

    /**
     * The masked value is compared numerically, so SCREENLAYOUT_SIZE_LARGE (3) and XLARGE (4)
     * count, while small, normal and undefined sizes do not.
     */
    public static boolean isLargeScreen(Context context) {
        return context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3;
    }

    public static boolean isVivo() {
        return isBrandOrFingerprintMatch("vivo");
    }

    public static boolean isSmartisan() {
        return isBrandOrFingerprintMatch("smartisan");
    }

    /**
     * Same build.prop scan as isMiui; either YunOS property being present is enough.
     */
    public static boolean isYunos() {
        boolean result = false;
        FileInputStream fis = null;
        try {
            final Properties props = new Properties();
            File buildProp = new File(Environment.getRootDirectory(),
                    "build.prop");
            fis = new FileInputStream(buildProp);
            props.load(fis);
            result = null != props.getProperty(YUNOS_VERSION_PROP, null)
                    || null != props.getProperty(
                    YUNOS_BUILD_VERSION_PROP, null);
        } catch (Exception e) {
            result = false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * new BigDecimal(float) keeps the float's exact binary value, so 1.15f, stored as
     * 1.1499999761..., rounds half-up to 1.1, not 1.2.
     */
    private static float roundFloat(float toBeRounded, int precision) {
        BigDecimal bigDecimal = new BigDecimal(toBeRounded).setScale(precision,
                BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * Strictly greater: passing the running API level itself returns false, and zero or negative
     * targets always return false.
     */
    public static boolean isSdkAbove(int targetVersion) {
        return targetVersion > 0 && Build.VERSION.SDK_INT > targetVersion;
    }

    /**
     * Parses the URL as an intent URI, so intent: links work too, but clearing component and
     * selector leaves only action and data to choose the target, and BROWSABLE limits it to
     * activities that accept browser links. Nothing starts when no activity resolves.
     */
    public static void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            if (DeviceInfoUtils.canHandleIntent(intent)) {
                // NEW_TASK is required because the start goes through an application-level context
                // rather than an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppHolder.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same launch as openUrl, but reports whether an activity was actually started, so callers can
     * fall back to another action.
     */
    public static boolean tryOpenUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            if (DeviceInfoUtils.canHandleIntent(intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppHolder.getContext().startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Prefers the package's launcher intent and falls back to launchPackageMainActivity; every
     * exception from either path is caught and printed.
     */
    public static void launchApp(final Context context, final String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        try {
            Intent intent = pm
                    .getLaunchIntentForPackage(packageName);

            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The launch intent names an explicit component, so this extra category does not
                // change which activity resolves.
                intent.addCategory(Intent.CATEGORY_HOME);
                context.startActivity(intent);
            } else {
                launchPackageMainActivity(context, packageName);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * XORs each input byte with a key string from Md5Util.md5, cycling over its characters, then
     * Base64-encodes the result; null input or a null key gives "".
     */
    public static String xorEncode(String input) {
        if (input == null) {
            return "";
        }

        String key = Md5Util.md5("");
        if (key == null) {
            return "";
        }

        int keyLength = key.length();
        byte[] bytes = input.getBytes();
        int length = bytes.length;
        byte[] bytesOut = new byte[bytes.length];
        for (int i = 0; i < length; i++) {
            // XORing a byte with a char yields an int, and the cast keeps only the low eight bits;
            // for example 'A' (0x41) with '3' (0x33) gives 0x72.
            bytesOut[i] = (byte) (bytes[i] ^ key.charAt(i % keyLength));
        }
        try {
            // Base64.DEFAULT wraps long output with line breaks, so the encoded string can contain
            // newlines that callers may need to keep.
            return new String(Base64.encode(bytesOut, Base64.DEFAULT), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * The bound is N_MR1 (API 25), so API 24 devices also return true.
     */
    public static boolean isBelowNougat() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
    }

    /**
     * Same scheme as xorEncode but keyed by Md5Util.md5 of input2; unlike xorEncode, null input or
     * an empty key returns null rather than "".
     */
    public static String xorEncodeWithKey(String input, String input2) {
        if (input == null) {
            return null;
        }

        String key = Md5Util.md5(input2);
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        byte[] bytes = input.getBytes();
        int keyLength = key.length();
        int length = bytes.length;
        byte[] bytesOut = new byte[bytes.length];
        for (int i = 0; i < length; i++) {
            bytesOut[i] = (byte) (bytes[i] ^ key.charAt(i % keyLength));
        }
        try {
            return new String(Base64.encode(bytesOut, Base64.DEFAULT), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Toggles dark status-bar icons through MIUI's private window API by reflection, returning
     * early when the reflected system property is empty or matches one of the listed values. On
     * other systems the reflection throws and is only printed.
     */
    public static void setStatusBarDarkMode(boolean darkmode, @NonNull Activity activity) {
        if (null == activity) {
            return;
        }
        String sysProp = getSystemPropertyByReflection();
        if (TextUtils.isEmpty(sysProp) || sysProp.equalsIgnoreCase("") || sysProp.equalsIgnoreCase("") || sysProp.equalsIgnoreCase("")
                || sysProp.equalsIgnoreCase("") || sysProp.equalsIgnoreCase("")) {
            return;
        }

        Window window = activity.getWindow();
        Class clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask, so dark mode sets the flag bit and light mode
            // clears that same bit without touching other extra flags.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the ideographic space and the full-width ASCII range to their half-width forms in a
     * copy; other characters pass through unchanged.
     */
    public static String toHalfWidth(String input) {
        if (input == null) {
            return null;
        }
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            char c = chars[i];
            if (c == 12288) {// 全角空格
                chars[i] = (char) 32;
            } else if (c > 65280 && c < 65375) { // 其他字符半角
                // Full-width forms sit 65248 above ASCII, so '１' (65297) becomes '1' (49) and the
                // whole 65281 to 65374 block maps onto 33 to 126.
                chars[i] = (char) (c - 65248);
            }
        }
        return new String(chars);
    }

    /**
     * Opens the system app-details screen for packageName, but only when some activity resolves
     * the intent. Unlike openUrl no FLAG_ACTIVITY_NEW_TASK is added, so the kind of context passed
     * in matters.
     */
    public static void openAppSettings(Context context, String packageName) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts(PACKAGE_KEY, packageName, null));
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            context.startActivity(intent);
        }

    }
}
