/*
 * Produces and persists two device identifiers, a uid and a uuid, each kept in a static field, in
 * preferences and in a PropLogStore property. Loading reads the static field, then preferences,
 * then the property, and copies a property hit back into preferences. setupIdentifiers generates
 * whichever identifier is missing. The uid comes from the first usable device id, with a random
 * fallback; the uuid is an AesCipher encryption of four concatenated preference strings. getUid
 * triggers that generation only when READ_PHONE_STATE is granted.
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.util.DeviceInfoUtil;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import java.util.Random;

public class DeviceIdentifier {

    private static final String TAG = "sp0";

    private static final String KEY_UUID = "global_uuid";
    private static final String KEY_UID = "global_uid";
    /**
     * Same literal that both androidId checks compare against inline; an android id equal to it is
     * skipped.
     */
    private static final String INVALID_ANDROID_ID = "9774d56d682e549c";

    /**
     * Static caches shared by all callers; once non-empty they are returned without reading
     * storage.
     */
    private static String cachedUuid;
    private static String cachedUid;

    private static final String ENCRYPT_KEY = "UUID_ENCODE_KEY_";

    public static boolean isMismatched(Context context) {
        if (context == null) {
            return false;
        }

        String uid = loadUid(context, "");
        String uuid = loadUuid(context, "");

        // True only when both the loaded uid and uuid are non-empty; a null context gives false.
        return !StringUtils2.isAnyEmpty(uid, uuid);
    }

    private static String generateUid(Context context) {
        if (context == null) {
            return "";
        }

        // When DebugConfig.IS_Q_OR_LATER is set, the order becomes OAID, Android id, imei, mac,
        // then random.
        if (DebugConfig.IS_Q_OR_LATER) {
            return generateUidWithOaid(context);
        }

        // imei
        String imei = DeviceInfoUtil.getCachedImei(context, "");
        // A candidate is used only when countUniqueChars returns more than 2; otherwise the next
        // source is tried.
        if (StringUtils2.countUniqueChars(imei) > 2) {
            LogFactory.getLogger(TAG)
                    .debug("创建uid使用imei: %s", imei);
            Analytics.onEvent(context, "uid_log_by_imei");
            return imei;
        }

        // mac
        String mac = DeviceInfoUtil.getCachedMacEnc(context, "");
        if (StringUtils2.countUniqueChars(mac) > 2) {
            LogFactory.getLogger(TAG)
                    .debug("创建uid使用mac: %s", mac);
            Analytics.onEvent(context, "uid_log_by_mac");
            return mac;
        }

        // AndroidId
        String androidId = DeviceInfoUtil.getCachedAndroidId(context, "");
        if (StringUtils2.countUniqueChars(androidId) > 2 &&
                !"9774d56d682e549c".equals(androidId)) {
            LogFactory.getLogger(TAG)
                    .debug("创建uid使用androidId: %s", androidId);
            Analytics.onEvent(context, "uid_log_by_androidId");
            return androidId;
        }

        // ranDom
        String ranDom = '#' + randomDigits(14);
        LogFactory.getLogger(TAG)
                .debug("创建uid使用随机数： %s", ranDom);
        Analytics.onEvent(context, "uid_log_by_random");
        return ranDom;
    }

    private static String generateUidWithOaid(Context context) {
        // OAID
        String oaid = OaidHelper.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            LogFactory.getLogger(TAG)
                    .debug("创建uid使用OAID: %s", oaid);
            Analytics.onEvent(context, "uid_log_by_OAID");
            return oaid;
        }

        // AndroidId
        String androidId = DeviceInfoUtil.getCachedAndroidId(context, "");
        if (StringUtils2.countUniqueChars(androidId) > 2 &&
                !"9774d56d682e549c".equals(androidId)) {
            LogFactory.getLogger(TAG)
                    .debug("创建uid使用androidId: %s", androidId);
            Analytics.onEvent(context, "uid_log_by_androidId");
            return androidId;
        }

        // imei
        String imei = DeviceInfoUtil.getCachedImei(context, "");
        if (StringUtils2.countUniqueChars(imei) > 2) {
            LogFactory.getLogger(TAG)
                    .debug("创建uid使用imei: %s", imei);
            Analytics.onEvent(context, "uid_log_by_imei");
            return imei;
        }

        // mac
        String mac = DeviceInfoUtil.getCachedMacEnc(context, "");
        if (StringUtils2.countUniqueChars(mac) > 2) {
            LogFactory.getLogger(TAG)
                    .debug("创建uid使用mac: %s", mac);
            Analytics.onEvent(context, "uid_log_by_mac");
            return mac;
        }

        // ranDom
        String ranDom = '#' + randomDigits(14);
        LogFactory.getLogger(TAG)
                .debug("创建uid使用随机数： %s", ranDom);
        Analytics.onEvent(context, "uid_log_by_random");
        return ranDom;
    }

    private static String generateUuid(Context context) {
        if (context == null) {
            return "";
        }

        // The four preference strings are joined in this fixed order and encrypted with
        // ENCRYPT_KEY; changing the order changes every newly generated uuid.
        return AesCipher.encrypt(
                ENCRYPT_KEY,
                PrefUtils.readUserString(context, "") +
                        PrefUtils.readTokenString(context, "") +
                        PrefUtils.readConfigString(context, "") +
                        PrefUtils.readRemoteString(context, ""));
    }

    public static String getUid(Context context, String defaultUid) {
        if (context == null) {
            return defaultUid;
        }

        // Generation is attempted only when READ_PHONE_STATE is granted. Without it, or if
        // generation still leaves no uid, defaultUid is returned.
        String uid = loadUid(context, null);
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }

        if (PermissionUtils.hasPermissions(context, "android.permission.READ_PHONE_STATE")) {
            setupIdentifiers(context);
            uid = loadUid(context, null);
        }
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }
        return defaultUid;
    }

    /**
     * Each of the len characters is an independent digit from 0 to 9, drawn from a new Random; len
     * <= 0 gives an empty string.
     */
    private static String randomDigits(int len) {
        if (len <= 0) {
            return "";
        }
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    /**
     * Checks the static cache, then the KEY_UID preference; a preference hit fills the cache.
     */
    private static String readCachedUid(Context context, String defaultUid) {
        if (context == null) {
            return defaultUid;
        }

        if (!TextUtils.isEmpty(cachedUid)) {
            return cachedUid;
        }

        String storedUid = PrefAccessorFactory.get(context)
                .getString(KEY_UID, null);
        if (!TextUtils.isEmpty(storedUid)) {
            cachedUid = storedUid;
            return storedUid;
        }

        return defaultUid;
    }

    public static String loadUid(Context context, String defaultUid) {
        if (context == null) {
            return defaultUid;
        }

        // readCachedUid returns defaultUid when nothing is stored. A non-empty defaultUid
        // therefore comes back here and is cached as if it were stored. Callers pass "" or null to
        // reach the property lookup below.
        String uid = readCachedUid(context, defaultUid);
        if (!TextUtils.isEmpty(uid)) {
            cachedUid = uid;
            return uid;
        }

        IPrefAccessor prefAccessor = PrefAccessorFactory.get(context);
        // The property store is the second source. A hit is copied into preferences, reported as
        // uid_log_by_sdcard and cached.
        uid = PropLogStore.getProperty(context, "prop_log_uid", "");
        if (!TextUtils.isEmpty(uid)) {
            prefAccessor.putString(KEY_UID, uid);
            Analytics.onEvent(context, "uid_log_by_sdcard");
            cachedUid = uid;
            return uid;
        }

        return defaultUid;
    }

    public static String loadUuid(Context context, String defValue) {
        if (context == null) {
            return defValue;
        }

        // Unlike loadUid, defValue is not passed to the inner reads, so it is returned only when
        // cache, preference and property are all empty.
        if (!TextUtils.isEmpty(cachedUuid)) {
            return cachedUuid;
        }

        IPrefAccessor prefAccessor = PrefAccessorFactory.get(context);
        String uuid = prefAccessor.getString(KEY_UUID, null);
        if (!TextUtils.isEmpty(uuid)) {
            cachedUuid = uuid;
            return uuid;
        }

        uuid = PropLogStore.getProperty(context, "prop_log_uuid", "");
        if (!TextUtils.isEmpty(uuid)) {
            prefAccessor.putString(KEY_UUID, uuid);
            cachedUuid = uuid;
            return uuid;
        }

        return defValue;
    }

    public static void saveUid(Context context, String uid) {
        if (context == null || TextUtils.isEmpty(uid)) {
            return;
        }

        cachedUid = uid;
        PrefAccessorFactory.get(context).putString(KEY_UID, uid);
        // Cache and preferences are overwritten, but the property is written only if absent, so an
        // earlier property value remains.
        PropLogStore.putPropertyIfAbsent(context, "prop_log_uid", uid);
    }

    public static void saveUidIfMissing(Context context, String uid, boolean force) {
        if (context == null || TextUtils.isEmpty(uid)) {
            return;
        }

        if (force || TextUtils.isEmpty(loadUid(context, ""))) {
            saveUid(context, uid);
        }
    }

    public static void saveUuid(Context context, String uuid, boolean force) {
        if (context == null || TextUtils.isEmpty(uuid)) {
            return;
        }

        // Without force, an existing uuid blocks the write. The static cache is not touched; the
        // next loadUuid fills it from preferences only if it is still empty.
        if (!force) {
            String localUuid = loadUuid(context, "");
            if (!TextUtils.isEmpty(localUuid)) {
                return;
            }
        }

        PrefAccessorFactory.get(context).putString(KEY_UUID, uuid);
        PropLogStore.putPropertyIfAbsent(context, "prop_log_uuid", uuid);
    }

    public static void setupIdentifiers(Context context) {
        LogFactory.getLogger(TAG).debug("setup identifier");
        if (context == null) {
            return;
        }

        // Each identifier is generated and force-saved only when loading finds none. Any throwable
        // is logged and swallowed, so a uid saved before a uuid failure stays saved.
        try {
            String cuid = loadUid(context, "");
            if (TextUtils.isEmpty(cuid)) {
                cuid = generateUid(context);
                saveUidIfMissing(context, cuid, true);
            }

            String cuuid = loadUuid(context, "");
            if (TextUtils.isEmpty(cuuid)) {
                cuuid = generateUuid(context);
                saveUuid(context, cuuid, true);
            }
        } catch (Throwable th) {
            LogFactory.getLogger(TAG).error(th, "setup error");
        }
    }
}
