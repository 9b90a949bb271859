/*
 * Finds running processes of user-installed apps, excluding this app and a whitelist, asks
 * ActivityManager to kill their background processes, and totals their private dirty memory in
 * bytes. Each pass resets and then fills the shared killedCount and releasedMemory fields, which
 * the getters and the async wrappers read after the pass. The async wrappers run a pass on a
 * background thread and post a MSG_WHAT_DONE message with those totals. getKilledPackages fills
 * the same totals and returns the qualifying packages without making a kill call. The remaining
 * methods read total, available and used memory and format byte counts.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenretec.os.process.ProcessManager;

import ex.f.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 进程清理类，扫描手机所有运行进程但保留白名单和系统应用 并统计扫描出进程的个数、计算扫描出进程所占用的内存大小
 */

public class TaskInfoProvider {
    private static final String TAG = "TaskInfoProvider";
    /**
     * Message.what value that both async methods use for a finished pass.
     */
    public static final int MSG_WHAT_DONE = 3;
    private Context context = null;
    private PackageManager packageManager = null;
    private ActivityManager activityManager = null;
    /**
     * Package names from the filter_packnames string array, one of the three sources that
     * isWhitelisted checks.
     */
    private String[] filterPackages;

    /**
     * Totals of the most recent pass, reset to zero when a pass starts; releasedMemory is in
     * bytes.
     */
    private int killedCount = 0;
    private long releasedMemory = 0;

