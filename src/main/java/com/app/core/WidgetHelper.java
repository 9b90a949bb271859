/*
 * Collects static helpers for home-screen widgets. They open widget screens, ask the launcher to
 * pin a widget, decide whether to show a widget tip, report widget taps as statistics events, and
 * send update broadcasts to widgets flagged as created. Most persistent state lives in one MMKV
 * store named "widget": per-type created flags, the switch, the tip count and time, and finish
 * timestamps. Widget types are the ints 1 to 4, which getProviderComponent maps to provider
 * classes and which also form the created-flag keys.
 */
package com.app.core;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKV;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.appwidget.WidgetCreateListener;
import com.zenretec.ui.appwidget.WidgetCreateReceiver;
import com.zenretec.ui.appwidget.act.WidgetChooseActivity;
import com.zenretec.ui.appwidget.act.WidgetGuideActivity;
import com.zenretec.ui.appwidget.provider.DiskWidgetProvider;
import com.zenretec.ui.appwidget.provider.PhoneInfoWidgetProvider;
import com.zenretec.ui.appwidget.provider.TemperatureWidgetProvider;
import com.zenretec.ui.shortcut.icon.broadcast.BoostWidgetProvider;

public class WidgetHelper {

    public final static int TYPE_BOOST = 1;

    public final static int TYPE_COOL = 2;

    public final static int TYPE_CLEAN = 3;

    private static final String KEY_WIDGET_TIP_SHOW_TIMES = "key_widget_tip_show_times";

    private static final String KEY_TIP_SHOW_TIME ="key_widget_tip_show_time";

    private static final String PREFS_NAME = "widget";

    private static final String KEY_WIDGET_SWITCH ="key_widget_switch";

    /**
     * Starts false and is set by outside code, so shouldShowTip stays false until it is set.
     */
    public static boolean featureEnabled;

