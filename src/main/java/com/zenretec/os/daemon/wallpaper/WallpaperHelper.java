package com.zenretec.os.daemon.wallpaper;

import android.app.Activity;

/**
 * The keep-alive wallpaper. This app holds no wallpaper service, so no wallpaper is ever set and
 * wallpaperShown stays false; callers read it as "the wallpaper is not on screen".
 */
public class WallpaperHelper {

    /** Whether the keep-alive wallpaper is the current wallpaper. */
    public static volatile boolean wallpaperShown = false;

    private static final WallpaperHelper INSTANCE = new WallpaperHelper();

    private WallpaperHelper() {
    }

    public static WallpaperHelper getInstance() {
        return INSTANCE;
    }

    public void showWallpaper(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        wallpaperShown = false;
    }
}
