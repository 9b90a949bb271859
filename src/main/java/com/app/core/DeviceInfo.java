/*
 * Builds a snapshot of device, app, user and environment attributes for a log header, one field
 * per JSON key given by its Log2345JsonAlias annotation. Both static factories call the private
 * constructor. It loads the header template into the shared static headerJson if that is still
 * empty, parses it into a map, and then checks that map with MapUtils for each key to decide
 * whether to compute the value or leave the field null. The private helpers below supply derived
 * values such as charge status, a phone prefix and file modification times. All values are
 * computed once, during construction, so each instance reflects a single moment.
 */
package com.app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.higuard.OrientationUtils;
import com.galdetix.bigdatalog.log2345.util.DeviceInfoUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DeviceInfo extends BaseEntity {

  /**
   * Asset name of the header template, read into headerJson only when the static cache is still
   * empty.
   */
  private static final String HEADER_FILE = "log_header.json";

  /**
   * Codes returned by getChargeStatus and stored as text in chargeStatus; CHARGE_NONE covers both
   * a missing battery broadcast and charging from a source that is neither AC nor USB.
   */
  private static final int CHARGE_NONE = 0;
  private static final int CHARGE_NOT_CHARGING = 1;
  private static final int CHARGE_USB = 2;
  private static final int CHARGE_AC = 3;

  @Log2345JsonAlias("os")
  String os;

  @Log2345JsonAlias("os_version")
  String osVersion;

  @Log2345JsonAlias("api_level")
  String apiLevel;

  @Log2345JsonAlias("brand")
  String brand;

  @Log2345JsonAlias("manufacturer")
  String manufacturer;

  @Log2345JsonAlias("device_model")
  String deviceModel;

  @Log2345JsonAlias("incremental")
  String incremental;

  @Log2345JsonAlias("android_id")
  String androidId;

  @Log2345JsonAlias("hardware")
  String hardware;

  @Log2345JsonAlias("serial")
  String serial;

  @Log2345JsonAlias("build_date")
  String buildDate;

  @Log2345JsonAlias("rom_os_name")
  String romOsName;

  @Log2345JsonAlias("rom_os_version")
  String romOsVersion;

  @Log2345JsonAlias("resolution")
  String resolution;

  /**
   * Serialized as a nested object under local_id rather than as a flat string.
   */
  @Log2345JsonAlias("local_id")
  LocalIds localId;

  @Log2345JsonAlias("battery")
  String battery;

  @Log2345JsonAlias("blutooth_addr")
  String bluetoothAddr;

  @Log2345JsonAlias("ram")
  String ram;

  @Log2345JsonAlias("ram_remain")
  String ramRemain;

  @Log2345JsonAlias("rom")
  String rom;

  @Log2345JsonAlias("rom_remain")
  String romRemain;

  @Log2345JsonAlias("charge_status")
  String chargeStatus;

  @Log2345JsonAlias("deviceRoot")
  String deviceRoot;

  @Log2345JsonAlias("total_time")
  String totalTime;

  @Log2345JsonAlias("screen_brightness")
  String screenBrightness;

  @Log2345JsonAlias("font_scale")
  String fontScale;

  @Log2345JsonAlias("volume")
  String volume;

  @Log2345JsonAlias("webview_version")
  String webviewVersion;

  @Log2345JsonAlias("package")
  String packageName;

  @Log2345JsonAlias("sys_can_uninstall")
  String sysCanUninstall;

  @Log2345JsonAlias("version_code")
  String versionCode;

  @Log2345JsonAlias("app_version")
  String appVersion;

  @Log2345JsonAlias("origin_version_name")
  String originVersionName;

  @Log2345JsonAlias("origin_version_code")
  String originVersionCode;

  @Log2345JsonAlias("mainchannel")
  String mainChannel;

  @Log2345JsonAlias("channel")
  String channel;

  @Log2345JsonAlias("sdk_version")
  String sdkVersion;

  @Log2345JsonAlias("project_name")
  String projectName;

  @Log2345JsonAlias("local_day")
  String localDay;

  @Log2345JsonAlias("activate")
  String activate;

  @Log2345JsonAlias("start")
  String start;

  @Log2345JsonAlias("uid")
  String uid;

  @Log2345JsonAlias("uuid")
  String uuid;

  @Log2345JsonAlias("phone")
  String phone;

  @Log2345JsonAlias("pass_id")
  String passId;

  @Log2345JsonAlias("send_time")
  String sendTime;

  @Log2345JsonAlias("qq_modify")
  String qqModify;

  @Log2345JsonAlias("wechat_modify")
  String wechatModify;

  @Log2345JsonAlias("lon")
  String lon;

  @Log2345JsonAlias("lat")
  String lat;

  @Log2345JsonAlias("ua")
  String ua;

  @Log2345JsonAlias("access")
  String access;

  @Log2345JsonAlias("traffic")
  String traffic;

  /**
   * This field, angle, proxy, debugState, virtualApp, emulatorState and accessibility are boxed
   * types so they can stay null; the constructor only writes to angle, proxy, debugState,
   * virtualApp, emulatorState and accessibility when collectInstItems is true.
   */
  @Log2345JsonAlias("xposed")
  Integer xposed;

  @Log2345JsonAlias("extend")
  String extend;

  @Log2345JsonAlias("angle")
  Float angle;

  @Log2345JsonAlias("proxy")
  Integer proxy;

  @Log2345JsonAlias("debug_state")
  Integer debugState;

  @Log2345JsonAlias("vituralApp")
  Integer virtualApp;

  @Log2345JsonAlias("emulator_state")
  Integer emulatorState;

  @Log2345JsonAlias("accessibility")
  List<String> accessibility;

  @Log2345JsonAlias("oaid")
  String oaid;

  @Log2345JsonAlias("register_status")
  String registerStatus;

  /**
   * Uses the default flags: enabled (not installed) accessibility services, and the
   * collectInstItems block turned on.
   */
  public static DeviceInfo createFromClient(IClientImpl client) {
    return new DeviceInfo(client, false, true);
  }

  public static DeviceInfo createWithFlags(IClientImpl client, boolean disableAccessibility, boolean collectInstItems) {
    return new DeviceInfo(client, disableAccessibility, collectInstItems);
  }

  private DeviceInfo(IClientImpl client, boolean disableAccessibility, boolean collectInstItems) {
    Context context = client.getContext();
    // The template is read from assets only while the static cache is empty; later constructions
    // reuse the cached text, so assigning headerJson beforehand replaces the asset.
    if (TextUtils.isEmpty(headerJson)) {
      headerJson = DebugConfig.readAssetAsString(context, HEADER_FILE);
    }

    // parseHeaderJson returns null if Gson throws, and that null map is then passed to every
    // MapUtils check below.
    Map jsonMap = parseHeaderJson(headerJson);

    // os
    if (MapUtils.isMissing("os", jsonMap)) {
      os = null;
    } else {
      os = "Android";
    }
    // os_version
    if (MapUtils.isMissing("os_version", jsonMap)) {
      osVersion = null;
    } else {
      osVersion = Build.VERSION.RELEASE;
    }
    // api_level
    if (MapUtils.isMissing("api_level", jsonMap)) {
      apiLevel = null;
    } else {
      // String concatenation turns the int into text, e.g. API level 30 becomes "30".
      apiLevel = "" + Build.VERSION.SDK_INT;
    }
    // brand
    if (MapUtils.isMissing("brand", jsonMap)) {
      brand = null;
    } else {
      brand = Build.BRAND;
    }
    // manufacturer
    if (MapUtils.isMissing("manufacturer", jsonMap)) {
      manufacturer = null;
    } else {
      manufacturer = Build.MANUFACTURER;
    }
    // device_model
    if (MapUtils.isMissing("device_model", jsonMap)) {
      deviceModel = null;
    } else {
      deviceModel = Build.MODEL;
    }
    // incremental
    if (MapUtils.isMissing("incremental", jsonMap)) {
      incremental = null;
    } else {
      incremental = Build.VERSION.INCREMENTAL;
    }
    // android_id
    if (MapUtils.isPresent("android_id", jsonMap)) {
      // Taken from PrefUtils with an empty-string fallback, not queried from the system at this
      // point.
      androidId = PrefUtils.readConfigString(context, "");
    } else {
      androidId = null;
    }
    // hardware
    if (MapUtils.isPresent("hardware", jsonMap)) {
      hardware = Build.HARDWARE;
    } else {
      hardware = null;
    }
    // serial
    if (MapUtils.isPresent("serial", jsonMap)) {
      serial = PrefUtils.readFallbackString(context, "");
    } else {
      serial = null;
    }
    // build_date
    if (MapUtils.isPresent("build_date", jsonMap)) {
      // Build.TIME is in milliseconds and is sent in whole seconds, e.g. 1600000000123 becomes
      // "1600000000".
      buildDate = "" + TimeUnit.MILLISECONDS.toSeconds(Build.TIME);
    } else {
      buildDate = null;
    }

    // rom_os_name
    if (MapUtils.isPresent("rom_os_name", jsonMap)) {
      romOsName = RomDetector.getRom().getName();
    } else {
      romOsName = null;
    }
    // rom_os_version
    if (MapUtils.isPresent("rom_os_version", jsonMap)) {
      romOsVersion = RomDetector.getRom().getVersion();
    } else {
      romOsVersion = null;
    }
    // resolution
    if (MapUtils.isPresent("resolution", jsonMap)) {
      resolution = DeviceInfoUtil.getResolution(context);
    } else {
      resolution = null;
    }
    // local_id
    if (MapUtils.isPresent("local_id", jsonMap)) {
      localId = new LocalIds(context);
    } else {
      localId = null;
    }
    // battery
    if (MapUtils.isMissing("battery", jsonMap)) {
      battery = null;
    } else {
      // -1 is the fallback passed to the battery lookup, so it can appear as "-1".
      battery = "" + DeviceInfoUtil.getBatteryLevel(context, -1);
    }
    // blutooth_addr
    if (MapUtils.isPresent("blutooth_addr", jsonMap)) {
      bluetoothAddr = DeviceInfoUtil.getBtAddress(context, "");
    } else {
      bluetoothAddr = null;
    }
    // ram
    if (MapUtils.isMissing("ram", jsonMap)) {
      ram = null;
    } else {
      // Byte counts are converted by DebugConfig.bytesToMb before being stored as text; the same
      // holds for ramRemain, rom and romRemain.
      ram = "" + DebugConfig.bytesToMb(DeviceInfoUtil.getTotalRam(context));
    }
    // ram remain
    if (MapUtils.isMissing("ram_remain", jsonMap)) {
      ramRemain = null;
    } else {
      ramRemain = "" + DebugConfig.bytesToMb(DeviceInfoUtil.getAvailMem(context));
    }
    // rom
    if (MapUtils.isMissing("rom", jsonMap)) {
      rom = null;
    } else {
      rom = "" + DebugConfig.bytesToMb(DeviceInfoUtil.getTotalStorage());
    }
    // rom remain
    if (MapUtils.isMissing("rom_remain", jsonMap)) {
      romRemain = null;
    } else {
      romRemain = "" + DebugConfig.bytesToMb(DeviceInfoUtil.getAvailStorage());
    }

    // charge_status
    if (MapUtils.isPresent("charge_status", jsonMap)) {
      // The numeric CHARGE_* code is stored as text, e.g. "3" for AC charging.
      chargeStatus = "" + getChargeStatus(context);
    } else {
      chargeStatus = null;
    }
    // deviceRoot
    if (MapUtils.isMissing("deviceRoot", jsonMap)) {
      deviceRoot = null;
    } else {
      // Root state is encoded as "1" or "0".
      deviceRoot = "" + (DebugConfig.isDeviceRooted() ? 1 : 0);
    }
    // total_time
    if (MapUtils.isPresent("total_time", jsonMap)) {
      // elapsedRealtime counts milliseconds since boot, including deep sleep, so this is uptime in
      // seconds.
      totalTime = "" + TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime());
    } else {
      totalTime = null;
    }

    // screen_brightness
    if (MapUtils.isPresent("screen_brightness", jsonMap)) {
      screenBrightness = "" + DeviceInfoUtil.getBrightness(context, -1);
    } else {
      screenBrightness = null;
    }
    // font_scale
    if (MapUtils.isPresent("font_scale", jsonMap)) {
      fontScale = "" + DeviceInfoUtil.getDensity(context);
    } else {
      fontScale = null;
    }
    // volume
    if (MapUtils.isPresent("volume", jsonMap)) {
      volume = DeviceInfoUtil.getVolume(context);
    } else {
      volume = null;
    }
    // webview_version
    if (MapUtils.isPresent("webview_version", jsonMap)) {
      webviewVersion = DeviceInfoUtil.getWebViewPackage(context);
    } else {
      webviewVersion = null;
    }

    // package
    if (MapUtils.isMissing("package", jsonMap)) {
      packageName = null;
    } else {
      packageName = context.getPackageName();
    }
    // sys_can_uninstall
    if (MapUtils.isPresent("sys_can_uninstall", jsonMap)) {
      // Encoded as 1 when isPackageValid returns true and 2 otherwise, not as 1/0 like the other
      // flags.
      sysCanUninstall = "" + (AppInfo2.isPackageValid(context) ? 1 : 2);
    } else {
      sysCanUninstall = null;
    }
    // version_code
    if (MapUtils.isMissing("version_code", jsonMap)) {
      versionCode = null;
    } else {
      versionCode = String.valueOf(client.getVersionCode(-1));
    }
    // app_version
    if (MapUtils.isMissing("app_version", jsonMap)) {
      appVersion = null;
    } else {
      appVersion = client.getVersionName("");
    }
    // When this is not the main project, both origin fields keep their default null whatever the
    // template asks for.
    if (client.isMainProject()) {
      //  origin_version_name
      if (MapUtils.isPresent("origin_version_name", jsonMap)) {
        originVersionName = AppInfo2.getVersionName(context, "");
      } else {
        originVersionName = null;
      }
      //  origin_version_code
      if (MapUtils.isPresent("origin_version_code", jsonMap)) {
        originVersionCode = "" + AppInfo2.getVersionCode(context, -1);
      } else {
        originVersionCode = null;
      }
    }
    // mainchannel
    if (MapUtils.isMissing("mainchannel", jsonMap)) {
      mainChannel = null;
    } else {
      mainChannel = client.getChannel("");
    }
    // channel
    if (MapUtils.isMissing("channel", jsonMap)) {
      channel = null;
    } else {
      channel = ChannelInfo.getFirstInstallChannel(context, "");
    }
    // sdk_version
    if (MapUtils.isMissing("sdk_version", jsonMap)) {
      sdkVersion = null;
    } else {
      // Constant SDK version string rather than a value read at runtime.
      sdkVersion = "1.0.2";
    }

    // project_name
    if (MapUtils.isPresent("project_name", jsonMap)) {
      projectName = client.getProjectName();
    } else {
      projectName = null;
    }

    // local_day
    if (MapUtils.isPresent("local_day", jsonMap)) {
      localDay = "" + DayUtils.getLocalDay(context);
    } else {
      localDay = null;
    }

    // activate
    if (MapUtils.isPresent("activate", jsonMap)) {
      activate = "" + (isActivated(context) ? 1 : 0);
    } else {
      activate = null;
    }

    // start
    if (MapUtils.isPresent("start", jsonMap)) {
      start = "" + (isStarted(context) ? 1 : 0);
    } else {
      start = null;
    }

    // uid
    if (MapUtils.isPresent("uid", jsonMap)) {
      uid = DeviceIdentifier.loadUid(context, "");
    } else {
      uid = null;
    }

    // uuid
    if (MapUtils.isPresent("uuid", jsonMap)) {
      uuid = DeviceIdentifier.loadUuid(context, "");
    } else {
      uuid = null;
    }

    // phone
    if (MapUtils.isPresent("phone", jsonMap)) {
      // Only a 7-character prefix of the stored number is kept; see getPhoneNumber.
      phone = getPhoneNumber(context, "");
    } else {
      phone = null;
    }

    // pass_id
    if (MapUtils.isPresent("pass_id", jsonMap)) {
      passId = ChannelInfo.getPassId(context, "");
    } else {
      passId = null;
    }

    // send_time
    if (MapUtils.isPresent("send_time", jsonMap)) {
      // Wall-clock time at construction, in seconds.
      sendTime = "" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    } else {
      sendTime = null;
    }
    // qq_modify
    if (MapUtils.isPresent("qq_modify", jsonMap)) {
      // -1 when the file is absent, unreadable or reports no modification time.
      qqModify = "" + getQqTbsLogTime();
    } else {
      qqModify = null;
    }
    // wechat_modify
    if (MapUtils.isPresent("wechat_modify", jsonMap)) {
      wechatModify = "" + getWechatTbsLogTime();
    } else {
      wechatModify = null;
    }
    // lon / lat

    LocationHelper.Coordinate coordinate = LocationHelper.getLastLocation(context);
    if (coordinate != null) {
      if (MapUtils.isPresent("lon", jsonMap)) {
        lon = String.valueOf(coordinate.getLongitude());
      } else {
        lon = null;
      }

      if (MapUtils.isPresent("lat", jsonMap)) {
        lat = String.valueOf(coordinate.getLatitude());
      } else {
        lat = null;
      }
    } else {
      // With no coordinate, a requested key gets an empty string, not null. This keeps "requested
      // but unavailable" apart from "not requested".
      if (MapUtils.isPresent("lon", jsonMap)) {
        lon = "";
      } else {
        lon = null;
      }
      if (MapUtils.isPresent("lat", jsonMap)) {
        lat = "";
      } else {
        lat = null;
      }
    }

    // ua
    if (MapUtils.isPresent("ua", jsonMap)) {
      ua = UserAgentUtils2.getUserAgent();
    } else {
      ua = null;
    }
    // access
    if (MapUtils.isPresent("access", jsonMap)) {
      access = NetworkUtils.getNetworkType(context);
    } else {
      access = null;
    }
    // traffic
    if (MapUtils.isPresent("traffic", jsonMap)) {
      // Traffic is looked up for this app's own Linux uid.
      traffic = "" + UidTrafficReader.getUidTrafficBytes(context.getApplicationInfo().uid);
    } else {
      traffic = null;
    }

    // extend
    if (MapUtils.isPresent("extend", jsonMap)) {
      extend = client.getHeaderExtend("");
    } else {
      extend = null;
    }

    // When false, every field in this block keeps its default null.
    if (collectInstItems) {
      // angle
      if (MapUtils.isPresent("angle", jsonMap)) {
        angle = OrientationUtils.getInstance().getAngle();
      } else {
        angle = null;
      }

      // proxy
      if (MapUtils.isPresent("proxy", jsonMap)) {
        proxy = DeviceInfoUtil.isProxyEnabled(context) ? 1 : 0;
      } else {
        proxy = null;
      }
      // debug_state
      if (MapUtils.isPresent("debug_state", jsonMap)) {
        debugState = DevUtils.isDevelopmentMode(context) ? 1 : 0;
      } else {
        debugState = null;
      }
      // vituralApp
      if (MapUtils.isPresent("vituralApp", jsonMap)) {
        virtualApp = (VirtualAppUtils.getInstance().isVirtualApp(context)) ? 1 : 0;
      } else {
        virtualApp = null;
      }
      // emulator_state
      if (MapUtils.isPresent("emulator_state", jsonMap)) {
        emulatorState = EmulatorUtils.getEmulatorState(context);
      } else {
        emulatorState = null;
      }
      // accessibility
      if (MapUtils.isPresent("accessibility", jsonMap)) {
        // The flag selects the list: true reports installed accessibility services, false reports
        // enabled ones, in both cases passing this app's package name.
        accessibility = disableAccessibility ? AccessibilityUtils.getInstalledAccessibility(context, context.getPackageName())
            : AccessibilityUtils.getEnabledAccessibility(context, context.getPackageName());
      } else {
        accessibility = null;
      }
    }

    if (MapUtils.isPresent("oaid", jsonMap)) {
      // Wrapped in StringUtils2.nullToEmpty before storing.
      oaid = StringUtils2.nullToEmpty(OaidHelper.getOaid());
    } else {
      oaid = null;
    }

    if (MapUtils.isPresent("register_status", jsonMap)) {
      registerStatus = ChannelInfo.getPassIdFlag();
    } else {
      registerStatus = null;
    }
  }

  /**
   * Delegates to ActiveStatsManager; the result is written to activate as 1 or 0.
   */
  private boolean isActivated(Context context) {
    return ActiveStatsManager.isActivatedToday(context);
  }

  /**
   * Reports ActiveStatsManager.isNewUser, which feeds the start field.
   */
  private boolean isStarted(Context context) {
    return ActiveStatsManager.isNewUser(context);
  }

  /**
   * Returns the first 7 characters only when the stored number is longer than 7. An 11-character
   * value yields its first 7, while a value of exactly 7 characters or an empty value returns
   * defValue.
   */
  private String getPhoneNumber(Context context, String defValue) {
    String phoneNumber = ChannelInfo.getPhone(context, "");
    if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 7) {
      return phoneNumber.substring(0, 7);
    } else {
      return defValue;
    }
  }

  /**
   * Six identifiers, each read through a different PrefUtils accessor with an empty-string
   * fallback when the object is created.
   */
  private static class LocalIds extends BaseEntity {

    public LocalIds(Context context) {
      imei = PrefUtils.readUserString(context, "");
      imei2 = PrefUtils.readSessionString(context, "");
      meid = PrefUtils.readLocalString(context, "");
      iccid = PrefUtils.readAccountString(context, "");
      wmac = PrefUtils.readRemoteString(context, "");
      imsi = PrefUtils.readTokenString(context, "");
    }

    @Log2345JsonAlias("imei")
    private String imei;

    @Log2345JsonAlias("imei2")
    private String imei2;

    @Log2345JsonAlias("meid")
    private String meid;

    @Log2345JsonAlias("iccid")
    private String iccid;

    @Log2345JsonAlias("wmac")
    private String wmac;

    @Log2345JsonAlias("imsi")
    private String imsi;

  }

  /**
   * Returns defValue for an empty path, a missing file or any exception; otherwise it returns
   * File.lastModified, which can itself be 0 when the time is unavailable.
   */
  private long getFileModifiedTime(String filePath, long defValue) {
    if (TextUtils.isEmpty(filePath)) {
      return defValue;
    }
    try {
      File file = new File(filePath);
      if (!file.exists()) {
        return defValue;
      }
      return file.lastModified();
    } catch (Exception ignore) {
    }
    return defValue;
  }

  /**
   * Builds a path to a log file under another app's data directory on external storage. It returns
   * the file's modification time in seconds, e.g. 1700000000123 ms gives 1700000000, and returns
   * -1 when no positive time is found.
   */
  private long getQqTbsLogTime() {
    String path = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data"
        + File.separator + "com.tencent.mobileqq" + File.separator + "files" + File.separator + "tbslog" + File.separator + "tbslog.txt";
    long modifiedTime = getFileModifiedTime(path, -1);
    return modifiedTime > 0 ? TimeUnit.MILLISECONDS.toSeconds(modifiedTime) : -1;
  }

  /**
   * Same scheme as getQqTbsLogTime, for a different package directory.
   */
  private long getWechatTbsLogTime() {
    String path = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data"
        + File.separator + "com.tencent.mm" + File.separator + "files" + File.separator + "tbslog" + File.separator + "tbslog.txt";
    long modifiedTime = getFileModifiedTime(path, -1);
    return modifiedTime > 0 ? TimeUnit.MILLISECONDS.toSeconds(modifiedTime) : -1;
  }

  /**
   * Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
   * broadcast without subscribing. Status CHARGING or FULL with AC power gives 3, with USB gives
   * 2, with any other plug type gives 0, and any other status gives 1.
   */
  private int getChargeStatus(Context context) {
    Intent statusIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    if (statusIntent == null) {
      return CHARGE_NONE;
    }
    // Are we charging / charged?
    int status = statusIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    int plugged = statusIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    if (isCharging) {
      // check the power source
      if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
        return CHARGE_AC;
      } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
        return CHARGE_USB;
      } else {
        return CHARGE_NONE;
      }
    } else {
      return CHARGE_NOT_CHARGING;
    }
  }

  /**
   * Empty input yields an empty HashMap. Otherwise Gson parses the text into a raw Map, and any
   * parse exception is printed and leaves the result null.
   */
  protected Map parseHeaderJson(String headerJson) {
    Map map = null;
    try {
      if (TextUtils.isEmpty(headerJson)) {
        map = new HashMap();
      } else {
        map = new Gson().fromJson(headerJson, Map.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return map;
  }

  /**
   * Public mutable cache shared by all instances, filled lazily from HEADER_FILE by the
   * constructor.
   */
  public static String headerJson;

}
