/* Stand-in for the app-data model library (com.melrevik.data): the members this app uses. */
package com.melrevik.data.model;

/** An app offered for download, as the market lists it. */
public class App {
    public int sid;
    public String title;
    public String packageName;
    public String version;
    public int versionCode;
    public String url;
    public String icon;
    /** Size as listed, such as "12.5MB". */
    public String fileLength;
    public String certMd5;
    public String mPlatform;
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
     * The listed size in bytes ("KB", "MB" or "GB" suffix); 0 when it cannot be read.
     */
    public double getFileSize() {
        String text = fileLength == null ? "" : fileLength.trim();
        if (text.length() < 3) {
            return 0;
        }
        String unit = text.substring(text.length() - 2).toUpperCase(java.util.Locale.ROOT);
        double factor;
        switch (unit) {
            case "KB":
                factor = 1024d;
                break;
            case "MB":
                factor = 1024d * 1024d;
                break;
            case "GB":
                factor = 1024d * 1024d * 1024d;
                break;
            default:
                return 0;
        }
        try {
            return Double.parseDouble(text.substring(0, text.length() - 2).trim()) * factor;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
