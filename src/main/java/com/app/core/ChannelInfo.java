/*
 * Resolves channel identifiers and stores a user pass ID and phone number. Most channel getters
 * take values from ProcessChecker, fall back through one another in a fixed order, and cache the
 * first non-empty result in static fields; empty results are not cached, so a failed lookup is
 * tried again on the next call. A first-install channel can come from a META-INF marker entry
 * inside the installed APK or be persisted through PrefAccessorFactory. Pass ID and phone are read
 * from memory, then preferences, then FallbackStore.
 */
package com.app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道信息工具类
 * 
 * 负责应用渠道和用户信息的统一管理。
 * 流程：
 * 1. 渠道获取和管理（渠道、设备渠道、系统渠道）
 * 2. 首次安装渠道记录
 * 3. 用户信息管理（手机号、用户ID）
 * 4. 用户信息加密存储
 * 
 */
public class ChannelInfo {
    
    private static final String TAG = ChannelInfo.class.getSimpleName();
    
    private static final String UMENG_CHANNEL_KEY = "UMENG_CHANNEL";
    private static final String LOG_CHANNEL_KEY = "Log2345_LOG_CHANNEL";
    private static final String LOG_APPKEY_KEY = "Log2345_LOG_APPKEY";
    private static final String LOG_PROJECT_NAME_KEY = "Log2345_LOG_PROJECT_NAME";
    
    private static final String LOCAL_FIRST_INSTALL_CHANNEL_KEY = "local_first_install_channel";
    private static final String APP_FIRST_INSTALL_CHANNEL_KEY = "app_first_install_channel";

    public static final String LOCAL_PHONE_KEY = "local_phone";
    public static final String PHONE_ENC_KEY = "local_phone_enc";
    private static final String LOCAL_PASSID_KEY = "local_passid";
    private static final String FLAG_TRUE = "1";
    private static final String FLAG_FALSE = "0";
    /**
     * Memory caches shared by the getters and save methods; the save methods refresh them directly
     * so the next read skips storage.
     */
    private static String cachedPassId;
    private static String passIdFlag;
    private static String cachedPhone;
    private static String cachedChannel;
    private static String cachedDeviceChannel;
    private static String cachedMetaInfChannel;

    /**
     * 获取应用渠道
     * 
     * 从 ProcessChecker 获取渠道信息。
     * 
     * @param context 上下文
     * @param defaultChannel 默认渠道
     * @return 渠道标识，失败时返回默认值
     */
    public static String getChannel(Context context, String defaultChannel) {
        if (context == null) {
            return defaultChannel;
        }
        // A cached value wins even if ProcessChecker later reports a different channel, and only a
        // non-empty result is ever remembered.
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        String channel = ProcessChecker.getChannel();
        if (!TextUtils.isEmpty(channel)) {
            cachedChannel = channel;
            return channel;
        } else {
            return defaultChannel;
        }
    }

    /**
     * 获取设备渠道
     * 
     * 从 ProcessChecker 获取应用ID作为设备渠道。
     * 
     * @param context 上下文
     * @param defaultChannel 默认渠道
     * @return 设备渠道标识，失败时返回默认值
     */
    public static String getDeviceChannel(Context context, String defaultChannel) {
        if (context == null) {
            return defaultChannel;
        }
        if (!TextUtils.isEmpty(cachedDeviceChannel)) {
            return cachedDeviceChannel;
        }
        String appId = ProcessChecker.getAppId();
        if (!TextUtils.isEmpty(appId)) {
            cachedDeviceChannel = appId;
            return cachedDeviceChannel;
        } else {
            return defaultChannel;
        }
    }

    /**
     * Returns ProcessChecker's user ID when it is non-empty, otherwise defaultValue; takes no
     * context and caches nothing.
     */
    public static String getFallbackChannel(String defaultValue) {
        String fallback = ProcessChecker.getUserId();
        if (!TextUtils.isEmpty(fallback)) {
            return fallback;
        } else {
            return defaultValue;
        }
    }

    /**
     * 读取本地保存的首次安装渠道，没有时取当前渠道并保存。
     */
    public static String getLocalFirstInstallChannel(Context context, String defaultValue) {
        String stored = PrefAccessorFactory.get(context)
                .getString(LOCAL_FIRST_INSTALL_CHANNEL_KEY, "");
        if (!TextUtils.isEmpty(stored)) {
            return stored;
        }
        // The value comes from getAnyChannel and is persisted, so whatever the first successful
        // call sees sticks across later calls and restarts, even if ProcessChecker changes.
        String channel = getAnyChannel(context, "");
        if (!TextUtils.isEmpty(channel)) {
            saveFirstInstallChannel(context, channel);
            return channel;
        }
        return defaultValue;
    }

    public static String getSystemChannel(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        // Reads ProcessChecker's endpoint on every call; nothing is cached.
        String development = ProcessChecker.getEndpoint();
        return TextUtils.isEmpty(development) ? defaultValue : development;

    }

    public static String getFirstInstallChannel(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        // A channel baked into the APK as a META-INF marker takes priority, and the ProcessChecker
        // chain decides only when there is none. Unlike getLocalFirstInstallChannel, nothing is
        // persisted here.
        String firstInstall = getMetaInfChannel(context, "");

        if (TextUtils.isEmpty(firstInstall)) {
            firstInstall = getAnyChannel(context, defaultValue);
        }

        return firstInstall;
    }

