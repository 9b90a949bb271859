/*
 * Holds constants for the download manager: file extensions, buffer sizes, chunk and progress
 * limits, retry settings and directory paths. It also builds a user-agent string from the device's
 * build info. The directory paths and the user agent are computed once, in static initializers,
 * when the class is first loaded.
 */
package com.app.core;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;

public class DownloadConstants {
    public static final String DOWNLOAD_MANAGER_TAG = "DownloadManager";
    public static final String TXT_EXTENSION = ".txt";
    public static final String BIN_EXTENSION = ".bin";
    public static final String HTML_EXTENSION = ".html";
    public static final String OPEN_PAREN = "(";
    public static final String UNDERSCORE = "_";
    public static final String CLOSE_PAREN = ")";
    public static final int BUFFER_SIZE = 4096;
    public static final int LARGE_BUFFER_SIZE = 20480;
    public static final long MIN_PROGRESS_STEP = 50L;
    /**
     * 512 * 1024 = 524288 bytes.
     */
    public static final long MAX_CHUNK_SIZE = 512 * 1024;
    public static final float MIN_PROGRESS_FRACTION = 0.01f;
    public static final int MAX_RETRIES = 5;
    public static final int RETRY_DELAY = 15;
    private static final boolean FLAG_ONE = false;
    static final boolean __Private_FLAG__ = false;
    private static final boolean FLAG_SIX = false;
    public static final String USER_AGENT;
    public static final boolean FLAG_FOUR;
    public static final String APK_DIRECTORY;
    public static final String FILES_DIRECTORY;
    public static final String DOWNLOADS_PATH = "downloads";
    public static final String APK_EXTENSION = "apk";
    public static final String DOWNLOAD_FILE_PREFIX = "downloadfile";
    public static final String DOWNLOADS_DOCUMENTS_AUTHORITY = "com.android.providers.downloads.documents";
    public static final boolean FLAG_FIVE;
    public static final String ANDROID_PACKAGE_MIME = "application/vnd.android.package";

    static {
        FLAG_FOUR = false;
        FLAG_FIVE = false;
        // Built from CleanSettings.pendingPath at class load, so a later change to pendingPath is
        // not reflected here.
        APK_DIRECTORY = CleanSettings.pendingPath +
                File.separator + APK_EXTENSION;
        FILES_DIRECTORY = CleanSettings.pendingPath +
                File.separator + "files";
    }

    static {
        // Example: with release 11, model M and build id X this yields "AndroidDownloadManager/11
        // (Linux; U; Android 11; M Build/X)".
        StringBuilder sb = new StringBuilder();
        String version = Build.VERSION.RELEASE;

        boolean validVersion = !TextUtils.isEmpty(version);
        boolean validId = !TextUtils.isEmpty(Build.ID);
        // The model is included only on release builds, where the codename is "REL".
        boolean validModel = "REL".equals(Build.VERSION.CODENAME) &&
                (!TextUtils.isEmpty(Build.MODEL));

        sb.append("AndroidDownloadManager");
        if (validVersion) {
            sb.append("/").append(version);
        }
        sb.append(" (Linux; U; Android");

        if (validVersion) {
            sb.append(" ").append(version);
        }
        // The semicolon is added only when a model or build id follows; with neither, the string
        // ends "Android 11)".
        if (validModel || validId) {
            sb.append(";");
            if (validModel) {
                sb.append(" ").append(Build.MODEL);
            }
            if (validId) {
                sb.append(" Build/").append(Build.ID);
            }
        }
        sb.append(")");
        USER_AGENT = sb.toString();
    }
}
