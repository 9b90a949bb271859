package com.app.core;

import android.content.Context;

import java.io.File;

/**
 * Tells whether the app runs inside an app-cloning container: its data directory then lies outside the
 * system's own places for it (/data/data/&lt;package&gt; or /data/user/&lt;n&gt;/&lt;package&gt;).
 */
public final class VirtualAppUtils {

    private static final VirtualAppUtils INSTANCE = new VirtualAppUtils();

    private VirtualAppUtils() {
    }

    public static VirtualAppUtils getInstance() {
        return INSTANCE;
    }

    public boolean isVirtualApp(Context context) {
        if (context == null) {
            return false;
        }
        File filesDir = context.getFilesDir();
        if (filesDir == null || filesDir.getParentFile() == null) {
            return false;
        }
        String dataDir = filesDir.getParentFile().getAbsolutePath();
        String pkg = context.getPackageName();
        return !(dataDir.equals("/data/data/" + pkg) || dataDir.matches("/data/user(_de)?/\\d+/" + java.util.regex.Pattern.quote(pkg)));
    }
}