    public static String getAnyChannel(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        // Fallback order is project name, then endpoint via getSystemChannel, then app ID via
        // getOemChannel, then defaultValue. For example, an empty project name and endpoint with
        // an app ID of "x1" yields "x1".
        String logProjectName = ProcessChecker.getProjectName();
        if (TextUtils.isEmpty(logProjectName)) {
            logProjectName = getSystemChannel(context, "");
        }
        if (TextUtils.isEmpty(logProjectName)) {
            logProjectName = getOemChannel(context, "");
        }
        return !TextUtils.isEmpty(logProjectName) ? logProjectName : defaultValue;
    }

    public static String getPassId(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        if (!TextUtils.isEmpty(cachedPassId)) {
            return cachedPassId;
        }
        String primary = PrefAccessorFactory.get(context)
                .getString(LOCAL_PASSID_KEY, "");
        // Preferences are checked before FallbackStore. A value from either one is cached, so a
        // later change in storage is not seen until savePassId updates the cache.
        String fallback = TextUtils.isEmpty(primary) ? FallbackStore.readPassIdFallback(context, "") : primary;
        if (!TextUtils.isEmpty(fallback)) {
            cachedPassId = fallback;
            return cachedPassId;
        } else {
            return defaultValue;
        }
    }

    public static String getPhone(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        if (!TextUtils.isEmpty(cachedPhone)) {
            return cachedPhone;
        }
        // The stored ciphertext is decrypted through AesCipher with a fixed key; if the result is
        // empty, FallbackStore is asked instead. The plain number is cached, not the ciphertext.
        String encrypted = AesCipher.decrypt("<PHONE_ENCODE_KEY>", PrefAccessorFactory.get(context)
                .getString(PHONE_ENC_KEY, ""));
        String fallback = TextUtils.isEmpty(encrypted) ? FallbackStore.readPhoneFallback(context, "") : encrypted;

        if (!TextUtils.isEmpty(fallback)) {
            cachedPhone = fallback;
            return cachedPhone;
        } else {
            return defaultValue;
        }
    }

    public static String getPassIdFlag() {
        // Returns "" until a pass ID is cached. After that it returns whatever setPassIdFlag
        // stored, which is null if that method was never called.
        return TextUtils.isEmpty(cachedPassId) ? "" : passIdFlag;
    }

    public static String getOemChannel(Context context, String defaultValue) {
        // Uses the same source as getDeviceChannel, but without caching or a context check;
        // context is unused.
        String logAppKey = ProcessChecker.getAppId();
        return TextUtils.isEmpty(logAppKey) ? defaultValue : logAppKey;

    }

    public static boolean isSameChannel(Context context, String targetChannel) {
        if (context == null || TextUtils.isEmpty(targetChannel)) {
            return false;
        }
        // An unavailable channel becomes "", which can never equal the non-empty target, so the
        // result is false.
        String currentChannel = getChannel(context, "");
        return targetChannel.equals(currentChannel);
    }

    public static void saveFirstInstallChannel(Context context, String channel) {
        if (context == null || TextUtils.isEmpty(channel)) {
            return;
        }
        PrefAccessorFactory.get(context)
                .putString(LOCAL_FIRST_INSTALL_CHANNEL_KEY, channel);
    }

    private static String getMetaInfChannel(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        if (!TextUtils.isEmpty(cachedMetaInfChannel)) {
            return cachedMetaInfChannel;
        }
        ApplicationInfo ai = context.getApplicationInfo();
        ZipFile apkFile = null;
        String channel = null;
        try {
            // Opens the installed APK as a zip and scans every entry name; the loop does not stop
            // at a match, so the last matching entry listed wins.
            apkFile = new ZipFile(ai.sourceDir);
            Enumeration<?> entries = apkFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();

                if (entryName.startsWith("META-INF/channel_")) {
                    // 17 is the length of "META-INF/channel_", so "META-INF/channel_abc" yields
                    // "abc"; an entry named exactly the prefix yields "" and counts as no channel.
                    channel = entryName.substring(17);
                }
            }
        } catch (IOException e) {
            // A read failure is only logged, and any channel found before the error is still
            // returned.
            LogFactory.getLogger(TAG).warn("getMetaInfChannel error", e.getMessage());
        } finally {
            CursorUtils.closeQuietly(apkFile);
        }
        if (!TextUtils.isEmpty(channel)) {
            cachedMetaInfChannel = channel;
            return channel;
        } else {
            return defaultValue;
        }
    }

    /**
     * Stores under APP_FIRST_INSTALL_CHANNEL_KEY, which is not the key getLocalFirstInstallChannel
     * reads, so it does not change that method's result.
     */
    public static void saveAppFirstInstallChannel(Context context, String Channel) {
        if (context == null || TextUtils.isEmpty(Channel)) {
            return;
        }
        PrefAccessorFactory.get(context)
                .putString(APP_FIRST_INSTALL_CHANNEL_KEY, Channel);
    }

    public static void savePassId(Context context, String passId) {
        if (context == null || TextUtils.isEmpty(passId)) {
            return;
        }
        PrefAccessorFactory.get(context)
                .putString(LOCAL_PASSID_KEY, passId);
        // Updating the cache here makes getPassId return the new ID at once, replacing any older
        // cached value.
        cachedPassId = passId;
    }

    public static void setPassIdFlag(boolean result) {
        passIdFlag = result ? FLAG_FALSE : FLAG_TRUE;
    }

    public static void savePhone(Context context, String phone) {
        // Numbers rejected by DebugConfig.isValidPhone are dropped without notice, leaving the
        // stored value and the cache unchanged.
        if (context == null || !DebugConfig.isValidPhone(phone)) {
            return;
        }
        String encrypted = AesCipher.encrypt("<PHONE_ENCODE_KEY>", phone);
        PrefAccessorFactory.get(context)
                .putString(PHONE_ENC_KEY, encrypted);
        cachedPhone = phone;
    }
}
