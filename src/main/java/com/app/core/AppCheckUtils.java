/*
 * Static presence checks: whether a package appears in InstalledAppManager's app map, whether a
 * path is a file or a listable directory, and whether a package name appears in the tags of any
 * FileEntry rule.
 */
package com.app.core;

import android.text.TextUtils;

import com.zenretec.library.datacenter.model.InstalledApp;

import java.io.File;
import java.util.List;

/**
 * 应用相关检测工具类
 */
public class AppCheckUtils {

    public static final String MASKED_VALUE = "********************************";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";


    /**
     * 判断包名对应的应用是否已安装
     */
    public static boolean isInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Linear scan over the values of the manager's installed-app map, comparing package names
        // exactly.
        for (InstalledApp app : InstalledAppManager.getInstance().getAllInstalledApps().values()) {
            if (packageName.equals(app.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断文件存在，或目录存在且可列出
     *
     * @param basePath 父目录
     * @param fileName 文件名
     */
    public static boolean existsInDir(String basePath, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // A null basePath makes File resolve fileName on its own, relative to the working
        // directory.
        File file = new File(basePath, fileName);
        if (file.exists()) {
            if (file.isFile()) {
                return true;
            }
            // A directory counts only when listFiles returns an array. An empty directory yields
            // an empty array and passes; an unreadable one yields null and fails.
            if (file.listFiles() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测 packageName 是否是规则配置中的包名之一
     */
    public static boolean matchesAnyPackage(String packageName, List<FileEntry> listRules) {
        if (listRules == null || listRules.size() == 0 || TextUtils.isEmpty(packageName)) {
            return false;
        }
        for (FileEntry rule : listRules) {
            if (rule == null || rule.tags == null) {
                continue;
            }
            // A rule matches when any of its tags equals the package name; null rules and rules
            // without tags are skipped.
            for (String targetPackageName : rule.tags) {
                if (packageName.equals(targetPackageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