    public static void startChooseActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WidgetChooseActivity.class);
        // The new-task flag is required when starting an activity from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startGuideActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WidgetGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void recordTipShowTime() {
        // Stores the current time, which isTipIntervalElapsed later compares against.
        MMKV.mmkvWithID(PREFS_NAME, multiProcessMode).encode(KEY_TIP_SHOW_TIME, System.currentTimeMillis());
    }


    public static boolean shouldShowTip() {
        // All four checks must pass, evaluated in order with short-circuiting. Example: a tip
        // recorded 30 hours ago, the feature enabled, the switch at 1 and 2 tips shown gives true,
        // and a third shown tip makes it false.
        return isTipIntervalElapsed() &&
                featureEnabled &&
                isWidgetSwitchOn()
                && !hasShownTipTooManyTimes();
    }

    public static void reportWidgetClick(Intent intent){
        if (intent == null) {
            return;
        }
        int fromType = intent.getIntExtra(EXTRA_WIDGET_FROM, 0);
        int functionType = intent.getIntExtra(EXTRA_FUNCTION_TYPE, 0);

        // A missing widget_from extra reads as 0, and such an intent sends no event.
        if (fromType == 0) {
            return;
        }

        String type = "";
        String column1 = "";
        // fromType 2 with function type 3 gives type "all" with column1 "clean". 3 gives "clean"
        // and 4 gives "battery". Any other nonzero fromType still sends an event with an empty
        // type.
        switch (fromType) {
            case 2:
                // The phone info widget reports "all", with the tapped function in column1
                switch (functionType) {
                    case TYPE_CLEAN:
                        column1 = "clean";
                        break;
                    case TYPE_COOL:
                        column1 = "cool";
                        break;
                    case TYPE_BOOST:
                        column1 = "boost";
                        break;
                    default:
                        break;
                }
                type = "all";
                break;
            case 3:
                type = "clean";
                break;
            case 4:
                type = "battery";
                break;
            default:
                break;
        }

        StatisticEvent.Builder event = new StatisticEvent.Builder().setActionId("click")
                .setType(type).setPageName("widget");

        // Column1 is set only for the fromType 2 branch with a known function type.
        if(!TextUtils.isEmpty(column1)){
            event.setColumn1(column1);
        }

        StatisticSpec.sendNewEvent(event.build());
    }

    public static void requestPinWidget(Context context, int type, WidgetCreateListener
            listener) {
        // Repeat taps within 1000 ms return silently, without calling the listener.
        if (AppLauncher.isFastClick(1000L)) {
            return;
        }

        if (context == null) {
            if (listener != null) {
                listener.fail();
            }
            return;
        }

        // Pinning widgets through AppWidgetManager is only available from Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (listener != null) {
                listener.fail();
            }
            return;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager == null || !appWidgetManager.isRequestPinAppWidgetSupported()) {
            if (listener != null) {
                listener.fail();
            }
            return;
        }

        // A null component means the type is outside 1 to 4.
        ComponentName componentName = getProviderComponent(type,context);
        if (componentName == null) {
            if (listener != null) {
                listener.fail();
            }
            return;
        }

        // An already present widget gets repeatError instead of fail, so callers can tell the two
        // cases apart.
        if (isWidgetAdded(type,context)) {
            if (listener != null) {
                listener.repeatError();
            }
            return;
        }

        Intent intent = new Intent();

        // The pending intent broadcasts the same action that the receiver below filters on, so the
        // launcher's success callback reaches this receiver.
        intent.setAction("ACTION_CREATE_BOOST_WIDGET");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PinWidgetCallback callback = new PinWidgetCallback(listener);
        WidgetCreateReceiver widgetSuccessReceiver = new WidgetCreateReceiver();
        widgetSuccessReceiver.setListener(callback);

        callback.attachContext(context);
        callback.attachReceiver(widgetSuccessReceiver);

        // The receiver is registered and listening before the pin request goes out, so a quick
        // success broadcast is not missed.
        context.registerReceiver(widgetSuccessReceiver, new IntentFilter("ACTION_CREATE_BOOST_WIDGET"));
        callback.startListening();
        appWidgetManager.requestPinAppWidget(componentName, null, pendingIntent);

    }

    public static boolean isWidgetAdded(int type,Context context) {
        if (context == null) {
            return false;
        }
        // On O and later, the launcher's list of live widget ids for the provider is checked
        // first. An empty list, or an older OS, falls back to the stored created flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager != null
                    && !CollectionUtils.isEmpty(appWidgetManager.getAppWidgetIds(getProviderComponent(type,context)))) {
                return true;
            }
        }
        return isWidgetCreated(type);
    }

    public static ComponentName getProviderComponent(int type, Context context) {
        Class componentClass = null;
        switch (type) {
            case TYPE_BOOST:
                componentClass = BoostWidgetProvider.class;
                break;
            case TYPE_COOL:
                componentClass = PhoneInfoWidgetProvider.class;
                break;
            case TYPE_CLEAN:
                componentClass = DiskWidgetProvider.class;
                break;
            // Type 4 has no named constant but maps to the temperature provider.
            case 4:
                componentClass = TemperatureWidgetProvider.class;
                break;
            default:
                break;
        }
        if (componentClass != null) {
            return new ComponentName(context, componentClass);
        }
        return null;
    }

    private static boolean isTipIntervalElapsed() {
        MMKV mmkv = MMKV.mmkvWithID(PREFS_NAME, multiProcessMode);
        long time = mmkv.decodeLong(KEY_TIP_SHOW_TIME, 0L);
        // The window is 1000*60*60*24 = 86,400,000 ms, or 24 hours, which fits in an int. Math.abs
        // means a clock moved backward by a day also counts as elapsed. With no stored time the
        // default 0 makes it true.
        return Math.abs(System.currentTimeMillis() - time) >= 1000 * 60 * 60 * 24;
    }


    private static boolean hasShownTipTooManyTimes() {
        MMKV mmkv = MMKV.mmkvWithID(PREFS_NAME, multiProcessMode);
        int times = mmkv.decodeInt(KEY_WIDGET_TIP_SHOW_TIMES, 0);
        // After the third recorded display, tips stop.
        return times >= 3;
    }

    public static void incrementTipShowTimes() {
        MMKV mmkv = MMKV.mmkvWithID(PREFS_NAME, multiProcessMode);
        int times = mmkv.decodeInt(KEY_WIDGET_TIP_SHOW_TIMES, 0);
        SharedPrefs2.putDefaultAndCommit(KEY_WIDGET_TIP_SHOW_TIMES, times + 1);
    }

    public static boolean isWidgetSwitchOn(){
        MMKV mmkv = MMKV.mmkvWithID(PREFS_NAME, multiProcessMode);
        int state = mmkv.decodeInt(KEY_WIDGET_SWITCH, 0);
        // Only the value 1 counts as on. Never set reads 0, which is off.
        return state == 1;
    }

    private static final String KEY_SPEED_UP_FINISH_TIME = "key_speed_up_finish_time";
    private static final String KEY_CLEAN_CPU_FINISH_TIME = "key_clean_cpu_finish_time";
    public static final String EXTRA_WIDGET_FROM = "widget_from";
    public static final String EXTRA_FUNCTION_TYPE = "function_type";
    private static final String KEY_WIDGET_CREATED = "key_widget_created";

    public static long getSpeedUpFinishTime() {
        MMKV mmkv = MMKV.mmkvWithID(PREFS_NAME, multiProcessMode);
        // Returns 0 when no finish time has been stored.
        return mmkv.decodeLong(KEY_SPEED_UP_FINISH_TIME, 0L);
    }

    public static long getCleanCpuFinishTime() {
        MMKV mmkv = MMKV.mmkvWithID(PREFS_NAME, multiProcessMode);
        return mmkv.decodeLong(KEY_CLEAN_CPU_FINISH_TIME, 0L);
    }

    /**
     * Passed as the mode to each mmkvWithID call in this class, so reads and writes open the store
     * the same way.
     */
    private static final int multiProcessMode = 2;


    public static void setWidgetSwitch(int value) {
        MMKV mmkv = MMKV.mmkvWithID(PREFS_NAME, multiProcessMode);
        mmkv.encode(KEY_WIDGET_SWITCH, value);
    }

    public static void setSpeedUpFinishTime(long value){
        MMKV mmkv = MMKV.mmkvWithID(PREFS_NAME, multiProcessMode);
        mmkv.encode(KEY_SPEED_UP_FINISH_TIME, value);
    }

    /**
     * Unlike setSpeedUpFinishTime, this stamps the current time instead of taking a value.
     */
    public static void setCleanCpuFinishTime() {
        MMKV mmkv = MMKV.mmkvWithID(PREFS_NAME,multiProcessMode);
        mmkv.encode(KEY_CLEAN_CPU_FINISH_TIME, System.currentTimeMillis());
    }


    public static void sendSpeedUpBroadcast() {

        // The check uses only the stored created flag, not the launcher's live widget list.
        if(isWidgetCreated(TYPE_COOL)){
            AppContextHolder.getContext().sendBroadcast(new Intent("com.zs.clean.action.update.phone"));
            Log.i("Widget111","sendSpeedUpBroadCast");
        }
    }

    public static void sendDiskBroadcast() {
        if(isWidgetCreated(TYPE_CLEAN)){
            AppContextHolder.getContext().sendBroadcast(new Intent("com.zs.clean.action.update.disk"));
            Log.i("Widget111","sendDiskBroadCast");
        }
    }

    public static void sendCpuCleanBroadcast() {

        // Can send two broadcasts: first to the type 4 widget, then to the type 2 widget, each
        // only if it is flagged as created.
        if(isWidgetCreated(4)){
            AppContextHolder.getContext().sendBroadcast(new Intent("com.zs.clean.action.update.temp"));
            Log.i("Widget111","sendCpuCleanBroadcast");
        }

        if(isWidgetCreated(TYPE_COOL)){
            AppContextHolder.getContext().sendBroadcast(new Intent("com.zs.clean.action.update.phone"));
            Log.i("Widget111","sendCpuCleanBroadcast");
        }
    }

    public static boolean isWidgetCreated(int type) {
        SpUtils.init(AppContextHolder.getApplication());
        MMKV mmkv = MMKV.mmkvWithID(PREFS_NAME, multiProcessMode);
        // The key joins the base name and the type, so type 3 reads key_widget_created_3. Only the
        // value 1 means created.
        int state = mmkv.decodeInt(KEY_WIDGET_CREATED + "_" + type, 0);
        return state == 1;
    }

    public static void markWidgetCreated(int type) {
        SpUtils.init(AppContextHolder.getApplication());
        MMKV mmkv = MMKV.mmkvWithID(PREFS_NAME, multiProcessMode);
        // markWidgetRemoved writes 0 to the same key, which isWidgetCreated reads as not created.
        mmkv.encode(KEY_WIDGET_CREATED + "_" + type, 1);
    }

    public static void markWidgetRemoved(int type) {
        SpUtils.init(AppContextHolder.getApplication());
        MMKV mmkv = MMKV.mmkvWithID(PREFS_NAME, multiProcessMode);
        mmkv.encode(KEY_WIDGET_CREATED + "_" + type, 0);
    }
}
