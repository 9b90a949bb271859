/*
 * Tracks keep-alive timing in shared preferences and starts a background heartbeat and a core
 * service. startHeartbeat schedules a runnable on a background thread that, every ten minutes,
 * posts a RetryPolicyBase event, adds ten minutes to the stored keep-alive total and reschedules
 * itself. updateLastSendTime records the current time and clears that total when more than ten
 * minutes have passed since the previous record.
 */
package com.app.core;

import android.content.Context;
import android.content.Intent;

import com.zenretec.os.CoreService;

import org.greenrobot.eventbus.EventBus;

public class KeepAliveHelper {
    private static final String KEY_LAST_SEND_TIME = "key_last_send_time";
    private static final String KEY_KEEPALIVE_TIME = "key_keeplive_time";
    /**
     * 600000 ms, used both as the heartbeat delay and as the gap after which updateLastSendTime
     * resets the keep-alive total.
     */
    private static final long DELAY_TIME = 10 * 60 * 1000;

    static void schedule(Runnable r) {
        postDelayed(r);
    }

    public static void updateLastSendTime() {
        try {
            long time = SharedPrefs2.get(KEY_LAST_SEND_TIME, 0L);
            // A stored time of 0 means there is no earlier record, so the reset check is skipped.
            if (time > 0) {
                long elapsed = System.currentTimeMillis() - time;
                if (elapsed > DELAY_TIME) {
                    SharedPrefs2.removeDefault(KEY_KEEPALIVE_TIME);
                }
            }
            SharedPrefs2.putDefaultAndApply(KEY_LAST_SEND_TIME, System.currentTimeMillis());
        } catch (Throwable e) {
            // ignore
        }
    }

    private static void postDelayed(Runnable r) {
        if (r == null) {
            return;
        }
        ThreadUtils.runOnBackgroundDelayed(r, DELAY_TIME);
    }

    // Posts a heartbeat event every ten minutes and adds the elapsed minutes to the stored alive time.
    public static void startHeartbeat() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    EventBus.getDefault().post(new RetryPolicyBase());

                    // DELAY_TIME/60000 is 10, so each tick adds ten minutes to the stored count.
                    SharedPrefs2.putDefaultAndApply(KEY_KEEPALIVE_TIME, SharedPrefs2.get(KEY_KEEPALIVE_TIME, 0L) + (DELAY_TIME/60000) );

                    // Rescheduling the same runnable from inside run keeps the loop going; if
                    // anything above throws, the catch does not reschedule and the heartbeat
                    // stops.
                    schedule(this);
                } catch (Throwable e) {
                    // ignore
                }
            }
        });
    }

    public static void startCoreService(Context context) {
        if (context == null) {
            return;
        }
        // Starts the service only when neither CoreService's flag nor ServiceStarter reports it as
        // running.
        if (!CoreService.running && !ServiceStarter.isRunning()) {
            ServiceStarter.startService(context, new Intent(context, CoreService.class));
        }
    }
}
