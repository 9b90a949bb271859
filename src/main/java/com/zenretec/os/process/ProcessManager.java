package com.zenretec.os.process;

import android.app.ActivityManager;
import android.content.Context;

import com.app.core.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The running processes the system lets this app see, one entry per process.
 */
public class ProcessManager {

    private ProcessManager() {
    }

    public static List<ProcessInfo> getRunningProcesses() {
        Context context = AppContextHolder.getContext();
        ActivityManager am = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return Collections.emptyList();
        }
        List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
        if (running == null) {
            return Collections.emptyList();
        }
        List<ProcessInfo> result = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo info : running) {
            String packageName = info.pkgList != null && info.pkgList.length > 0 ? info.pkgList[0] : info.processName;
            result.add(new ProcessInfo(info.pid, info.processName, packageName));
        }
        return result;
    }

    public static class ProcessInfo {
        public final int pid;
        public final String processName;
        private final String packageName;

        public ProcessInfo(int pid, String processName, String packageName) {
            this.pid = pid;
            this.processName = processName;
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
