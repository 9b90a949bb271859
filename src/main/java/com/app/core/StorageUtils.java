/*
 * Static helpers for files and storage: deleting trees now or on a background thread via
 * ThreadUtils, copying an asset to disk, sizing and counting directories, formatting and styling
 * byte counts, finding writable volumes, and reading the status bar height. Volumes are found in
 * two ways: by reflective calls to the hidden StorageManager methods getVolumePaths and
 * getVolumeState, and by parsing the output of the mount command. deleteRecursively does the work
 * behind every deletion path. Most helpers swallow failures and return an empty, zero, null or
 * false result.
 */
package com.app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    /**
     * Returns at once, and deletion runs later on a background thread, so the caller cannot tell
     * when it ends. For a directory, only its contents are removed and the directory itself stays,
     * unlike in deleteAllAsync.
     */
    public static void deleteRecursivelyAsync(final File target) {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (target != null && target.exists()) {
                    if (target.isFile()) {
                        target.delete();
                    } else {
                        File[] list = target.listFiles();
                        if (list != null) {
                            for (File file : list) {
                                StorageUtils.deleteRecursively(file);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Works through each path on a background thread: empty or missing paths are skipped, files
     * are deleted, and directories are emptied through deleteRecursively and then removed. The
     * list is read later on that thread, so changing it after the call can clash with the loop.
     */
    public static void deleteAllAsync(final List<String> paths) {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            if (file.isFile()) {
                                file.delete();
                            } else {
                                File[] _f = file.listFiles();
                                if (_f != null) {
                                    for (File f : _f) {
                                        StorageUtils.deleteRecursively(f);
                                    }
                                }
                                // Runs only after the children are gone, because File.delete does
                                // not remove a directory that still has entries.
                                file.delete();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the view for its natural size with no limit on either axis; the 0 size is ignored in
     * UNSPECIFIED mode. Results are read afterwards from the view's measured width and height.
     */
    public static void measureView(View view) {
        if (view == null) {
            return;
        }
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
    }

    /**
     * Lists volume roots through the hidden getVolumePaths method, keeps those that are writable
     * and mounted, and drops the primary external storage path. Any failure ends the scan and
     * returns what was collected so far, possibly nothing.
     */
    private static ArrayList<String> getWritableVolumePaths(Context context) {
        ArrayList<String> availableVolumePaths = new ArrayList<String>();
        try {
            StorageManager sm = (StorageManager) context
                    .getSystemService(Context.STORAGE_SERVICE);
            if (sm == null) {
                return availableVolumePaths;
            }
            Method getVolumePaths = sm.getClass().getMethod("getVolumePaths");
            String[] paths = (String[]) getVolumePaths.invoke(sm);
            if (paths == null) {
                return availableVolumePaths;
            }

            String externalStoragePath;
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                externalStoragePath = Environment
                        .getExternalStorageDirectory().getAbsolutePath();
            } else {
                externalStoragePath = null;
            }

            // An empty string stands in for null so that the equals test below never runs on null.
            if (externalStoragePath == null) {
                externalStoragePath = "";
            }

            for (String path : paths) {
                if (null != path && !externalStoragePath.equals(path)) {
                    File root = new File(path);
                    if (root.canWrite() && isVolumeMounted(context, path)) {
                        availableVolumePaths.add(path);
                    }
                }
            }

        } catch (Throwable e) {

        }
        return availableVolumePaths;
    }

    /**
     * True only when getVolumeState reports MEDIA_MOUNTED; that method returns an empty string on
     * failure, so errors count as not mounted.
     */
    private static boolean isVolumeMounted(Context context, String path) {
        if (path != null
                && Environment.MEDIA_MOUNTED
                .equals(getVolumeState(context, path))) {
            return true;
        }
        return false;
    }

    /**
     * Calls the hidden StorageManager.getVolumeState(String) by reflection and returns its answer,
     * or an empty string when the service is missing or anything throws.
     */
    private static String getVolumeState(Context context, String path) {
        String state = "";
        try {
            StorageManager sm = (StorageManager) context
                    .getSystemService(Context.STORAGE_SERVICE);
            if (sm == null) {
                return state;
            }
            Method getVolumeInfo = sm.getClass().getMethod("getVolumeState",
                    String.class);
            if (getVolumeInfo == null) {
                return state;
            }
            state = (String) getVolumeInfo.invoke(sm, path);
        } catch (Throwable e) {

        }
        return state;
    }

    /**
     * 删除文件的公共方法
     *
     * @param f 文件
     */
    public static void deleteRecursively(File f) {
        try {
            if (f == null) {
                return;
            }
            if (f.exists()) {
                if (f.isFile()) {
                    f.delete();
                } else {
                    File[] childrenFiles = f.listFiles();
                    if (childrenFiles != null && childrenFiles.length > 0) {
                        for (File childFile : childrenFiles) {
                            deleteRecursively(childFile);
                        }
                    }
                    f.delete();
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * 将assets中的文件拷贝到sd卡中
     *
     * @param context  上下文
     * @param fileName assets中的文件名
     * @param unZipDir 目标目录
     * @return true拷贝成功，false拷贝失败
     */
    public static boolean copyAsset(Context context, String fileName, String unZipDir) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // 获得AssetManager对象
            AssetManager am = context.getAssets();

            // 得到文件流
            is = am.open(fileName);
            // The target directory, and any subfolders named in fileName, must already exist, or
            // FileOutputStream throws and the method returns false. An existing file is
            // overwritten.
            File file = new File(unZipDir + File.separator + fileName);

            fos = new FileOutputStream(file);
            // 将文件流转为文件并写入sd卡
            byte[] buffer = new byte[1024 * 10];
            int byteCount = 0;
            // 循环从输入流读取 buffer字节
            while ((byteCount = is.read(buffer)) > 0) {
                // 将读取的输入流写入到输出流
                fos.write(buffer, 0, byteCount);
            }
            // Closing here lets a failing close return false; the finally block closes again to
            // cover the exception path, where these lines are skipped.
            is.close();
            fos.close();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
        }
    }

    /**
     * Ignores null and swallows any IOException from close.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Switches to GB at 1,048,576,000 bytes and to MB at 1,024,000 bytes while dividing by powers
     * of 1024, so values just past a threshold show below 1. For example, 1,024,000 bytes gives
     * 1,024,000 / 1,048,576 = 0.9765625, printed as 0.98MB. Likewise 1,500,000 bytes gives 1.43MB,
     * and 512 bytes gives 0.50KB.
     */
    public static String formatSize(long value) {
        NumberFormat format = new DecimalFormat("#0.00");
        if (value >= 1024 * 1024 * 1000) {
            return format.format(value / (1024.0 * 1024.0 * 1024.0)) + "GB";
        } else if (value >= 1000 * 1024) {
            return format.format(value / (1024.0 * 1024.0)) + "MB";
        }
        return format.format(value / 1024.0) + "KB";
    }

    /**
     * 通过 mount 命令读取可写的外部存储路径
     */
    public static List<String> getMountedExternalPaths() {
        List<String> list = new ArrayList<String>();
        String state = Environment.getExternalStorageState();
        File primaryExternalStorage = Environment.getExternalStorageDirectory();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (primaryExternalStorage.exists()
                    && primaryExternalStorage.isDirectory()
                    && primaryExternalStorage.canWrite()) {
                list.add(primaryExternalStorage.getAbsolutePath());
            }
        }
        String mount = "mount";
        String secure = "secure";
        String asec = "asec";
        String firmware = "firmware";
        String shell = "shell";
        String obb = "obb";
        String legacy = "legacy";
        String data = "data";

        Process process = null;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader bRead = null;
        try {
            // Keeps a mount output line only if it mentions fat, fuse or storage and none of the
            // excluded words. Its second space-separated token is the candidate path. For example,
            // a candidate /storage/sdcard1 is added if it exists, is a writable directory and
            // differs from the primary storage path.
            process = Runtime.getRuntime().exec(mount);
            is = process.getInputStream();
            isr = new InputStreamReader(is);
            bRead = new BufferedReader(isr);
            String line;
            while ((line = bRead.readLine()) != null) {

                if (line.contains("fat") || line.contains("fuse")
                        || line.contains("storage")) {
                    if (line.contains(secure))
                        continue;
                    if (line.contains(asec))
                        continue;
                    if (line.contains(firmware))
                        continue;
                    if (line.contains(shell))
                        continue;
                    if (line.contains(obb))
                        continue;
                    if (line.contains(legacy))
                        continue;

                    if (line.contains(data))
                        continue;

                    // Splitting on single spaces turns repeated spaces into empty tokens, so
                    // parts[1] is then empty and fails the slash test below.
                    String[] parts = line.split(" ");
                    int length = parts.length;

                    if (1 < length) {
                        String path = parts[1];
                        if (!path.contains("/")) {
                            continue;
                        }
                        if (path.contains(data)) {
                            continue;
                        }
                        if (path.contains("Data")) {
                            continue;
                        }
                        // 判断是否可用
                        File dir = new File(path);
                        // A path reported on more than one line is added each time, since nothing
                        // removes duplicates.
                        if (dir.exists()
                                && dir.isDirectory()
                                && dir.canWrite()) {
                            // 非内置路径
                            if (!path
                                    .equals(primaryExternalStorage
                                            .getAbsolutePath()))
                                list.add(path);

                        }

                    }
                }
            }
            // Waits for the process to exit before destroying it. IO or interrupt failures are
            // printed, and the paths gathered so far are still returned.
            process.waitFor();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeStream(is);
            IoUtils.closeReaders(isr, bRead);
        }

        return list;
    }


    /**
     * app获取文件夹大小
     */

    public static long getFolderSize(File folder) {
        long size = 0;
        if (folder == null) {
            return size;
        }

        if (folder.exists()) {
            if (folder.isFile()) {
                return folder.length();
            }
            if (folder.isDirectory()) {
                File[] files = folder.listFiles();
                if (files != null) {
                    for (File childFile : files) {
                        size += getFolderSize(childFile);
                    }
                }
            }
        }
        return size;
    }

    /**
     * 获取文件个数
     *
     * @param filePath 路径
     * @return 文件个数
     */
    public static int getFileCount(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return 0;
        }

        if (file.isFile()) {
            return 0;
        }
        File[] files = file.listFiles();
        if (files != null) {
            return files.length;
        }
        return 0;
    }


    /**
     * @return 获取可用（可写）存储路径, 可能是外置sd卡
     */
    public static String getPrimaryWritablePath() {

        Context context = ActivityTracker2.getContext();
        ArrayList<String> paths = getWritableVolumePaths(context);

        String primaryPath = null;
        if (paths != null && paths.size() > 0) {
            primaryPath = paths.get(0);
        }

        String externalStorage = StorageUtils.getExternalStorageDirPath();

        if (externalStorage != null && primaryPath != null) {
            if (!externalStorage.equals(primaryPath)) {
                //外部存储和获取到的可用存储路径不一致时，检查可用存储路径是否存在
                File externalFile = new File(primaryPath);
                externalFile.exists();
            }
        }
        return primaryPath;
    }


    /**
     * 得到SdCard的路径
     */
    public static String getExternalStorageDirPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return null;
        }
    }

    public static String getExternalStoragePathOrEmpty() {
        try {
            // 安全的获取外部存储信息
            if (TextUtils.equals(android.os.Environment.MEDIA_MOUNTED, android.os.Environment.getExternalStorageState())) {
                return android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                return "";
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the status_bar_height id from com.android.internal.R$dimen by reflection and converts
     * it to pixels for this context. Any failure prints the stack trace and returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 构建样式化大小文本
     */
    public static SpannableString buildStyledSize(String size) {
        if (TextUtils.isEmpty(size)) {
            size = "";
        }
        SpannableString spannableString = new SpannableString(size);
        // 文本过短时无法按前4位和后2位分段设置样式
        if (size.length() < 6) {
            return spannableString;
        }
        // For 12.34MB (7 characters), 12.3 gets 15dp, 4 gets 22dp and MB gets 15dp. At exactly 6
        // characters the middle span is empty.
        spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(22, true), 4, size.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(15, true), size.length() - 2, size.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
