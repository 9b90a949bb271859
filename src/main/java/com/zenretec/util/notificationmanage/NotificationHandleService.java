/*
 * Handles taps and cancels coming from the app's notifications. Each start intent is matched by
 * its action: the status bar is collapsed and the navigation activity is launched with a
 * "notification" code and a "navigation_key" extra that select the target screen. A click
 * statistic built from the intent's event type and position is sent for every non-null intent. For
 * the cleanup-canceled action, that statistic's action id is switched to cancel. The service
 * cannot be bound, and it stops each start id one second after handling it; START_NOT_STICKY keeps
 * it from being restarted after it is killed.
 */
package com.zenretec.util.notificationmanage;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.app.core.AppContextHolder;
import com.app.core.AppUtils;
import com.app.core.LaunchHelper;
import com.app.core.NotificationHelper;
import com.app.core.ServiceStarter;
import com.app.core.SettingsManager;
import com.app.core.ActivityUtils3;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.CoreService;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;

public class NotificationHandleService extends Service {
    /**
     * Set to true on the launch intents of most actions; the clean and notification-settings
     * launches leave it out.
     */
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";
    public static final String ACTION_CLEAN = "action.2345.clean.fromnotifition";
    public static final String ACTION_CLEAN_CANCELED = "action.2345.clean.canceled";// 点击了取消按钮
    public static final String ACTION_ACCELERATE = "action.2345.accelerate.fromnotifition";
    public static final String ACTION_MANAGE = "action.2345.manage.fromnotifition";
    public static final String ACTION_CPU_COOL = "action.2345.cpu_cool.fromnotifition";
    public static final String ACTION_CLEAN_WECHAT = "action.2345.cleanwechat.fromnotifition";
    public static final String ACTION_SUPER_POWER = "action.2345.super_power.fromnotifition";
    public static final String ACTION_NOTIFICATION_SETTINGS = "action.2345.notification.settings.fromnotifition";

    /**
     * Intent extra key; when its value equals VALUE_NOTIFICATION_BAR_STATISTIC, the tap came from
     * the resident bar, which changes how the clean and accelerate actions are routed.
     */
    public static final String KEY_NOTIFICATION_BAR = "key_notification_bar";
    public static final String VALUE_NOTIFICATION_BAR_STATISTIC = "notification_bar_statistic";

    public static final String ACTION_VIRUS_KILL = "action.2345.virus.kill.fromnotifition";
    public static final String ACTION_SPACE = "action.2345.space.fromnotifition";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A started-only service; binding is refused by returning null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // With a null intent nothing is handled or reported, but the delayed stopSelf below is
        // still posted.
        if (null != intent) {
            final Context context = getApplicationContext();
            String action = intent.getAction();
            // 区分是常驻栏的统计，还是其他通知的统计
            String notificationBar = intent.getStringExtra(KEY_NOTIFICATION_BAR);
            String position = intent.getStringExtra("key_event_position");
            String eventType = intent.getStringExtra("key_event_type");

			// Resident-notification taps send an extra click event that carries only the type,
			// separate from the positioned event sent later.
			if ("residentNotification".equals(eventType)) {
				StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
						.setType(eventType).sendNow().build());
			}

            // A shared builder; a branch may change it, and it is built and sent once, either at
            // the end or in the early-return path.
            StatisticEvent.Builder builder = new StatisticEvent.Builder().setActionId("click")
                    .setType(eventType).setPosition(position).sendNow();

