package com.melrevik.libclean.mode;

/**
 * What an APK file says about its app.
 */
public class AppInfo {
    private String appName;
    private String packageName;
    private String versionName;
    private int curVersionCode;
    private String apkLocUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getCurVersionCode() {
        return curVersionCode;
    }

    public void setCurVersionCode(int curVersionCode) {
        this.curVersionCode = curVersionCode;
    }

    public String getApkLocUrl() {
        return apkLocUrl;
    }

    public void setApkLocUrl(String apkLocUrl) {
        this.apkLocUrl = apkLocUrl;
    }
}
