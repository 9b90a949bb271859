/*
 * Reads an extra string from an APK, first from a zip extra field looked up by a numeric ID and,
 * if that gives null, from the V1 channel data via V1SchemeUtil. readExtraMap2 parses that string
 * as a flat JSON object into a string map, and readExtraValue looks up one key in it.
 */
package com.app.core;

import com.leon.channel.common.V1SchemeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读apk的额外信息用的，可能是zip comment或者是zip的额外字段
 */
public class ExtraInfoReader {
    /**
     * zip格式的最后位置有一个comment，它一般是写的zip文件的校验和描述的
     */
    public static String readZipComment(File apkFile) {
        // Any exception from the channel reader is logged and turned into null.
        try {
            return V1SchemeUtil.readChannel(apkFile);
        } catch (Exception e) {
            System.out.println("APK : " + apkFile.getAbsolutePath() + " not have extra string from Zip Comment");
            return null;
        }
    }

    public static String readExtraString(File apkFile) {
        System.out.println("try to read extra string from apk : " + apkFile.getAbsolutePath());
        return ZipExtraReader.getStringValueById(apkFile, -2012129793);
    }

    public static String readExtraValue(File apkFile, String key) {
        Map<String, String> map = readExtraMap2(apkFile);
        // Returns null both when the key is absent and when no map could be read.
        if (map != null && map.containsKey(key)) {
            return map.get(key);
        } else {
            return null;
        }
    }

    /**
     * Returns null for a null or missing file, when neither source yields a string, or when the
     * string is not valid JSON.
     */
    public static Map<String, String> readExtraMap2(File apkFile) {
        if (apkFile == null || !apkFile.exists()) {
            return null;
        }
        try {
            String rawString = readExtraInfo(apkFile);
            System.out.println("readExtraMap() rawString:" + rawString);
            if (rawString == null) {
                return null;
            } else {
                JSONObject jsonObject = new JSONObject(rawString);
                Iterator<String> it = jsonObject.keys();
                Map<String, String> stringMap = new HashMap<>();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    // getString turns each value into its string form, so nested objects or
                    // numbers are stored as text.
                    String value = jsonObject.getString(key);
                    stringMap.put(key, value);
                }
                return stringMap;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readExtraInfo(File apkFile) {
        String result = readExtraString(apkFile);
        if (result == null) {
            result = readZipComment(apkFile);// ZIP Extra Field没有时,尝试读取zip comment
        }
        return result;
    }
}
