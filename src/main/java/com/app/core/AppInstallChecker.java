package com.app.core;

/**
 * Whether the chat apps whose junk is cleaned are installed.
 */
public class AppInstallChecker {

    private static boolean isInstalled(String packageName) {
        try {
            AppHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isWeChatInstalled() {
        return isInstalled("com.tencent.mm");
    }

    public static boolean isQQInstalled() {
        return isInstalled("com.tencent.mobileqq");
    }

    public static boolean isQqInstalled() {
        return isQQInstalled();
    }
}
