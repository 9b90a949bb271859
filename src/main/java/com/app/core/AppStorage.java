/*
 * Gathers file and storage helpers for the app: finding writable storage volumes, deleting, sizing
 * and copying files, plus a few view and text utilities. Volumes are found in three ways: through
 * StorageManager methods looked up by reflection (getVolumePaths, then getVolumeState per path),
 * through the external storage state from Environment, or by parsing the output of the shell mount
 * command. Deletions run either inline or through BackgroundExecutor, and the recursive walkers
 * call deleteRecursively or getFileSize on each child. The methods hold no state of their own, and
 * most swallow errors and fall back to an empty list, zero, null or "".
 */
package com.app.core;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AppStorage {
    /**
     * Returns StorageManager volume paths that are not the primary external storage, are writable
     * and report the mounted state. On any failure it returns the paths collected so far, which
     * may be none.
     */
    private static ArrayList<String> getWritableVolumePaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (storageManager == null) {
                return paths;
            }
            // getVolumePaths is looked up by reflection, so a missing method throws and ends up in
            // the catch below.
            String[] volumePaths = (String[]) storageManager.getClass().getMethod("getVolumePaths", new Class[0]).invoke(storageManager, new Object[0]);
            if (volumePaths == null) {
                return paths;
            }
            String externalPath = null;
            if ("mounted".equals(Environment.getExternalStorageState())) {
                externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            // With primary storage unmounted, the empty string excludes no real volume path in the
            // loop below.
            if (externalPath == null) {
                externalPath = "";
            }
            for (String path : volumePaths) {
                if (path != null && !externalPath.equals(path) && new File(path).canWrite() && isVolumeMounted(context, path)) {
                    paths.add(path);
                }
            }
        } catch (Throwable th) {
        }
        return paths;
    }

    /**
     * Deletes a file, or every entry inside a directory, on a background thread. The directory
     * itself is left in place, unlike in deleteFilesAsync. A null or missing target does nothing.
     */
    public static void deleteRecursivelyAsync(final File file) {
        BackgroundExecutor.runOnBackground(new Runnable() {
            public void run() {
                if (file != null && file.exists()) {
                    if (file.isFile()) {
                        file.delete();
                        return;
                    }
                    File[] fileList = file.listFiles();
                    if (fileList != null) {
                        for (File f : fileList) {
                            AppStorage.deleteRecursively(f);
                        }
                    }
                }
            }
        });
    }

    /**
     * On a background thread, for each non-empty path, deletes the file, or a directory's contents
     * and then the directory. The list is iterated when the task runs, so it must not be modified
     * until then.
     */
    public static void deleteFilesAsync(final List<String> paths) {
        BackgroundExecutor.runOnBackground(new Runnable() {
            public void run() {
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        File subFile = new File(path);
                        if (subFile.exists()) {
                            if (subFile.isFile()) {
                                subFile.delete();
                            } else {
                                File[] subFiles = subFile.listFiles();
                                if (subFiles != null) {
                                    for (File f : subFiles) {
                                        AppStorage.deleteRecursively(f);
                                    }
                                }
                                // Children are removed first because File.delete fails on a
                                // non-empty directory.
                                subFile.delete();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Measuring with UNSPECIFIED on both axes lets the view report its natural size through
     * getMeasuredWidth and getMeasuredHeight.
     */
    public static void measureView(View view) {
        if (view == null) {
            return;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Any failure inside getVolumeState yields "", which counts as not mounted.
     */
    private static boolean isVolumeMounted(Context context, String path) {
        return path != null && "mounted".equals(getVolumeState(context, path));
    }

    /**
     * Deletes depth-first, so each directory is already empty when its own delete runs. Delete
     * results are ignored and exceptions swallowed, so a partial delete gives no signal to the
     * caller.
     */
    public static void deleteRecursively(File file) {
        if (file != null) {
            try {
                if (file.exists()) {
                    if (file.isFile()) {
                        file.delete();
                        return;
                    }
                    File[] fileList = file.listFiles();
                    if (fileList != null && fileList.length > 0) {
                        for (File f : fileList) {
                            deleteRecursively(f);
                        }
                    }
                    file.delete();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Copies an asset into distDir under the same name. The target directory must already exist.
     * Any exception returns false and may leave a partly written file.
     */
    public static boolean copyAssetFile(Context context, String fileName, String distDir) {
        try (InputStream is = context.getAssets().open(fileName);
             OutputStream os = new FileOutputStream(distDir + File.separator + fileName)) {
            byte[] buf = new byte[10240];
            while (true) {
                int ch = is.read(buf);
                // read returns -1 at the end of the stream; a zero count also ends the copy.
                if (ch <= 0) {
                    break;
                }
                os.write(buf, 0, ch);
            }
            is.close();
            os.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each unit starts at 1000 of the unit below but divides by powers of 1024, with two decimals.
     * For example, 1048576000 bytes gives 1048576000 / 1073741824 = 0.9765625, printed "0.98GB".
     * 1024000 gives "0.98MB", and 500 gives 500 / 1024, printed "0.49KB". Negative sizes fall
     * through to the KB branch.
     */
    public static String formatFileSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (fileSize >= 1048576000) {
            return df.format(((double) fileSize) / 1.073741824E9d) + "GB";
        }
        if (fileSize >= 1024000) {
            return df.format(((double) fileSize) / 1048576.0d) + "MB";
        }
        return df.format(((double) fileSize) / 1024.0d) + "KB";
    }

    /**
     * Combines the primary storage directory, when the state test passes and it is a writable
     * directory, with writable mount points parsed from the mount command. On I/O or interruption
     * errors it returns what it has gathered so far.
     */
    public static List<String> listExternalStoragePaths() {
        List<String> list = new ArrayList<>();
        String state = Environment.getExternalStorageState();
        File defaultPath = Environment.getExternalStorageDirectory();
        if (state.endsWith("unmounted") && defaultPath.exists() && defaultPath.isDirectory() && defaultPath.canWrite()) {
            list.add(defaultPath.getAbsolutePath());
        }
        InputStream in = null;
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            Process process = Runtime.getRuntime().exec("mount");
            in = process.getInputStream();
            inputStreamReader = new InputStreamReader(in);
            bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line != null) {
                    // Keeps lines naming fat, fuse or storage and drops any line containing one of
                    // the excluded words. These are substring tests, so "data" also drops a line
                    // containing "metadata".
                    if ((line.contains("fat") || line.contains("fuse") || line.contains("storage")) && !line.contains("secure") && !line.contains("asec") && !line.contains("firmware") && !line.contains("shell") && !line.contains("obb") && !line.contains("legacy") && !line.contains("data")) {
                        // The mount point is taken as the second space-separated field; for
                        // example, "/dev/fuse /storage/sdcard1 fuse rw" yields "/storage/sdcard1".
                        String[] arr = line.split(" ");
                        if (1 < arr.length) {
                            String path = arr[1];
                            if (path.contains("/") && !path.contains("data") && !path.contains("Data")) {
                                File file = new File(path);
                                // The primary storage path is skipped here because the check above
                                // already handles it.
                                if (file.exists() && file.isDirectory() && file.canWrite() && !path.equals(defaultPath.getAbsolutePath())) {
                                    list.add(path);
                                }
                            }
                        }
                    }
                } else {
                    // At end of output, waits for the process to exit, then destroys it and closes
                    // the streams.
                    process.waitFor();
                    process.destroy();
                    IoUtils.closeQuietly(in);
                    IoUtils.closeAllQuietly(inputStreamReader, bufferedReader);
                    return list;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            IoUtils.closeQuietly(in);
            IoUtils.closeAllQuietly(inputStreamReader, bufferedReader);
            throw th;
        }
        IoUtils.closeQuietly(in);
        IoUtils.closeAllQuietly(inputStreamReader, bufferedReader);
        return list;
    }

    /**
     * Recursively sums file lengths, so a directory counts only its contents. Missing entries,
     * unreadable directories and anything neither file nor directory count as 0.
     */
    public static long getFileSize(File f) {
        long size = 0;
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        if (!f.isDirectory()) {
            return 0;
        }
        File[] subFiles = f.listFiles();
        if (subFiles != null) {
            for (File sub : subFiles) {
                size += getFileSize(sub);
            }
        }
        return size;
    }

    /**
     * Counts only direct entries, files and subdirectories alike, without recursing. Returns 0 for
     * an empty path, a missing path, a plain file or an unreadable directory.
     */
    public static int getFileCount(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return 0;
        }
        File file = new File(folderPath);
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
     * Returns the first path from getWritableVolumePaths, or null when there is none.
     */
    public static String getSdCardPath() {
        String internalSdCard = null;
        String sdCard = null;
        ArrayList<String> volumePaths = getWritableVolumePaths(AppHolder.getContext());
        if (volumePaths != null && volumePaths.size() > 0) {
            sdCard = volumePaths.get(0);
        }
        String externalSdCard = getExternalStoragePath();
        if (!(externalSdCard == null || sdCard == null || externalSdCard.equals(sdCard))) {
            internalSdCard = sdCard;
        }
        if (internalSdCard != null) {
            new File(internalSdCard).exists();
        }
        return sdCard;
    }

    /**
     * Returns null when storage is not mounted or its state cannot be read, whereas
     * getExternalStorageAbsolutePath returns "" in those cases.
     */
    public static String getExternalStoragePath() {
        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("mounted".equals(state)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    public static String getExternalStorageAbsolutePath() {
        try {
            if (TextUtils.equals("mounted", Environment.getExternalStorageState())) {
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            return "";
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the platform's internal status_bar_height dimension id by reflection and resolves it
     * to pixels. Any failure prints the stack trace and returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            statusBarHeight = context.getResources().getDimensionPixelSize(Integer.parseInt(c.getField("status_bar_height").get(c.newInstance()).toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Sizes the first four characters at 15dp, the middle at 22dp and the last two at 15dp, e.g.
     * "Free 12.5GB"; shorter text keeps the 15dp parts that fit, first the head, then the tail.
     */
    public static SpannableString createSizedSpannable(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        SpannableString msp = new SpannableString(text);
        int head = Math.min(4, text.length());
        // For "Free 12.5GB" (length 11), head is 4 and tail is 9, so "Free" gets 15dp, " 12.5"
        // gets 22dp and "GB" gets 15dp. For "abc", head and tail are both 3, so the whole text
        // gets 15dp.
        int tail = Math.max(head, text.length() - 2);
        // true makes the size dip rather than pixels.
        msp.setSpan(new AbsoluteSizeSpan(15, true), 0, head, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(22, true), head, tail, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(15, true), tail, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * Calls StorageManager.getVolumeState by reflection. It returns "" when the service, the
     * lookup or the call fails, and isVolumeMounted treats that as unmounted.
     */
    private static String getVolumeState(Context context, String path) {
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (storageManager == null) {
                return "";
            }
            Method getVolumeState = storageManager.getClass().getMethod("getVolumeState", new Class[]{String.class});
            if (getVolumeState == null) {
                return "";
            }
            return (String) getVolumeState.invoke(storageManager, new Object[]{path});
        } catch (Throwable th) {
            return "";
        }
    }
}