    public TaskInfoProvider(Context context) {
        // Only the application context is kept; resources and services are still read from the
        // context passed in.
        this.context = context.getApplicationContext();
        filterPackages = context.getResources().getStringArray(R.array.filter_packnames);
        packageManager = context.getPackageManager();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Exact, case-sensitive match against the ProcessUtils whitelist, the extra whitelist and
     * filterPackages, all gathered again on every call; a null or empty name is never whitelisted.
     */
    private boolean isWhitelisted(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        List<String> whiteList = ProcessUtils.getWhitelist();
        whiteList.addAll(ProcessUtils.getExtraWhitelist());
        whiteList.addAll(Arrays.asList(filterPackages));

        for (String whitelisted : whiteList) {
            if (whitelisted.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works from ProcessManager's process list rather than ActivityManager's. A failure on one
     * process, such as a name with no installed package, is logged and the loop moves on.
     */
    private void killBackgroundTasks() {
        List<ProcessManager.ProcessInfo> ProcessInfos = ProcessManager.getRunningProcesses();
        // The counters are reset first, so with no processes the pass reports zero results.
        killedCount = 0;
        releasedMemory = 0;
        if (ProcessInfos.isEmpty()) {
            return;
        }

        String selfPackage = context.getPackageName();

        for (ProcessManager.ProcessInfo ProcessInfo : ProcessInfos) {
            String packageName = ProcessInfo.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo != null) {
                    // Only user apps qualify, and this app and whitelisted packages are always
                    // skipped.
                    if (isUserApp(applicationInfo) && !packageName.equals(selfPackage) && !isWhitelisted(packageName)) {
                        // Memory is read before the kill, while the pid still refers to the
                        // process.
                        android.os.Debug.MemoryInfo memoryInfo = activityManager.getProcessMemoryInfo(new int[]{ProcessInfo.pid})[0];
                        // getTotalPrivateDirty reports kB, so 2048 becomes 2,097,152 bytes.
                        long memorySize = memoryInfo.getTotalPrivateDirty() * 1024;

                        activityManager.killBackgroundProcesses(packageName);
                        killedCount++;
                        releasedMemory = releasedMemory + memorySize;
                    }
                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }
    }

    /**
     * @return total memory in kB, read from the first line of /proc/meminfo
     */
    @SuppressLint("RESOURCE_LEAK")
    public long getTotalMemory() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        // Stays 0 when the first line is empty or the read fails.
        long memTotal = 0;

        try {
            fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader, 2 * 1024);
            String memoryLine = bufferedReader.readLine();
            if (!TextUtils.isEmpty(memoryLine)) {
                int beginIndex = memoryLine.indexOf("MemTotal:");
                memoryLine = memoryLine.substring(beginIndex);
                // Drops every non-digit, so "MemTotal:  3881232 kB" becomes "3881232".
                memoryLine = memoryLine.replaceAll("\\D+", "");
                memTotal = Integer.parseInt(memoryLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bufferedReader, fileReader);
        }
        return memTotal;
    }

    /**
     * Updated system apps count as user apps: FLAG_SYSTEM alone gives false, FLAG_SYSTEM with
     * FLAG_UPDATED_SYSTEM_APP gives true, neither flag gives true, and null gives false.
     */
    public boolean isUserApp(ApplicationInfo appInfo) {
        if (appInfo == null) {
            return false;
        }

        if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        }
        return ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
    }

    /**
     * Uses 1024-based units and always two decimals: 512 gives "512.00B", 1536 gives "1.50KB",
     * 5,242,880 gives "5.00MB", and 0 gives ".00B" because the pattern has no required integer
     * digit.
     */
    public String formatSize(long bytes) {
        DecimalFormat formatter = new DecimalFormat("#.00");
        if (bytes < 1024) {
            return formatter.format((double) bytes) + "B";
        } else if (bytes < 1024 * 1024) {
            return formatter.format(bytes / 1024.0D) + "KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            return formatter.format(bytes / (1024.0D * 1024)) + "MB";
        } else {
            return formatter.format(bytes / (1024.0D * 1024 * 1024)) + "GB";
        }
    }

    public int getKilledCount() {
        return killedCount;
    }

    /**
     * Returns the system's available memory in bytes from ActivityManager.MemoryInfo, using the
     * context passed in rather than the stored one; a null context gives 0.
     */
    public long getAvailableMemory(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public long getReleasedMemory() {
        return releasedMemory;
    }

    /**
     * The system may return null here, and getKilledPackages checks for it.
     */
    public List<RunningAppProcessInfo> getRunningProcesses(Context context) {
        if (context == null) {
            return Collections.emptyList();
        }
        ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getRunningAppProcesses();
    }

    /**
     * Delegates to the MemoryMonitor singleton with the stored application context;
     * getMemoryUsageText appends a percent sign, so 63 becomes "63%".
     */
    public int getMemoryUsagePercent() {
        return MemoryMonitor.getInstance().getMemoryUsagePercent(context);
    }

    public String getMemoryUsageText() {
        return getMemoryUsagePercent() + "%";
    }

    /**
     * Kills background user processes, skipping the given package.
     *
     * @param packages package name to skip.
     */
    public void killProcessesExcept(String packages) {
        // Unlike killBackgroundTasks, this works from ActivityManager's list and treats each
        // process name as a package name.
        List<RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfos == null) {
            return;
        }

        String selfPackage = context.getPackageName();
        killedCount = 0;
        releasedMemory = 0;
        for (RunningAppProcessInfo appProcessInfo : runningAppProcessInfos) {
            if (appProcessInfo == null || appProcessInfo.processName == null || appProcessInfo.processName.length() <= 0) {
                continue;
            }
            try {
                String processName = appProcessInfo.processName;
                int pid = appProcessInfo.pid;
                // A process name such as "pkg:remote" matches no installed package, so the lookup
                // throws and the catch below skips that process silently.
                PackageInfo packageInfo = packageManager.getPackageInfo(processName, 0);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo != null) {
                    // The excluded package is matched exactly against the process name; a null
                    // argument excludes nothing extra.
                    if (isUserApp(applicationInfo) && !processName.equals(selfPackage) && !processName.equals(packages) && !isWhitelisted(processName)) {
                        int[] pids = new int[]{pid};
                        android.os.Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
                        // Converts kB to bytes as in killBackgroundTasks; the first array entry
                        // belongs to the single pid requested.
                        long memorySize = memoryInfo[0].getTotalPrivateDirty() * 1024;
                        activityManager.killBackgroundProcesses(processName);
                        killedCount++;
                        releasedMemory = releasedMemory + memorySize;
                    }
                }
            } catch (Exception e) {
                continue;
            }
        }
    }


    public void killUnprotectedTasks() {
        killBackgroundTasks();
    }


    /**
     * Dry run over ActivityManager's list: qualifying packages are collected and counted, but no
     * kill call is made.
     */
    public List<String> getKilledPackages() {
        List<String> killed = new ArrayList<String>();

        List<ActivityManager.RunningAppProcessInfo> ProcessInfos = getRunningProcesses(context);

        PackageManager pm = context.getPackageManager();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        killedCount = 0;
        releasedMemory = 0;
        String selfPackage = context.getPackageName();

        if (ProcessInfos == null) {
            return killed;
        }
        for (ActivityManager.RunningAppProcessInfo ProcessInfo : ProcessInfos) {
            int pid = ProcessInfo.pid;
            boolean killedMySelf = false;
            String[] packageNames = ProcessInfo.pkgList;
            // A process can host several packages, and each qualifying one adds to killedCount and
            // to the list; for example, two qualifying packages add 2.
            for (String packageName : packageNames) {
                try {
                    // Only NameNotFoundException is caught here, so an unknown package is skipped
                    // while any other exception leaves the method.
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    if (applicationInfo != null) {
                        if (isUserApp(applicationInfo) && !packageName.equals(selfPackage) && !isWhitelisted(packageName)) {
                            killedCount++;
                            killed.add(packageName);
                            killedMySelf = true;
                        }
                    }
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // The process's memory is added once, however many of its packages qualified, so the
            // count and the memory total can grow at different rates.
            if (killedMySelf) {
                int[] myMempid = new int[]{pid};
                Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(myMempid);
                long memorySize = memoryInfo[0].getTotalPrivateDirty() * 1024;
                releasedMemory += memorySize;
            }
        }
        return killed;
    }

    /**
     * Runs killProcessesExcept on a background thread, then reads the totals on that same thread
     * so the message carries this pass's results.
     */
    public void killProcessesAsync(String excludePackage, Handler resultHandler) {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                killProcessesExcept(excludePackage);

                Message message = new Message();
                Bundle data = new Bundle();
                // process_count holds the count, process_size holds the formatSize text and
                // process_sizeLong holds the raw bytes.
                data.putInt("process_count", killedCount);
                data.putString("process_size", formatSize(releasedMemory));
                data.putLong("process_sizeLong", releasedMemory);
                message.setData(data);

                // The memory monitor is reset after the pass and before the result is posted.
                MemoryMonitor.getInstance().reset();

                message.what = MSG_WHAT_DONE;

                // With a null handler the pass still runs, but no result is delivered.
                if (resultHandler != null) {
                    resultHandler.sendMessage(message);
                }
            }

        });
    }

    /**
     * Same as killProcessesAsync, but runs the ProcessManager-based pass with no extra exclusion;
     * the message has the same keys and the same what value.
     */
    public void killBackgroundTasksAsync(Handler resultHandler) {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                killUnprotectedTasks();

                Message message = new Message();
                Bundle data = new Bundle();
                data.putInt("process_count", killedCount);
                data.putString("process_size", formatSize(releasedMemory));
                data.putLong("process_sizeLong", releasedMemory);
                message.setData(data);

                MemoryMonitor.getInstance().reset();

                message.what = MSG_WHAT_DONE;

                if (resultHandler != null) {
                    resultHandler.sendMessage(message);
                }
            }
        });
    }
}
