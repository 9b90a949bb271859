/*
 * Finds account directory names once, at class load, and expands path templates with them. The
 * static block scans two fixed directories under external storage and records each child name of
 * exactly 32 characters in accountDirs. expandAccountPaths replaces "***" in the paths of
 * PathConfig groups 1 to 5 with each recorded name. Groups 6 and 7 come back unexpanded. Small
 * helpers sum FileEntry sizes, compute whole percentages and join arrays.
 */
package com.app.core;

import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 微信目录
 */

public class WeChatAccountScanner {

    /**
     * Filled by the static initializer, so it reflects the directories as they were when the class
     * first loaded, and nothing here rescans them.
     */
    public static List<String> accountDirs = new ArrayList<>();

    static {


        File file = new File(AppStorage.getExternalStorageAbsolutePath(), "/tencent/MicroMsg/");
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File ff : files
                        ) {
                    // The first directory adds every 32-character name as found. The second loop
                    // below adds a name only if it is not already present, so a name in both
                    // places appears once.
                    if (ff.getName().length() == 32) {
                        accountDirs.add(ff.getName());
                    }
                }
            }
        }

        file = new File(AppStorage.getExternalStorageAbsolutePath(), "/Android/data/com.tencent.mm/MicroMsg/");
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                int n = files.length;
                for (int i = 0; i < n; ++i) {
                    File entry = files[i];
                    if(entry != null) {
                        String name = entry.getName();
                        if(!TextUtils.isEmpty(name) && name.length() == 32) {
                            //校验一下
                            if(accountDirs.size() == 0 || accountDirs.indexOf(name) == -1) accountDirs.add(name);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sums size, which ExternalStorageScanner2 fills with a measured size. Null or empty
     * input gives 0.
     */
    public static long totalSize(List<FileEntry> fileEntries) {
        long totalLen = 0L;
        if (fileEntries != null && fileEntries.size() != 0) {
            Iterator<FileEntry> fileEntryIterator = fileEntries.iterator();
            while (fileEntryIterator.hasNext()) {
                FileEntry fileEntry = fileEntryIterator.next();
                totalLen += fileEntry.size;
            }
        }
        return totalLen;
    }

    /**
     * Returns an input unchanged when the other is null or empty, so the caller may get the same
     * array back rather than a copy. When t1 is null or empty, t2 is returned even if it is null.
     * The joined array takes t1's runtime component type, so t2 elements that do not fit it make
     * arraycopy throw ArrayStoreException.
     */
    public static <T> T[] concat(T[] t1, T[] t2) {
        if (t1 != null && t1.length != 0) {
            if (t2 != null && t2.length != 0) {
                int n1 = t1.length;
                int n2 = t2.length;
                T[] ts = (T[]) Array.newInstance(t1.getClass().getComponentType(), n1 + n2);
                System.arraycopy(t1, 0, ts, 0, n1);
                System.arraycopy(t2, 0, ts, n1, n2);
                return ts;
            } else {
                return t1;
            }
        } else {
            return t2;
        }
    }

    /**
     * Groups 1 to 5 go through expandAccountPaths and so return null when no account directory was
     * found.
     */
    public static String[] getPathsGroup1() {
        return expandAccountPaths(PathConfig.getInstance().getPaths(1));
    }

    public static String[] getPathsGroup2() {
        return expandAccountPaths(PathConfig.getInstance().getPaths(2));
    }

    public static String[] getPathsGroup3() {
        return expandAccountPaths(PathConfig.getInstance().getPaths(3));
    }

    public static String[] getPathsGroup4() {
        return expandAccountPaths(PathConfig.getInstance().getPaths(4));
    }

    public static String[] getPathsGroup5() {
        return expandAccountPaths(PathConfig.getInstance().getPaths(5));
    }

    public static String[] getPathsGroup6() {
        return PathConfig.getInstance().getPaths(6);
    }

    public static String[] getPathsGroup7() {
        return PathConfig.getInstance().getPaths(7);
    }

    /**
     * The result is truncated toward zero, so percentOf(1, 3) gives 33, and a zero total gives 0
     * instead of dividing.
     */
    public static int percentOf(double part,double total) {
        if (total == 0.0D) {
            return 0;
        }
        return (int)((part / total) * 100.0D);
    }

    private static String[] expandAccountPaths(String[] paths) {
        if (accountDirs.isEmpty() || paths == null || paths.length == 0) {
            return null;
        } else {
            List<String> outputList = new ArrayList<>();
            for (String path : paths
                    ) {
                if(!TextUtils.isEmpty(path)) {
                    if(path.contains("***"))
                        for (String account : accountDirs
                                ) {
                            outputList.add(path.replace("***", account));
                        }
                    else {
                        outputList.add(path);
                    }
                }

            }

            return outputList.toArray(new String[outputList.size()]);
        }
    }
}
