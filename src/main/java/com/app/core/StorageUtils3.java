/*
 * Gathers static storage helpers. They find the external storage root and the writable mount
 * points, delete files recursively or sum their sizes, and copy an asset to a file. They also save
 * and read the last clear time and size in the default shared preferences, bucket a size into a
 * range label and launch APK installation. Each method stands alone; the only shared state is the
 * clear_date and clear_size preference keys. Those keys are written by saveClearDate and
 * saveClearSize and read by getTimeSinceLastClear and getSavedClearSize.
 */
package com.app.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.zenretec.library.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils3 {

    /**
     * Returns the primary external storage directory path, or null when the storage state is
     * anything other than mounted.
     */
    public static String getExternalStorageRoot(Context context) {
        String extRoot = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            extRoot = path.toString();
        }
        return extRoot;
    }

    /**
     * Children are deleted first because a directory can be removed only once it is empty; a null
     * or missing file is skipped.
     */
    public static void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null && children.length > 0) {
                    for (File child : children) {
                        deleteRecursively(child);
                    }
                }
            }
            // For a directory this removes it after its children are gone.
            file.delete();
        }
    }

    /**
     * A null context falls back to AppHolder.getContext(). The target is filePath plus a separator
     * plus assetName, so "/x" and "a.db" give "/x/a.db". The result is true only when the whole
     * copy finishes without an IOException.
     */
    public static boolean copyAssetToFile(Context context, String assetName, String filePath) {
        boolean result = false;
        if (context == null) {
            context = AppHolder.getContext();
        }
        AssetManager am = context.getAssets();
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            is = am.open(assetName);
            File file = new File(filePath + File.separator + assetName);
            fos = new FileOutputStream(file);

            // Copies in 10 KB chunks until read returns 0 or -1.
            byte[] buffer = new byte[10 * 1024];
            int length = -1;

            while ((length = is.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }

            // These closes run only on success; the quiet closes in finally cover the exception
            // path, and closing an already closed stream has no effect.
            fos.close();
            is.close();
            result = true;
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(fos);
        }
        return result;
    }

    /**
     * Returns an empty string when saveClearSize has never stored a value.
     */
    public static String getSavedClearSize(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("clear_size", "");
    }

    /**
     * Returns the primary storage path first, if it is mounted and a writable directory, then the
     * other writable mount points parsed from the output of the mount command. If an IOException
     * occurs, the paths collected so far are still returned.
     */
    public static List<String> getStorageMountPaths() {
        String line = "";
        List<String> sdCardPathList = new ArrayList<String>();
        String sdcard = Environment.getExternalStorageState();
        File sdFile = Environment.getExternalStorageDirectory();
        // The primary directory goes in first only when its state is the mounted value
        // and it is a writable directory.
        if (Environment.MEDIA_MOUNTED.equals(sdcard) && sdFile.exists() && sdFile.isDirectory() && sdFile.canWrite()) {
            sdCardPathList.add(sdFile.getAbsolutePath());
        }
        // 第一步：执行 mount 命令并读取其输出
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec("mount");
            inputStream = process.getInputStream();

            // 第二步：逐行筛选出可写的存储挂载路径（排除内置存储路径）
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            while ((line = bufferedReader.readLine()) != null) {
                // A line is kept only if it mentions fat, fuse or storage and none of the excluded
                // words.
                if ((line.contains("fat") || line.contains("fuse") || line.contains("storage")) && !line.contains("secure") && !line.contains("asec") && !line.contains("firmware")
                        && !line.contains("shell") && !line.contains("obb") && !line.contains("legacy") && !line.contains("data")) {
                    // Splits on single spaces and takes the second field as the path; for example,
                    // "dev /storage/x fuse rw" gives "/storage/x". Lines with fewer than two
                    // fields are skipped.
                    String[] lines = line.split(" ");
                    if (1 >= lines.length) {
                        continue;
                    }
                    String path = lines[1];
                    if ((path.contains("/") && !path.contains("data") && !path.contains("Data"))) {
                        File checkFile = new File(path);
                        if (checkFile.exists() && checkFile.isDirectory() && checkFile.canWrite()) {//可读写
                            // Skips the primary directory so it is not listed twice.
                            if (!path.equals(sdFile.getAbsolutePath())) {
                                sdCardPathList.add(path);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(inputStreamReader, bufferedReader);
        }
        return sdCardPathList;
    }

    /**
     * A missing clear_date defaults to 0, so with no saved clear the result equals curTimeMillis;
     * otherwise, for example, 5000 minus a saved 2000 gives 3000.
     */
    public static long getTimeSinceLastClear(Context context, long curTimeMillis) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        long cleanTime = sp.getLong("clear_date", 0L);
        return curTimeMillis - cleanTime;
    }

    /**
     * Adds up file lengths recursively, and directories themselves add nothing. A null or missing
     * directory, or a listFiles result of null, gives 0.
     */
    public static long getDirectorySize(File directory) {
        long size = 0;
        if (directory != null && directory.exists()) {
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    size += file.isDirectory() ? getDirectorySize(file) : file.length();
                }
            }
        }
        return size;
    }


    /**
     * Returns the first entry of getStorageMountPaths, which is the primary storage when it
     * qualifies, or null when no path was found.
     */
    public static String getSdCardPath(Context context) {
        List<String> sdcards = getStorageMountPaths();
        String pathSdcard = null;
        if (sdcards != null && sdcards.size() > 0) {
            pathSdcard = sdcards.get(0);
        }
        String pathExterLocal = getExternalStorageRoot(context);
        if (pathExterLocal != null && pathSdcard != null && !pathExterLocal.equals(pathSdcard)) {
            File file = new File(pathSdcard);
            file.exists();
        }
        return pathSdcard;
    }


    /**
     * A null path gives an empty string. The path is trimmed first, and a path that does not exist
     * is formatted as size 0.
     */
    public static String getFormattedSize(String filePath) {
        if (filePath == null) {
            return "";
        }
        long size = 0;
        File file = new File(filePath.trim());
        if (file.exists()) {
            if (file.isDirectory()) {
                size = StorageUtils3.getDirectorySize(file);
            } else if (file.isFile()) {
                size = file.length();
            }
        }
        return ProcessUtils.formatSize(size);
    }

    /**
     * Maps a size to a fixed range label; for example, 37 gives "31-50" and 4000 gives
     * "3001-4000", while 4001 and above give "4000+" and negative sizes give "".
     */
    public static String getSizeRange(long size) {
        if (size >= 0 && size <= 5) {
            return "0-5";
        } else if (size >= 6 && size <= 10) {
            return "6-10";
        } else if (size >= 11 && size <= 15) {
            return "11-15";
        } else if (size >= 16 && size <= 20) {
            return "16-20";
        } else if (size >= 21 && size <= 25) {
            return "21-25";
        } else if (size >= 26 && size <= 30) {
            return "26-30";
        } else if (size >= 31 && size <= 50) {
            return "31-50";
        } else if (size >= 51 && size <= 100) {
            return "51-100";
        } else if (size >= 101 && size <= 150) {
            return "101-150";
        } else if (size >= 151 && size <= 200) {
            return "151-200";
        } else if (size >= 201 && size <= 500) {
            return "201-500";
        } else if (size >= 501 && size <= 1000) {
            return "501-1000";
        } else if (size >= 1001 && size <= 2000) {
            return "1001-2000";
        } else if (size >= 2001 && size <= 3000) {
            return "2001-3000";
        } else if (size >= 3001 && size <= 4000) {
            return "3001-4000";
        } else if (size >= 4001) {
            return "4000+";
        }
        return "";
    }

    /**
     * A null context falls back to AppHolder.getContext(), and the context must be a
     * ContextWrapper for the cast. FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from
     * a context that is not an Activity. A missing file shows a toast instead of opening the
     * installer.
     */
    public static void installApk(Context context, File file) {
        if (context == null) {
            context = AppHolder.getContext();
        }
        if (file != null && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            ((ContextWrapper) context).startActivity(intent);
        } else {
            ToastUtils.showShortToast(context.getResources().getString(R.string.install_fail_file_not_exist));
        }
    }

    /**
     * Stores the current time under clear_date for getTimeSinceLastClear; commit writes it
     * synchronously.
     */
    public static void saveClearDate(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("clear_date", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Stores the value under clear_size, where getSavedClearSize reads it back.
     */
    public static void saveClearSize(Context context, String clearSize) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("clear_size", clearSize);
        editor.commit();

    }
}
