package com.zenretec.library.datacenter.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.Set;

/**
 * An installed package as the app lists it. flag is 1 for user apps and 0 for system apps.
 */
public class InstalledApp {
    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;
    public int uid;
    public int flag;
    public int flags;
    public long firstInstallTime;
    public long lastUpdateTime;
    public String storeLocation;
    /** 1 when the APK lies outside /system/app and /data/app. */
    public int store;
    public long totalFileSize;
    public String size;
    public int canMove;
    public boolean isCanMoveGeted;
    public boolean isSignedWithSysSignature;
    public Set<String> signatures;
    public String[] requestedPermissions;
    public int[] requestedPermissionsFlags;
    public SoftReference<Drawable> iconDrawable;
    public SoftReference<Bitmap> iconBitmap;
}
