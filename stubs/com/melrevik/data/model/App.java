package com.melrevik.data.model;

import android.text.TextUtils;

/**
 * Stand-in for the data library's app bean (com.melrevik.data.model, not in the checkout): one app of the
 * market list as the download manager reads it. Only the members the app's code uses.
 */
public class App {
    public int sid;
    public String title;
    public String packageName;
    public String version;
    public int versionCode;
    public String url;
    public String icon;
    public String fileLength;
    public String mPlatform;
    public String certMd5;
    public int sourceFrom;
    public int minSDK;
    public String patch_url;
    public long patch_size;
    public String low_md5;
    public int mDownPartial;
    public int hijackTime;
    public int type_id;
    public String category_id;
    public String category_title;
    public int zsSoft;
    public int autoOpen;
    public String deeplink;
    public int isAd;
    public String adUrl;
    public String extraInfo;
    public int yybAd;
    public int isReportUseData;

    /**
     * fileLength in bytes: a number followed by KB, MB or GB ("12.5MB"), or plain bytes; 0 when empty or
     * not a number.
     */
    public double getFileSize() {
        if (TextUtils.isEmpty(fileLength)) {
            return 0;
        }
        String text = fileLength.trim().toUpperCase();
        double factor = 1;
        if (text.endsWith("KB")) {
            factor = 1024d;
        } else if (text.endsWith("MB")) {
            factor = 1024d * 1024d;
        } else if (text.endsWith("GB")) {
            factor = 1024d * 1024d * 1024d;
        }
        if (factor > 1) {
            text = text.substring(0, text.length() - 2).trim();
        }
        try {
            return Double.parseDouble(text) * factor;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
