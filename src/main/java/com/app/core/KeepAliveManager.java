package com.app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.Log;

import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.CoreService;
import com.zenretec.os.daemon.notifyreceiver.AliveReceiver;

/**
 * desc   : APP拉活管理工具
 */
public class KeepAliveManager {

    public static final String ACTION_KEEPALIVE = "com.zs.clean.keepalive.action";
    public static final String ALIVE_TYPE_EXTRA = "alive_type";
    public static final String PERMISSION_STATE_NOTIFY = "com.clean.super.permission.STATE_NOTIFY";
    public static final String KEY_PREFIX = "key_";

    private static boolean receiverRegistered = false;
    private static String lastAliveType = null;

    private static void stopWorkManagerAlive(){
        ActivateWorkManager.getInstance().stopPeriodicWork();
    }

    /**
     * 控制保活行为
     */
    public static void applyAliveConfig(){
        Context context = ActivityTracker2.getContext();
        if (isLowBattery(context)) {
            return;
        }
        AliveLog.log("Control", "switchActivate");
        if(isFeatureEnabled("ActivateAccountSync")){
            AccountHelper.ensureAccount();
            Log.i("aliveConfig", " ActivateAccountSync open");
        } else {
            AccountHelper.removeAccount2();
            Log.i("aliveConfig", " ActivateAccountSync close");
        }
        if(isFeatureEnabled("ActivateWorkManager")){
            // Work manager start and stop are posted to the main thread 1500 ms later. The other
            // mechanisms change immediately.
            ThreadUtils.runOnMainThreadDelayed(()->scheduleWorkManager(),1500);
            Log.i("aliveConfig", " ActivateWorkManager open");
        } else {
            ThreadUtils.runOnMainThreadDelayed(()->stopWorkManagerAlive(),1500);
            Log.i("aliveConfig", " ActivateWorkManager close");
        }
        if(isFeatureEnabled("ActivateJobScheduler")){
            DaemonJobScheduler.getInstance().startSuspend(5*60);
            Log.i("aliveConfig", " ActivateJobScheduler open");
        } else {
            DaemonJobScheduler.getInstance().stopSuspend();
            Log.i("aliveConfig", " ActivateJobScheduler close");
        }
        if(isFeatureEnabled("ActivateAlarmManager")){
            ActivateAlarmManager.getInstance().start(5*60);
            Log.i("aliveConfig", " ActivateAlarmManager open");
        } else {
            ActivateAlarmManager.getInstance().stop();
            Log.i("aliveConfig", " ActivateAlarmManager close");
        }
        if(isFeatureEnabled("ActivateSystemReceivers")){
            DaemonHelper.startDaemon();
            Log.i("aliveConfig", " ActivateSystemReceivers open");
        } else {
            DaemonHelper.stopDaemon();
            Log.i("aliveConfig", " ActivateSystemReceivers close");
        }

        // Uses a null type, so the service and broadcast fire without changing lastAliveType.
        notifyAlive(ActivityTracker2.getContext(), null);
    }

    public static boolean isFeatureEnabled(String type) {
        // Every switch reads false unless both the remote switch and the start flag are on.
        if (CleanPrefs.isDaemonRemoteSwitchOn() && CleanPrefs.shouldDaemonStart()) {
            return CleanPrefs.isSwitchOn(type);
        }
        return false;
    }

    public static void notifyAlive(Context context, String type) {
        if (context == null) {
            return;
        }

        if (isLowBattery(context)) {
            return;
        }

        startCoreService(context, type);
        sendAliveBroadcast(context, type);
    }

    /**
     * Level 21 or below counts as low. If the level can't be read, this returns false, so a read
     * failure never blocks these calls.
     */
    public static boolean isLowBattery(Context context) {
        try {
            BatteryManager batteryManager =
                    (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            int level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            return level <= 21;
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static void notifyAlive(String type) {
        notifyAlive(ActivityTracker2.getContext(), type);
    }

    private static void scheduleWorkManager(){
        ActivateWorkManager.getInstance().startPeriodicWork(15*60);
    }

    /**
     * The static flag makes registration happen once per process, and nothing here unregisters it.
     * Only senders holding PERMISSION_STATE_NOTIFY reach the receiver.
     */
    public static void registerAliveReceiver() {
        if (receiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_KEEPALIVE);
        ActivityTracker2.getContext().registerReceiver(new AliveReceiver(), filter, PERMISSION_STATE_NOTIFY, null);
        receiverRegistered = true;
    }

    /**
     * Reports the most recent non-empty type given to notifyAlive. Nothing is sent until one has
     * been given.
     */
    public static void reportTrigger() {
        if (TextUtils.isEmpty(lastAliveType)) {
            return;
        }

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setType(lastAliveType)
                .setActionId("trigger")
                .build());
    }

    private static void sendAliveBroadcast(Context context, String type) {
        if (context == null) {
            return;
        }

        // type may be null, in which case the extra is null as well.
        Intent pack = new Intent(ACTION_KEEPALIVE);
        pack.putExtra(ALIVE_TYPE_EXTRA, type);
        context.sendBroadcast(pack);

        if (!TextUtils.isEmpty(type)) {
            lastAliveType = type;
        }
    }

    private static void startCoreService(Context context, String type) {
        if (context == null) {
            return;
        }
        // The service receives the same type extra as the broadcast.
        Intent serviceIntent = new Intent(context, CoreService.class);
        serviceIntent.putExtra(ALIVE_TYPE_EXTRA, type);
        ServiceStarter.start(context, serviceIntent);

        if (!TextUtils.isEmpty(type)) {
            lastAliveType = type;
        }
    }
}
