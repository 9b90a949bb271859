/*
 * Builds request data in three forms: a static map of shared parameters that callers add to, read
 * and remove from; a new map of app and OS fields on each getBaseParams call; and a JSON string of
 * device, network and ROM properties. buildPayload turns a JsonObject into request text, either
 * plain or encrypted and wrapped. The shared map lives in static state, so every caller reads and
 * changes the same entries.
 */
package com.app.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenretec.library.security.SecJob;

import java.util.HashMap;
import java.util.Map;

public class CommonParamHelper {

  /**
   * Created on first use by either add method or by getCommonParams. removeCommonParam does not
   * create it, and stays a no-op until it exists.
   */
  private static Map<String, String> commonParams = null;

  /**
   * 添加公共参数
   */
  public static void addCommonParam(String key, String value) {
    // A null or empty key is dropped without error. A null value is still stored, and a repeated
    // key overwrites the earlier value.
    if (TextUtils.isEmpty(key)) return;
    if (commonParams == null) commonParams = new HashMap<>();
    commonParams.put(key, value);
  }

  /**
   * 批量添加公共参数
   */
  public static void addCommonParams(Map<String, String> params) {
    if (commonParams == null) commonParams = new HashMap<>();
    if (params != null) {
      commonParams.putAll(params);
    }
  }


  /**
   * 添加公共中固定参数
   */
  @Deprecated
  public static void addZsParams(Map<String, String> params) {
    if (params == null) {
      params = new ArrayMap<>();
    }
    // These entries go only into the map that was passed in; commonParams is not touched.
    params.put("zsVerCode", AppHolder.getVersionCode() + "");
    params.put("zsChannel", AppHolder.resolveChannel());
    params.put("zsPackageName", AppHolder.getPackageName());
  }

  /**
   * 基础参数
   * @return
   */
  public static Map<String, String> getBaseParams(){
    Map<String, String> hashParams = new ArrayMap<>();
    hashParams.put("os", "1");
    hashParams.put("osVerCode", String.valueOf(Build.VERSION.SDK_INT));
    hashParams.put("osVerName", Build.VERSION.RELEASE);
    hashParams.put("appVerCode", AppHolder.getVersionCode() + "");
    hashParams.put("appVerName", AppHolder.getChannel());
    hashParams.put("channel", AppHolder.resolveChannel());
    hashParams.put("packageName", AppHolder.getPackageName());
    hashParams.put("uid", DeviceInfo3.getUid());
    // Milliseconds here, while getDeviceInfoJson sends its timestamp in seconds.
    hashParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
    return hashParams;
  }

  /**
   * 获取公共参数
   */
  public static Map<String, String> getCommonParams() {
    if (commonParams == null) {
      commonParams = new HashMap<>();
    }
    // Returns the live shared map rather than a copy, so a caller's put or remove changes what
    // every later caller sees.
    return commonParams;
  }


  /**
   * A null param gives "". With useEn false, a param {"a":1} comes back as {"a":1}. With useEn
   * true, the encrypted string is wrapped as {"data":"..."}.
   */
  public static String buildPayload(Context context, JsonObject param, boolean useEn) {
    String dataString = "";
    if (param != null) {
      dataString = param.toString();
      if (useEn) {
        dataString = SecJob.encrypt(context, dataString, 1);
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("data", dataString);
        dataString = wrapper.toString();
      }
    }
    return dataString;
  }


  /**
   * 设备信息JSON
   */
  public static String getDeviceInfoJson () {
    Map<String , String> info = new HashMap<>() ;
    info.put("imei",DeviceInfo3.getImei()) ;
    info.put("mac",DeviceInfo3.getMac()) ;
    info.put("imsi",DeviceInfo3.getImsi()) ;
    info.put("adid",DeviceInfo3.getAndroidId()) ;
    info.put("brand",DeviceInfo3.getBrand()) ;
    info.put("model",DeviceInfo3.getModel());
    info.put("resolution", DeviceInfo3.getResolution()); // 分辨率
    info.put("netinfo", DeviceInfo3.getNetworkType()); // 网络类型
    info.put("osVerName",RomDetector2.getOsRelease()); // 系统版本名称
    info.put("osVerCode",RomDetector2.getSdkInt()+""); // 系统版本号
    info.put("50uuid",DeviceInfo3.getUuid());     //  uuid
    info.put("50uid", DeviceInfo3.getUid());     //   uid
    info.put("userAgent", WebViewCleaner.getDeviceFingerprint());
    info.put("iccid",DeviceInfo3.getIccid());    //  iccId
    // Integer division drops the remainder, so 12345678 ms becomes 12345 s.
    long currentTimeSeconds = System.currentTimeMillis()/1000;
    info.put("timestamp",currentTimeSeconds+""); //  时间戳   秒
    info.put("oaid",DeviceInfo3.getOaid());      //  oaid

    info.put("romName",RomDetector2.getRomName());
    info.put("romVersion",RomDetector2.getRomVersion());
    info.put("targetSDKVersion", String.valueOf(DeviceInfo3.getTargetSdkVersion())); // 目标SDK版本
    info.put("cpuCores",DeviceInfo3.getCpuCount()+"");
    info.put("hmBrand",HarmonyOsDetector.getOsBrand());
    info.put("hmVersion", HarmonyOsDetector.getHarmonyVersion());
    // Any Throwable from reading the system property is swallowed, so the device JSON is still
    // built.
    try { // 用户代理
      info.put("httpAgent", System.getProperty("http.agent"));
    } catch (Throwable ignored) {}

    return new Gson().toJson(info);
  }

  /**
   * 移除公共参数
   *
   * @param key 参数名
   */
  public static void removeCommonParam(String key) {
    if (commonParams != null) {
      // A key that is not present leaves the map unchanged.
      commonParams.remove(key);
    }
  }

}
