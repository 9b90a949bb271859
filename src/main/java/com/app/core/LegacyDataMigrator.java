/*
 * Moves values from an old shared-preferences file into their newer stores, then empties and
 * deletes that file. migrateIfNeeded runs only when the old file exists, migrating the preference
 * values first and then a uuid line read from a hidden file on external storage. Deleting the file
 * makes later calls return early. Any exception is caught and logged, so a failure stops the
 * remaining steps without reaching the caller.
 */
package com.app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.AppArriveReceiver;
import com.galdetix.bigdatalog.log2345.util.DeviceInfoUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LegacyDataMigrator {

    private static final String TAG = "n12";

    private static final String PREFS_NAME = "tongji2345";
    private static final String MAIN_CHANNEL_KEY = "main_channel";

    /**
     * 升级迁移
     */
    public static void migrateIfNeeded(Context context) {
        try {
            Logger2.getLogger(TAG).debug("migrateIfNeed");

            if(context == null || !hasLegacyFile(context)){
                Logger2.getLogger(TAG).debug("old file not exist, return");
                return;
            }

            Logger2.getLogger(TAG).info("migerate start");
            migrateAll(context);
        } catch (Exception e) {
            Logger2.getLogger(TAG).error(e, "migerate error");
        }
    }

    /**
     * Runs in this order; the uuid step is reached only while the old preference file existed at
     * the start.
     */
    private static void migrateAll(Context context){
        migrateSharedPreferences(context);
        migrateUuidFile(context);
    }

    /**
     * 迁移相关字段(sharedprefs)
     */
    private static void migrateSharedPreferences(Context context) {

        Logger2.getLogger(TAG).info("migrateTongJiSp start");

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        //迁移激活标识
        String firstImsi = sp.getString("first_imsi", "");
        int activeFlag = sp.getInt("PARAM_ACTIVATE", 0);
        // The activated state is migrated only when both an IMSI string is present and the stored
        // flag equals 1.
        if (!TextUtils.isEmpty(firstImsi) && activeFlag == 1) {
            ActiveStatsManager.ActiveRecord record = ActiveStatsManager.getOrCreateRecord(context, firstImsi);
            record.activated = true;
            Logger2.getLogger(TAG).info("migerate activeFlag");
            ActiveStatsManager.saveRecord(context, record);
        }
        //迁移到达完成标识
        if (sp.getBoolean("sys_data_issended", false)) {
            Logger2.getLogger(TAG).info("migerate arriveComplete");
            AppArriveReceiver.markArriveComplete(context);
        }
        //迁移UID数据
        String uid = sp.getString("uid", "");
        if (!TextUtils.isEmpty(uid)) {
            Logger2.getLogger(TAG).info("migerate uid: %s", uid);
            DeviceIdentifier.saveUid(context, uid);
        }

        //迁移IMEI数据
        String imei = sp.getString("tj_imei", "");
        if (!TextUtils.isEmpty(imei)) {
            Logger2.getLogger(TAG).info("migerate imei: %s", imei);
            DeviceInfoUtil.setImeiEncCache(context, imei);
        }

        //迁移MAC数据
        String mac = sp.getString("MAC", "");
        if (!TextUtils.isEmpty(mac)) {
            Logger2.getLogger(TAG).info("migerate mac: %s", mac);
            DeviceInfoUtil.setMacEncCache(context, mac);
        }

        //迁移蓝牙地址数据
        String BluetoothAddress = sp.getString("bluetooth_address", "");
        if (!TextUtils.isEmpty(BluetoothAddress)) {
            Logger2.getLogger(TAG).info("migerate bluetooth_address: %s", BluetoothAddress);
            DeviceInfoUtil.setBluetoothCache(context, BluetoothAddress);
        }

        //迁移渠道号
        String mainChannel = sp.getString(MAIN_CHANNEL_KEY, "");
        if (!TextUtils.isEmpty(mainChannel)) {
            Logger2.getLogger(TAG).info("migerate main channel: %s", mainChannel);
            ChannelInfo.saveFirstInstallChannel(context, mainChannel);
        }

        //迁移使用天数
        int localDayCount = sp.getInt("local_day_count", 0);
        if (localDayCount > 0) {
            Logger2.getLogger(TAG).info("migerate local_day_count: %d", localDayCount);
            DayUtils.setLocalDayCount(context, localDayCount);
        }

        // commit writes synchronously, so the preferences are emptied before the file itself is
        // deleted.
        sp.edit().clear().commit();

        File file = StorageDirUtils.getSharedPrefsFile(context, PREFS_NAME);

        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * 迁移 uuid number
     */
    private static void migrateUuidFile(Context context) {
        // The dot-prefixed name makes this a hidden file at the external storage root.
        String path = Environment.getExternalStorageDirectory() + "/.system_uuid";

        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        InputStream inputStream = null;
        String uuid = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = "";
            // Reads until end of file or the first line that contains "uuid:" and is longer than 6
            // characters.
            while (line != null) {
                line = bufferedReader.readLine();
                if (line != null && line.contains("uuid:")) {
                    if (line.length() > 6) {
                        uuid = line;
                        break;
                    }
                }
            }

            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes all three streams whether the read succeeded or threw.
            IoUtils2.closeAll(inputStream, inputStreamReader, bufferedReader);
        }
        if (!TextUtils.isEmpty(uuid)) {
            if (uuid.length() > 6) {
                // Drops the first five characters, the length of "uuid:", and trims: "uuid:
                // abc123" becomes "abc123".
                uuid = uuid.substring(5, uuid.length()).trim();
                Logger2.getLogger(TAG).info("migerate uuid: %s", uuid);
                DeviceIdentifier.saveUuid(context, uuid, false);
            }
        }
    }

    private static boolean hasLegacyFile(Context context) {
        File file = StorageDirUtils.getSharedPrefsFile(context, PREFS_NAME);

        return file != null && file.exists();
    }
}
