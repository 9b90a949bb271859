package com.melrevik.libclean.mode;

import android.net.Uri;

/**
 * What is known of one APK file. mType says how it stands to the installed apps (1 to 8), mTips is
 * the text shown for that.
 */
public class ApkData {
    public String mApkPath;
    public String mAppName;
    public String mPackageName;
    /** Empty when the APK gives no version (a damaged one). */
    public String mAppVersion = "";
    public int mVersionCode;
    public long mAppBytes;
    public String mAppSize;
    public long mlastModified;
    public int mType;
    public String mTips;
    public Uri mIconUri;
    public Uri mUri;
    public boolean mIsDocumentFile;
}
