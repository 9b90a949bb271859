package com.app.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the picture recycle bin keeps deleted pictures and where recovered ones go back to. Both
 * paths end with a separator, since callers append file names to them directly.
 */
public class RecycleBinPaths {
    private static final String RECYCLE_BIN_DIR = "recycleBin";

    private static RecycleBinPaths instance;

    private final Context appContext;

    private RecycleBinPaths(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call's context is kept.
     */
    public static synchronized RecycleBinPaths getInstance(Context context) {
        if (instance == null) {
            instance = new RecycleBinPaths(context);
        }
        return instance;
    }

    /**
     * The app's own folder on external storage, or its internal files folder when external
     * storage is not available.
     */
    public String getRecycleBinPath() {
        File dir = appContext.getExternalFilesDir(RECYCLE_BIN_DIR);
        if (dir == null) {
            dir = new File(appContext.getFilesDir(), RECYCLE_BIN_DIR);
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The shared camera folder, where recovered pictures are put back.
     */
    public String getDcimPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + File.separator;
    }
}
