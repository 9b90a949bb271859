/*
 * Supplies folder lists for cleaning. Most getters return path sets from PathConfig by numeric
 * key. getMobileQqPttPaths instead builds per-account ptt paths by scanning two MobileQQ base
 * folders on external storage. In those folders, subfolders whose names are 5 to 16 digits count
 * as accounts, and each account yields the base folder, then the account, then "/ptt".
 */
package com.app.core;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MobileQqPaths {
    public static String[] getPrimaryPaths() {
        return PathConfig.getInstance().getPaths(1001);
    }

    public static String[] getSecondaryPaths() {
        return PathConfig.getInstance().getPaths(1002);
    }

    public static String[] getTertiaryPaths() {
        return PathConfig.getInstance().getPaths(1003);
    }

    public static String[] getMobileQqPttPaths() {
        ArrayList<String> arrayList = new ArrayList<>();
        addPttPaths(arrayList, "/tencent/MobileQQ/");
        addPttPaths(arrayList, "/Android/data/com.tencent.mobileqq/tencent/MobileQQ/");
        // Returns an empty array when neither base folder exists or holds a qualifying name.
        return (String[]) arrayList.toArray(new String[0]);
    }

    public static String[] getPaths1006() {
        return PathConfig.getInstance().getPaths(1006);
    }

    public static String[] getPaths1005() {
        return PathConfig.getInstance().getPaths(1005);
    }

    // Lists sub-folders whose names are 5 to 16 digits (account numbers)
    private static ArrayList<String> listNumericFolders(String folder) {
        if (TextUtils.isEmpty(folder)) {
            return null;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        // The leading slash in folder does not make it absolute here, because File(parent, child)
        // joins it under the external storage path.
        File file = new File(AppStorage.getExternalStorageAbsolutePath(), folder);
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    String name = child.getName();
                    int length = name.length();
                    // Example: "12345" matches, "1234" is too short and "12a45" fails the digit
                    // pattern.
                    if (length >= 5 && length <= 16 && name.matches("\\d{" + length + "}")) {
                        arrayList.add(name);
                    }
                }
            }
        }
        return arrayList;
    }

    private static void addPttPaths(List<String> list, String folder) {
        if (!TextUtils.isEmpty(folder)) {
            ArrayList<String> numericFolders = listNumericFolders(folder);
            if (numericFolders == null || numericFolders.size() == 0) {
                return;
            }
            // Example: "/tencent/MobileQQ/" with account "123456" gives
            // "/tencent/MobileQQ/123456/ptt", which lacks the external storage prefix.
            String pattern = folder + "***/ptt";
            for (String account : numericFolders) {
                list.add(pattern.replace("***", account));
            }
        }
    }
}
