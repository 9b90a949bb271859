/*
 * Tracks, in shared preferences, how often a named helper process starts, in order to spot rapid
 * restarts. onServiceStart filters on the process name and stored flags, then recordLaunch bumps
 * the launch count and checkCrashWindow compares it against a 60-second window that opens at the
 * first recorded launch. When the window trips, it writes a first-crash timestamp and the crash
 * flag, or clears the open flag if the repeat flag is set. resetDaemonState restores all six
 * tracking keys to their starting values.
 */
package com.app.core;

import android.content.Context;

public class DaemonKeeper {
    public static final String TAG = "ep";

    /**
     * Both branches store the stored count plus one; the zero case simply writes 1 directly.
     */
    private static void incrementCount() {
        Integer count = SharedPrefs2.get("daemoncount", 0);
        if (count == 0) {
            SharedPrefs2.putDefaultAndCommit("daemoncount", 1);
        } else {
            SharedPrefs2.putDefaultAndCommit("daemoncount", count + 1);
        }
    }

    public static void resetDaemonState() {
        SharedPrefs2.putDefaultAndCommit("daemontime", 0L);
        SharedPrefs2.putDefaultAndCommit("daemoncount", 0);
        SharedPrefs2.putDefaultAndCommit("daemonprocesscrash", false);
        SharedPrefs2.putDefaultAndCommit("daemonisopen", true);
        SharedPrefs2.putDefaultAndCommit("daemonrepeatopen", false);
        SharedPrefs2.putDefaultAndCommit("firstprocesscrash", 0L);
    }

    /**
     * The first call after a reset only stamps the window start, so checking begins with the next
     * launch.
     */
    private static void checkCrashWindow() {
        long daemonTime = SharedPrefs2.get("daemontime", 0L).longValue();
        if (daemonTime == 0) {
            SharedPrefs2.putDefaultAndCommit("daemontime", System.currentTimeMillis());
            return;
        }

        long elapsed = System.currentTimeMillis() - daemonTime;
        int count = SharedPrefs2.get("daemoncount", 0).intValue();
        // count already includes this launch's increment, and the pre-increment adds one more
        // without storing it. So a second launch 10 s after the first reads 2, tests 3 > 2 and
        // trips.
        if (elapsed < 60000 && ++count > 2) {
            boolean isRepeat = SharedPrefs2.get("daemonrepeatopen", false).booleanValue();
            if (isRepeat) {
                SharedPrefs2.putDefaultAndCommit("daemonisopen", false);
            } else {
                SharedPrefs2.putDefaultAndCommit("firstprocesscrash", System.currentTimeMillis());
                SharedPrefs2.putDefaultAndCommit("daemonprocesscrash", true);
            }
        } else if (elapsed > 60000) {
            SharedPrefs2.putDefaultAndCommit("daemontime", 0L);
            SharedPrefs2.putDefaultAndCommit("daemoncount", 0);
        }
    }

    private static void recordLaunch() {
        incrementCount();
        checkCrashWindow();
    }

    public static void onServiceStart(String processName) {
        if (!"com.clean.super:DaemonHelpService".equals(processName)) return;

        boolean isDaemonEnabled = SharedPrefs2.get("daemonprocesscrash", false).booleanValue();
        boolean isRepeatAllowed = SharedPrefs2.get("daemonrepeatopen", false).booleanValue();
        // Once a crash is flagged, later starts are ignored unless the repeat flag is also set.
        if (isDaemonEnabled && !isRepeatAllowed) return;

        int version = SharedPrefs2.get("daemonversion", 0).intValue();
        if (version == 0) {
            SharedPrefs2.putDefaultAndCommit("daemonversion", 10000);
            recordLaunch();
        } else if (version == 10000) {
            recordLaunch();
        } else {
            resetDaemonState();
            recordLaunch();
        }
    }

    public static String getCurrentProcessName(Context context) { return null; }
}
