/*
 * Tracks how long the device has had network connectivity while a SIM card is present. Once that
 * total exceeds a configured number of hours, it sends an arrive request and stores a completion
 * flag. register() creates at most one receiver per process, listening for connectivity changes
 * and for its own alarm action, and each broadcast runs checkAndReport on a worker thread.
 * checkAndReport updates the persisted ArriveTimeRecord, then either fetches the status or sets an
 * alarm for the time still missing.
 */
package com.galdetix.bigdatalog.log2345.internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.util.DeviceInfoUtil;
import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;
import com.app.core.ApiCaller;
import com.app.core.ApiResponse;
import com.app.core.ArriveRequestFactory;
import com.app.core.ClientRegistry;
import com.app.core.DayUtils;
import com.app.core.DeviceUtils;
import com.app.core.ProcessChecker;
import com.app.core.NetworkUtils;
import com.app.core.WorkerThreadHelper;

import java.util.concurrent.TimeUnit;

public class AppArriveReceiver extends BroadcastReceiver {
    public static final String KEY_ARRIVE_COMPLETE = "app_arrive_complete";
    private static final String KEY_NET_RECORD = "app_arrive_net_record";
    private static AppArriveReceiver instance;
    private static final String ACTION_APP_ARRIVE = "com.statistic2345.ACTION_APP_ARRIVE";
    private ArriveTimeRecord record;
    private final long intervalMillis;

    /**
     * The interval is the result of ProcessChecker.resolveOverride(6), taken as hours; if that
     * call yields 6, the interval is 21,600,000 ms.
     */
    private AppArriveReceiver() {
        final int hours = ProcessChecker.resolveOverride(6);
        intervalMillis = TimeUnit.HOURS.toMillis(hours);
    }


    private void saveRecord(Context context, ArriveTimeRecord record) {
        DayUtils.of(context)
                .putJsonAbleObject(KEY_NET_RECORD, record);
    }

    /**
     * Example with a 6-hour interval: with 20,000,000 ms recorded, the alarm is set 1,600,000 ms
     * ahead; with more than 21,600,000 ms, the status is fetched at once. A failed fetch schedules
     * no alarm, so a retry waits for the next connectivity broadcast.
     */
    private void checkAndReport(final Context context) {
        if (!DeviceInfoUtil.hasSimCard(context)) {
            return;
        }
        ArriveTimeRecord r = updateRecord(context);
        long totalMillis = r.getTotalMillis();
        long intervalNetMillis = getIntervalMillis();
        if (totalMillis > intervalNetMillis) {
            fetchArriveStatus(context);
        } else {
            long scheduleInterval = intervalNetMillis - totalMillis;
            scheduleAlarm(context, scheduleInterval);
        }

    }

    /**
     * Throwables from the check are swallowed, so a failure does not escape the runnable on the
     * worker thread.
     */
    private void checkAsync(final Context context) {
        WorkerThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    checkAndReport(context);
                } catch (Throwable ignore) {
                }
            }
        });
    }

    /**
     * Loads the record from the DayUtils store once and caches it in this instance; later calls
     * reuse the in-memory copy, which updateRecord writes back after each change.
     */
    private ArriveTimeRecord getRecord(Context context) {
        if (null != record) {
            return record;
        }
        ArriveTimeRecord r = DayUtils.of(context)
                .getJsonAbleObject(KEY_NET_RECORD, ArriveTimeRecord.class);

        if (null == r) {
            r = new ArriveTimeRecord();
        }

        this.record = r;
        return r;
    }

    public static boolean isArriveComplete(Context context) {
        return DayUtils.of(context)
                .getBoolean(KEY_ARRIVE_COMPLETE, false);
    }


    private long getIntervalMillis() {
        return intervalMillis;
    }

    private static boolean isEligible(Context context) {
        return ProcessChecker.isStatisticsEnabled()
                && DeviceUtils.isMainProcess(context);
    }

    /**
     * Synchronized together with the static instance check, so at most one receiver is registered.
     * It is bound to the application context, so it is not tied to any activity. A check runs
     * right after registration, which starts the first connected session without waiting for a
     * broadcast.
     */
    public static synchronized void register(Context context) {
        if (null == context || null != instance) {
            return;
        }
        final Context ctx = context.getApplicationContext();

        if (!isEligible(ctx)) {
            return;
        }

        if (isArriveComplete(ctx)) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(ACTION_APP_ARRIVE);

        AppArriveReceiver receiver = new AppArriveReceiver();
        ctx.registerReceiver(receiver, filter);

        receiver.checkAsync(ctx);
        instance = receiver;
    }

    /**
     * Only a successful response marks completion; a missing client or a failed call leaves the
     * flag unset.
     */
    private void fetchArriveStatus(Context context) {
        IClientImpl client = ClientRegistry.initCachedClient(context);
        if (null == client) {
            return;
        }
        ApiResponse response = ApiCaller.execute(client, ArriveRequestFactory.create(client, getIntervalMillis()));

        if (null != response && response.isSuccess()) {
            markArriveComplete(context);
        }
    }

    /**
     * Every call builds the same intent with request code 0 and so yields the same PendingIntent,
     * which means a newer alarm replaces an earlier pending one.
     */
    private static void scheduleAlarm(Context context, long interval) {
        if (null == context || interval <= 0) {
            return;
        }

        long triggerAtMillis = System.currentTimeMillis() + interval;
        Intent intent = new Intent(ACTION_APP_ARRIVE);
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }

    public static void markArriveComplete(Context context) {
        DayUtils.of(context)
                .putBoolean(KEY_ARRIVE_COMPLETE, true);
    }


    /**
     * Records the current connectivity, which folds any running connected session into the total,
     * and persists the record before returning it.
     */
    private ArriveTimeRecord updateRecord(Context context) {
        boolean connected = NetworkUtils.isNetworkConnected(context);
        ArriveTimeRecord r = getRecord(context);
        r.setConnected(connected);
        saveRecord(context, r);
        return r;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Checked again here because completion can be stored after registration while the
        // receiver stays registered.
        if (isArriveComplete(context)) {
            return;
        }

        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")
                || action.equals(ACTION_APP_ARRIVE)
                ) {
            checkAsync(context);
        }
    }

    public static class ArriveTimeRecord implements IJsonAble {

        private long totalMillis;

        private long sessionStart;

        private boolean active;

        public long getTotalMillis() {
            return totalMillis;
        }

        // Adds the time connected since the last update to the total.
        public void setConnected(boolean connected) {
            // Example: a session connected at 1,000 and updated again at 4,000 adds 3,000 and
            // restarts at 4,000. A disconnected update adds its elapsed time and sets sessionStart
            // to -1, and later disconnected updates add nothing.
            long now = System.currentTimeMillis();
            if (active && sessionStart > 0) {
                long millis = now - sessionStart;
                if (millis > 0) {
                    totalMillis += millis;
                }
            }

            sessionStart = connected ? now : -1;
            active = connected;
        }
    }
}
