package com.app.core;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.InputStream;

/**
 * Space on the internal shared storage, and setting the wallpaper.
 */
public class StorageManager3 {

    public static final int WALLPAPER_SET = 1;
    public static final int WALLPAPER_FAILED = 0;

    /**
     * Sizes in bytes.
     */
    public static class StorageInfo {
        public long totalSize;
        public long freeSize;
    }

    /**
     * The total and available bytes of the external (shared) storage; both 0 when unreadable.
     */
    public static StorageInfo getStorageInfo() {
        StorageInfo info = new StorageInfo();
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            info.totalSize = stat.getTotalBytes();
            info.freeSize = stat.getAvailableBytes();
        } catch (Throwable ignored) {
        }
        return info;
    }

    /**
     * Sets the wallpaper from the bitmap when {@code useBitmap}, else from the stream. The stream
     * is not closed.
     *
     * @return {@link #WALLPAPER_SET} or {@link #WALLPAPER_FAILED}
     */
    public static int setWallpaper(Context context, InputStream stream, Bitmap bitmap, boolean useBitmap) {
        if (context == null) {
            return WALLPAPER_FAILED;
        }
        try {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            if (useBitmap) {
                if (bitmap == null) {
                    return WALLPAPER_FAILED;
                }
                manager.setBitmap(bitmap);
            } else {
                if (stream == null) {
                    return WALLPAPER_FAILED;
                }
                manager.setStream(stream);
            }
            return WALLPAPER_SET;
        } catch (Throwable e) {
            return WALLPAPER_FAILED;
        }
    }
}
