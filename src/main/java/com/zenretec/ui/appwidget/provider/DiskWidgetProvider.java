/*
 * Drives the storage home-screen widget. Each refresh reads total and free storage, writes the
 * used and total sizes into a text line, and draws a per-mille progress bar that switches from
 * blue to red at 700. Refreshes run on the system's onUpdate and on ACTION_USER_PRESENT or
 * ACTION_UPDATE_DISK broadcasts, and every received broadcast also starts the core service.
 * onEnabled and onDisabled mark widget type 3 as created or removed in WidgetHelper, and onEnabled
 * also sends a statistic event.
 */
package com.zenretec.ui.appwidget.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import com.app.core.AppContextHolder;
import com.app.core.KeepAliveHelper;
import com.app.core.Logger;
import com.app.core.SizeFormatter;
import com.app.core.StorageManager3;
import com.app.core.WidgetHelper;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.navigation.NavigationActivity;

public class DiskWidgetProvider extends AppWidgetProvider {
    /**
     * A broadcast carrying this action that reaches this receiver triggers a redraw through
     * onReceive.
     */
    public static final String ACTION_UPDATE_DISK = "com.zs.clean.action.update.disk";

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.log("DiskWidgetProvider", "onEnabled(): ");
        WidgetHelper.markWidgetCreated(getWidgetType());
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("success")
                .setType("widget")
                .setPageName("open").build());
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Logger.log("DiskWidgetProvider", "onUpdate():   ");
        updateWidget(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget actions to onUpdate, onEnabled and the
        // other hooks. The check below adds refreshes for the two extra actions.
        super.onReceive(context, intent);

        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action) || ACTION_UPDATE_DISK.equals(action)) {
                updateWidget(context);
            }
        }
        // This runs for every broadcast, whatever its action and even for a null intent.
        KeepAliveHelper.startCoreService(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Logger.log("DiskWidgetProvider", "onDeleted(): ");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // onDisabled runs only when the last instance of this provider is removed.
        WidgetHelper.markWidgetRemoved(getWidgetType());
    }


    private void updateWidget(Context context) {
        long max = 0;
        long available = 0;
        StorageManager3.StorageInfo info = StorageManager3.getStorageInfo();
        if (info != null && info.totalSize != 0) {
            max = info.totalSize;
            // "available" is set to the used amount, total minus free. A null info or a zero total
            // leaves both values at 0, which later gives progress 0.
            available = info.totalSize - info.freeSize;
        }

        // R.string.disk_info receives element 0 of the used split, and elements 0 and 1 of the
        // total split.
        String[] strAvailable = SizeFormatter.splitSize(available);
        String[] strMax = SizeFormatter.splitSize(max);

        // used share of storage in per mille
        int progress = (max == 0) ? 0 : (int) (available * 1000 / max);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_disk);
        remoteViews.setTextViewText(R.id.tv_widget_temp, Html.fromHtml(AppContextHolder.getContext().getString(R.string.disk_info, strAvailable[0], strMax[0], strMax[1])));
        // Example: with 64 GB total and 48 GB used, 48 * 1000 / 64 = 750, so the red bar is shown.
        // With 40 GB used the result is 625 and the blue bar is shown. Only one bar is visible at
        // a time.
        if (progress >= 700) {
            remoteViews.setViewVisibility(R.id.pro_disk_red, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.pro_disk_blue, View.GONE);
            remoteViews.setProgressBar(R.id.pro_disk_red, 1000, progress, false);
        } else {
            remoteViews.setViewVisibility(R.id.pro_disk_blue, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.pro_disk_red, View.GONE);
            remoteViews.setProgressBar(R.id.pro_disk_blue, 1000, progress, false);
        }
        // Request code 15 keeps this PendingIntent separate from the phone widget's codes 11 to
        // 13. FLAG_UPDATE_CURRENT refreshes the extras of a matching intent that already exists.
        PendingIntent pi = PendingIntent.getActivity(context, 15,
                new Intent(context, NavigationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("notification", 1)
                        .putExtra("widget_from", getWidgetType())
                        .putExtra("function_type", 3), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.tv_clear, pi);
        AppWidgetManager amw = AppWidgetManager.getInstance(context);
        if (amw == null) return;
        // The views go to every instance found under WidgetHelper's component for this type, not
        // only to the ids passed to onUpdate.
        amw.updateAppWidget(amw.getAppWidgetIds(WidgetHelper.getProviderComponent(getWidgetType(), context)), remoteViews);
    }

    /**
     * This value keys the created and removed marks, the component lookup and the widget_from
     * extra. A subclass overriding it changes all three.
     */
    protected int getWidgetType() {
        return 3;
    }
}
