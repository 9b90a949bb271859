/*
 * Resolves and caches the current process name and uses it to tell whether code runs in the app's
 * main process. The name is read first from /proc and then, on failure, from ActivityManager's
 * running-process list. The first non-empty result is kept in a static field for later calls.
 */
package com.valnelix.downloads;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.app.core.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

/**
 * 进程名称操作工具类
 */
class ProcessNameUtil {
    /**
     * Null or empty means not yet resolved, so if both sources give an empty name, the lookup is
     * retried on the next call.
     */
    private static String cachedProcessName = null;

    /**
     * Returns an empty string when no entry matches pid or the lookup throws.
     */
    private static String findProcessName(Context context, int pid) {
        String processName = "";
        try {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = getRunningAppProcesses(context);
            if (processInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                    if (info.pid == pid) {
                        processName = info.processName;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return processName;
    }

    static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }

        String packageName = context.getPackageName();
        String processName = getCurrentProcessName(context);
        // Main means an exact match with the package name. For example, package com.x with process
        // com.x:remote gives false.
        return packageName != null && packageName.equals(processName);
    }

    static String getCurrentProcessName(Context context) {
        if (TextUtils.isEmpty(cachedProcessName)) {
            // Checked again under the class lock, so only one thread does the lookup while the
            // cache is empty.
            synchronized (ProcessNameUtil.class) {
                if (TextUtils.isEmpty(cachedProcessName)) {
                    BufferedReader reader = null;
                    try {
                        /**
                         * 获取/proc/{pid}/cmdline数据方式获取进程名称，此方法不一定能在所有的系统上正常运行，所以加入容错机制，当失败时再通过
                         * 正常的ActivityManager的RunningAppProcesses API获取当前进程名称,两个都失败时，使
                         * 用空字符串
                         */
                        reader = new BufferedReader(new FileReader(new File(
                                "/proc/" + android.os.Process.myPid()
                                        + "/cmdline")));
                        // cmdline holds NUL-separated arguments, and trim strips characters up to
                        // and including space, so "com.x\0" becomes "com.x". An empty file makes
                        // readLine return null, and the resulting exception falls through to
                        // ActivityManager.
                        cachedProcessName = reader.readLine().trim();
                    } catch (Throwable throwable) {
                        cachedProcessName = findProcessName(context,
                                android.os.Process.myPid());
                    } finally {
                        // Runs on both paths. reader is still null if the file could not be
                        // opened.
                        IoUtils.closeQuietly(reader);
                    }
                }
            }
        }

        return cachedProcessName;
    }

    @SuppressWarnings("deprecation")
    static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(
            Context context) {
        // Gives null when there is no context or no service, which findProcessName treats as no
        // match and turns into an empty name.
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        return am.getRunningAppProcesses();
    }
}