            if (ACTION_CLEAN.equals(action)) {
                // 折叠通知栏
                AppUtils.collapseStatusBar(context);
                // On a resident-bar clean tap, if a default rubbish size is set and differs from
                // the current one, CoreService is started with action resident_view and
                // action_type 7 before anything else.
                if (VALUE_NOTIFICATION_BAR_STATISTIC.equals(notificationBar)) {
                    String defaultClean = SettingsManager.getInstance().getDefaultRubbishSize();
                    if (!TextUtils.isEmpty(defaultClean)
                            && !defaultClean.equals(SettingsManager.getInstance().getRubbishSize())) {
                        final Intent coreIntent = new Intent(AppContextHolder.getContext(), CoreService.class);
                        coreIntent.setAction("resident_view");
                        coreIntent.putExtra("action_type", 7);
                        // Start failures are swallowed so the tap still navigates; no start is
                        // attempted while ServiceStarter reports that starts are blocked.
                        try {
                            if(!ServiceStarter.isStartBlocked()) {
                                ServiceStarter.startService(AppContextHolder.getContext(), coreIntent);
                            }
                        } catch (Throwable e) {
                        }
                    }
                    // With SilverActivity already on top, nothing is launched and notification 256
                    // is kept. The click event and the delayed stopSelf are still done here.
                    if (ActivityUtils3.getTopActivity() instanceof SilverActivity) {
                        StatisticSpec.sendNewEvent(builder.build());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopSelf(startId);
                            }
                        }, 1000);
                        // Returns early, so this path sends the event and schedules its own stop
                        // instead of reaching the common code below.
                        return START_NOT_STICKY;
                    }
                }
                Intent navigationIntent = new Intent();
                // Example: a resident-bar clean tap launches with notification 15 and
                // navigation_key 5, while a plain clean notification tap uses 1 and 3.
                if (VALUE_NOTIFICATION_BAR_STATISTIC.equals(notificationBar)) {
                    navigationIntent.putExtra("notification", 15);
                    navigationIntent.putExtra("navigation_key", 5);
                    LaunchHelper.startNavigationActivity(context, navigationIntent);
                } else {
                    navigationIntent.putExtra("notification", 1);
                    navigationIntent.putExtra("navigation_key", 3);
                    LaunchHelper.startNavigationActivity(context, navigationIntent);
                }
                // Notification 256 is cancelled after either clean launch; the early return above
                // skips this step.
                NotificationHelper.getInstance(context).cancel(256);
            } else if (ACTION_ACCELERATE.equals(action)) {
                AppUtils.collapseStatusBar(context);
                Intent mainIntent = new Intent();
                mainIntent.putExtra("notification", 10);
                mainIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);
                // Accelerate always sends notification 10; only navigation_key differs, with 5 for
                // the resident bar and 3 otherwise.
                if (VALUE_NOTIFICATION_BAR_STATISTIC.equals(notificationBar)) {
                    mainIntent.putExtra("navigation_key", 5);
                    LaunchHelper.startNavigationActivity(context, mainIntent);
                }else {
                    mainIntent.putExtra("navigation_key", 3);
                    LaunchHelper.startNavigationActivity(context, mainIntent);
                }
            } else if (ACTION_MANAGE.equals(action)) {
                AppUtils.collapseStatusBar(context);
                Intent mainIntent = new Intent();
                mainIntent.putExtra("notification", 0);
                mainIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);
                mainIntent.putExtra("navigation_key", 5);
                LaunchHelper.startNavigationActivity(context, mainIntent);
            } else if (ACTION_NOTIFICATION_SETTINGS.equals(action)) {
                // 通知栏操作设置，打开通知栏设置
                AppUtils.collapseStatusBar(context);
                // Launching is skipped when the settings screen is already on top, but the click
                // event is still sent below.
                if (!(ActivityUtils3.getTopActivity() instanceof NotificationSettingsActivity)) {
                    Intent mainIntent = new Intent();
                    mainIntent.putExtra( "notification", 2);
                    mainIntent.putExtra("navigation_key", 5);
                    LaunchHelper.startNavigationActivity(context, mainIntent);
                }
            } else if (ACTION_CLEAN_CANCELED.equals(action)) {
                // A cancel tap launches nothing; it only changes the event's action id from click
                // to cancel.
                builder.setActionId("cancel");
            } else if (ACTION_CLEAN_WECHAT.equals(action)) {
                AppUtils.collapseStatusBar(context);
                Intent mainIntent = new Intent();
                mainIntent.putExtra("notification", 4);
                mainIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);
                mainIntent.putExtra("navigation_key", 5);
                LaunchHelper.startNavigationActivity(context, mainIntent);
            } else if (ACTION_CPU_COOL.equals(action)) {
                AppUtils.collapseStatusBar(context);
                Intent mainIntent = new Intent();
                mainIntent.putExtra("notification", 8);
                mainIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);
                mainIntent.putExtra("navigation_key", 5);
                LaunchHelper.startNavigationActivity(context, mainIntent);
            } else if (ACTION_SUPER_POWER.equals(action)) {
                AppUtils.collapseStatusBar(context);
                Intent mainIntent = new Intent();
                mainIntent.putExtra("notification", 9);
                mainIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);
                mainIntent.putExtra("navigation_key", 5);
                LaunchHelper.startNavigationActivity(context, mainIntent);
            } else if (ACTION_VIRUS_KILL.equals(action)) {
                // The virus and space branches use navigation_key 3, while the manage, settings,
                // WeChat, CPU and power branches use 5.
                AppUtils.collapseStatusBar(context);
                Intent mainIntent = new Intent();
                mainIntent.putExtra("notification", 13);
                mainIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);
                mainIntent.putExtra("navigation_key", 3);
                LaunchHelper.startNavigationActivity(context, mainIntent);
            } else if (ACTION_SPACE.equals(action)) {
                AppUtils.collapseStatusBar(context);
                Intent mainIntent = new Intent();
                mainIntent.putExtra("notification", 12);
                mainIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);
                mainIntent.putExtra("navigation_key", 3);
                LaunchHelper.startNavigationActivity(context, mainIntent);
            }
            // Any other action, including an unknown one, still reaches this point and sends the
            // click event without navigating.
            StatisticSpec.sendNewEvent(builder.build());

        }
        // Each start id is stopped one second later; stopSelf(startId) stops the service only if
        // no newer start has arrived, so overlapping taps are not cut short.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf(startId);
            }
        }, 1000);
        return START_NOT_STICKY;

    }

}
