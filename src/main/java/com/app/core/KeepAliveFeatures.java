package com.app.core;

import android.app.ActivityManager;
import android.content.Context;

import com.zenretec.os.CoreService;

import java.util.List;

/**
 * The keep-alive features as one switch: whether one is on, whether the core service runs, and
 * turning them off. NetworkUtils.shouldDaemonStart and setAssociationStartOpen use it.
 */
public class KeepAliveFeatures {
    private static final String KEY_ENABLED = "key_keep_alive_features_enabled";

    /** True while the keep-alive features are switched on; off until setEnabled(true). */
    public static boolean hasRunningFeature() {
        return SharedPrefs2.get(KEY_ENABLED, false);
    }

    /** True while the app's CoreService runs. */
    public static boolean hasRunningService() {
        Context context = AppContextHolder.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && CoreService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void setEnabled(boolean enabled) {
        SharedPrefs2.putDefaultAndCommit(KEY_ENABLED, enabled);
    }

    /** Stops the running keep-alive mechanisms: job scheduler, alarms and the daemon. */
    public static void stop() {
        DaemonJobScheduler.getInstance().stopSuspend();
        ActivateAlarmManager.getInstance().stop();
        DaemonHelper.stopDaemon();
    }
}
