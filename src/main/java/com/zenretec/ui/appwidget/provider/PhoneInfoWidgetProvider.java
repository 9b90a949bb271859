/*
 * Drives the 4x2 phone-status widget, which has three gauges: memory, temperature and storage. All
 * three are drawn into one RemoteViews that is pushed to every instance of this provider. The
 * memory and temperature figures are random values whose range depends on whether WidgetHelper's
 * last speed-up or cooling finish time is within 30 minutes; storage comes from StorageManager3 as
 * in DiskWidgetProvider. Each gauge maps its level to one of six scale backgrounds and a normal or
 * red icon, and has its own click PendingIntent into NavigationActivity. The lifecycle hooks mark
 * widget type 2 as created or removed.
 */
package com.zenretec.ui.appwidget.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import com.app.core.AppContextHolder;
import com.app.core.KeepAliveHelper;
import com.app.core.SizeFormatter;
import com.app.core.StorageManager3;
import com.app.core.WidgetHelper;
import com.app.core.ServiceStarter;
import com.zenretec.R;
import com.zenretec.os.CoreService;
import com.zenretec.ui.navigation.NavigationActivity;

public class PhoneInfoWidgetProvider extends AppWidgetProvider {

    /**
     * A broadcast with this action that reaches this receiver redraws all three gauges.
     */
    public static final String ACTION_UPDATE_PHONE = "com.zs.clean.action.update.phone";

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.i("Widget111", "onEnabled(): ");
        WidgetHelper.markWidgetCreated(getWidgetType());
        // Unlike the disk provider, enabling this widget starts CoreService with
        // action_widget_create instead of sending a statistic event.
        ServiceStarter.start(context, new Intent(context, CoreService.class).setAction("action_widget_create"));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.i("Widget111", "onUpdate():   ");
        updateWidget(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action) || ACTION_UPDATE_PHONE.equals(action)) {
                Log.i("Widget111", "ACTION_USER_PRESENT");
                updateWidget(context);
            }
        }
        // This runs for every broadcast, whatever its action and even for a null intent.
        KeepAliveHelper.startCoreService(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.i("Widget111", "onDeleted(): ");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        WidgetHelper.markWidgetRemoved(getWidgetType());
    }

    private void updateWidget(Context context) {
        // The three updaters only add to the same RemoteViews before the single updateAppWidget
        // call, so their order does not change the result.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_phone_info);
        updateSpeedInfo(context, remoteViews);
        updateTempInfo(context, remoteViews);
        updateDiskInfo(context, remoteViews);
        AppWidgetManager amw = AppWidgetManager.getInstance(context);
        // Without a manager the built views are dropped and no instance is updated.
        if (amw == null) return;
        amw.updateAppWidget(amw.getAppWidgetIds(WidgetHelper.getProviderComponent(getWidgetType(), context)), remoteViews);
    }

    private void updateDiskInfo(Context context, RemoteViews remoteViews) {
        // The storage figure is computed as in DiskWidgetProvider, but here the per-mille level
        // picks a background image instead of filling a progress bar.
        if (context == null || remoteViews == null) return;

        long max = 0;
        long available = 0;
        StorageManager3.StorageInfo info = StorageManager3.getStorageInfo();
        if (info != null && info.totalSize != 0) {
            max = info.totalSize;
            available = info.totalSize - info.freeSize;
        }

        String[] strAvailable = SizeFormatter.splitSize(available);
        String[] strMax = SizeFormatter.splitSize(max);

        // used share of storage in per mille
        int progress = (max == 0) ? 0 : (int) (available * 1000 / max);
        remoteViews.setTextViewText(R.id.tv_widget_disk, Html.fromHtml(AppContextHolder.getContext().getString(R.string.disk_info, strAvailable[0], strMax[0], strMax[1])));

        // The per-mille bands are: below 150, 150–399, 400–549, 550–699, 700–849, and 850 or more.
        // They map to scale01 through scale06, and the red icon starts at 700.
        if (progress >= 850) {
            remoteViews.setImageViewResource(R.id.iv_bg_disk, R.drawable.widget_scale06);
            remoteViews.setImageViewResource(R.id.iv_icon_disk, R.drawable.widget_ic_clean_r);
        } else if (progress >= 700) {
            remoteViews.setImageViewResource(R.id.iv_bg_disk, R.drawable.widget_scale05);
            remoteViews.setImageViewResource(R.id.iv_icon_disk, R.drawable.widget_ic_clean_r);
        } else if (progress >= 550) {
            remoteViews.setImageViewResource(R.id.iv_bg_disk, R.drawable.widget_scale04);
            remoteViews.setImageViewResource(R.id.iv_icon_disk, R.drawable.widget_ic_clean);
        } else if (progress >= 400) {
            remoteViews.setImageViewResource(R.id.iv_bg_disk, R.drawable.widget_scale03);
            remoteViews.setImageViewResource(R.id.iv_icon_disk, R.drawable.widget_ic_clean);

        } else if (progress >= 150) {
            remoteViews.setImageViewResource(R.id.iv_bg_disk, R.drawable.widget_scale02);
            remoteViews.setImageViewResource(R.id.iv_icon_disk, R.drawable.widget_ic_clean);
        } else {
            remoteViews.setImageViewResource(R.id.iv_bg_disk, R.drawable.widget_scale01);
            remoteViews.setImageViewResource(R.id.iv_icon_disk, R.drawable.widget_ic_clean);
        }
        // Request codes 11, 12 and 13 keep the three gauges' PendingIntents distinct. With one
        // shared code, FLAG_UPDATE_CURRENT would overwrite the earlier gauges' extras, because
        // extras do not make intents differ.
        PendingIntent pi = PendingIntent.getActivity(context, 13,
                new Intent(context, NavigationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("notification", 1)
                        .putExtra("widget_from", getWidgetType())
                        .putExtra("function_type", 3), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.fl_disk, pi);
    }

    private void updateTempInfo(Context context, RemoteViews remoteViews) {
        if (context == null || remoteViews == null) return;
        // Math.abs keeps the elapsed time non-negative even if the stored finish time is later
        // than the current clock.
        long lastFinishTimes = Math.abs(System.currentTimeMillis() - WidgetHelper.getCleanCpuFinishTime());
        int progress;
        int temp;
        // a random temperature, higher when the last cooling is over 30 minutes ago
        if (lastFinishTimes >= 1000 * 60 * 30) {
            // The cast truncates, so temp is 37 to 42, and progress spreads it over 13 degrees.
            // For example, temp 40 gives (40 - 30) * 1000 / 13 = 769, which falls in the scale05
            // band; the range runs from 538 to 923.
            temp = (int) (37 + 6d * Math.random());
            progress = ((temp - 30) * 1000 / (50 - 37));
        } else {
            // Here temp is 30 to 35, which gives progress 0 to 384; for example, 33 gives 3000 /
            // 13 = 230, which falls in scale02. This branch never reaches the red icon.
            temp = (int) (30 + 6d * Math.random());
            progress = ((temp - 30) * 1000 / (43 - 30));
        }
        // Appending "" turns the int into a String for the temp_info format argument.
        remoteViews.setTextViewText(R.id.tv_widget_temp, Html.fromHtml(AppContextHolder.getContext().getString(R.string.temp_info, temp + "")));

        if (progress >= 850) {
            remoteViews.setImageViewResource(R.id.iv_bg_temp, R.drawable.widget_scale06);
            remoteViews.setImageViewResource(R.id.iv_icon_temp, R.drawable.widget_ic_temp_r);
        } else if (progress >= 700) {
            remoteViews.setImageViewResource(R.id.iv_bg_temp, R.drawable.widget_scale05);
            remoteViews.setImageViewResource(R.id.iv_icon_temp, R.drawable.widget_ic_temp_r);
        } else if (progress >= 550) {
            remoteViews.setImageViewResource(R.id.iv_bg_temp, R.drawable.widget_scale04);
            remoteViews.setImageViewResource(R.id.iv_icon_temp, R.drawable.widget_ic_temp);
        } else if (progress >= 400) {
            remoteViews.setImageViewResource(R.id.iv_bg_temp, R.drawable.widget_scale03);
            remoteViews.setImageViewResource(R.id.iv_icon_temp, R.drawable.widget_ic_temp);

        } else if (progress >= 150) {
            remoteViews.setImageViewResource(R.id.iv_bg_temp, R.drawable.widget_scale02);
            remoteViews.setImageViewResource(R.id.iv_icon_temp, R.drawable.widget_ic_temp);
        } else {
            remoteViews.setImageViewResource(R.id.iv_bg_temp, R.drawable.widget_scale01);
            remoteViews.setImageViewResource(R.id.iv_icon_temp, R.drawable.widget_ic_temp);
        }
        // A click on the temperature gauge opens NavigationActivity with notification 8 and
        // function_type 2.
        PendingIntent pi = PendingIntent.getActivity(context, 12,
                new Intent(context, NavigationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("notification", 8)
                        .putExtra("widget_from", getWidgetType())
                        .putExtra("function_type", 2), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.fl_temp, pi);
    }

    private void updateSpeedInfo(Context context, RemoteViews remoteViews) {
        if (context == null || remoteViews == null) return;

        int progress;
        int ram;
        // This is the elapsed time since WidgetHelper's recorded speed-up finish, and it chooses
        // the range of the random memory figure below.
        long lastFinishTimes = Math.abs(System.currentTimeMillis() - WidgetHelper.getSpeedUpFinishTime());
        // a random memory usage in percent, higher when the last speed-up is over 30 minutes ago
        if (lastFinishTimes >= 1000 * 60 * 30) {
            // ram is 70 to 99 here and 40 to 68 in the other branch, and it is used directly as a
            // percent.
            ram = (int) (70 + 30 * Math.random());
            progress = ram;
        } else {
            ram = (int) (40 + 29 * Math.random());
            progress = ram;
        }
        Log.i("Widget111", "ram" + progress);
        remoteViews.setTextViewText(R.id.tv_widget_phone_info, Html.fromHtml(AppContextHolder.getContext().getString(R.string.ram_info, progress + "%")));

        // These bands match the other gauges' bands on a 0–100 scale. So the stale branch always
        // lands in scale05 or scale06 with the red icon, and the recent branch in scale03 or
        // scale04; for example, 62 gives scale04.
        if (progress >= 85) {
            remoteViews.setImageViewResource(R.id.iv_bg_speed, R.drawable.widget_scale06);
            remoteViews.setImageViewResource(R.id.iv_icon_speed, R.drawable.widget_ic_speed_r);
        } else if (progress >= 70) {
            remoteViews.setImageViewResource(R.id.iv_bg_speed, R.drawable.widget_scale05);
            remoteViews.setImageViewResource(R.id.iv_icon_speed, R.drawable.widget_ic_speed_r);
        } else if (progress >= 55) {
            remoteViews.setImageViewResource(R.id.iv_bg_speed, R.drawable.widget_scale04);
            remoteViews.setImageViewResource(R.id.iv_icon_speed, R.drawable.widget_ic_speed);
        } else if (progress >= 40) {
            remoteViews.setImageViewResource(R.id.iv_bg_speed, R.drawable.widget_scale03);
            remoteViews.setImageViewResource(R.id.iv_icon_speed, R.drawable.widget_ic_speed);

        } else if (progress >= 15) {
            remoteViews.setImageViewResource(R.id.iv_bg_speed, R.drawable.widget_scale02);
            remoteViews.setImageViewResource(R.id.iv_icon_speed, R.drawable.widget_ic_speed);
        } else {
            remoteViews.setImageViewResource(R.id.iv_bg_speed, R.drawable.widget_scale01);
            remoteViews.setImageViewResource(R.id.iv_icon_speed, R.drawable.widget_ic_speed);
        }
        // A click on the memory gauge opens NavigationActivity with notification 10 and
        // function_type 1.
        PendingIntent pi = PendingIntent.getActivity(context, 11,
                new Intent(context, NavigationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("notification", 10)
                        .putExtra("widget_from", getWidgetType())
                        .putExtra("function_type", 1), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.fl_speed, pi);
    }

    /**
     * Type 2 matches the 4x2 entry that WidgetChooseAdapter passes to requestPinWidget.
     */
    protected int getWidgetType() {
        return 2;
    }
}
