/*
 * Runs one-time data migrations, comparing a version number stored in preferences with
 * CURRENT_VERSION and running each step whose condition the stored value meets before writing
 * CURRENT_VERSION back. Steps run in a fixed order and share the same preference store; a missing
 * value (-1) counts as a fresh install.
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

/**
 * 数据迁移.
 *
 * <p>对需要迁移的数据，采取增量迁移的方式进行，按本地记录的版本号依次执行各版本的迁移.
 */
public class UpgradeManager {
  private static final String TAG = "UpgradeManager";

  private static final int VERSION_1 = 1;
  private static final int VERSION_2 = 2;
  private static final int VERSION_3 = 3;
  private static final int VERSION_4 = 4;
  private static final int VERSION_5_1_5 = 5;
  private static final int CURRENT_VERSION = VERSION_5_1_5;

  private static String LOCAL_VERSION_KEY = "sdk_local_internal_version";

  public static void upgrade(Context context) {
    if (context == null) {
      return;
    }

    LogFactory.getLogger(TAG).info("upgradeAndMigrageIfNeed");

    IPrefAccessor prefAccessor = PrefAccessorFactory.get(context);
    // -1 marks a missing key. Example: a stored 2 skips upgradeNewly and upgradeV505, runs
    // upgradeV510 and upgradeV515, then stores 5; a stored -1 runs every step except upgradeV505.
    int currentLocalVersion = prefAccessor.getInt(LOCAL_VERSION_KEY, -1);

    if (currentLocalVersion == CURRENT_VERSION) {
      LogFactory.getLogger(TAG).info("is newest version");
      return;
    }

    if (currentLocalVersion == -1) {
      upgradeNewly(context);
    }

    if (currentLocalVersion == 1) {
      upgradeV505(context);
    }

    if (currentLocalVersion <= VERSION_3) {
      upgradeV510(context);
    }

    // Stored values above CURRENT_VERSION skip this step but are still overwritten below.
    if (currentLocalVersion <= VERSION_5_1_5) {
      upgradeV515(prefAccessor);
    }

    // 更新版本号值
    prefAccessor.putInt(LOCAL_VERSION_KEY, CURRENT_VERSION);
  }

  private static void upgradeNewly(Context context) {
    LogFactory.getLogger(TAG).info("upgradeNewly");
    if (context == null) {
      return;
    }

    LegacyDataMigrator.migrateIfNeeded(context);
  }

  private static String mainChannelKey = "local_main_channel";

  /**
   * Copies a non-empty saved main channel into ChannelInfo as the first-install channel;
   * upgradeV510 does the same, so a stored 1 runs this copy twice.
   */
  private static void upgradeV505(Context context) {
    LogFactory.getLogger(TAG).info("upgradeV5_0_5");
    if (context == null) {
      return;
    }

    IPrefAccessor prefAccessor = PrefAccessorFactory.get(context);
    String channel = prefAccessor.getString(mainChannelKey, null);
    if (!TextUtils.isEmpty(channel)) {
      ChannelInfo.saveFirstInstallChannel(context, channel);
    }
  }

  private static void upgradeV515(IPrefAccessor prefAccessor) {
    LogFactory.getLogger(TAG).info("upgradeV5_1_5");
    String localPhone = "local_phone";
    String localPhoneEnc = "local_phone_enc";
    migratePref(localPhone, localPhoneEnc, prefAccessor);

    String imei = "system_imei";
    String imeiEnc = "system_imei_enc";
    migratePref(imei, imeiEnc, prefAccessor);

    String mac = "system_mac";
    String macEnc = "system_mac_enc";
    migratePref(mac, macEnc, prefAccessor);

  }

  // 读取明文值并删除，非空时加密后写入新键
  private static void migratePref(
      String localPhone, String localPhoneEnc, IPrefAccessor prefAccessor) {
    // The plain key is removed even when its value is empty, so a second run finds nothing and
    // writes nothing.
    String phone = prefAccessor.getString(localPhone, null);
    prefAccessor.remove(localPhone);
    if (!TextUtils.isEmpty(phone)) {
      prefAccessor.putString(localPhoneEnc, AesCipher.encrypt("REPLACE_WITH_KEY", phone));
    }
  }

  private static void upgradeV510(Context context) {
    LogFactory.getLogger(TAG).info("upgradeV5_1_0");
    IPrefAccessor prefAccessor = PrefAccessorFactory.get(context);
    String channel = prefAccessor.getString(mainChannelKey, null);
    if (!TextUtils.isEmpty(channel)) {
      ChannelInfo.saveFirstInstallChannel(context, channel);
    }
  }
}
