package com.zenretec.ui.appwidget.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import com.app.core.AppContextHolder;
import com.app.core.KeepAliveHelper;
import com.app.core.Logger;
import com.app.core.WidgetHelper;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.navigation.NavigationActivity;

/**
 * Home-screen widget that shows a temperature figure and a button into the app's cleanup screen.
 * Every update rebuilds the whole view and pushes it to all instances of this provider.
 */
public class TemperatureWidgetProvider extends AppWidgetProvider {

    public static final String ACTION_UPDATE_TEMP = "com.zs.clean.action.update.temp";

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Logger.debug("DiskWidgetProvider", "onDeleted(): ");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        WidgetHelper.markWidgetRemoved(getWidgetType());
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.debug("DiskWidgetProvider", "onEnabled(): ");
        WidgetHelper.markWidgetCreated(getWidgetType());
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("success").setType("widget").setPageName("open").build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // An unlock broadcast or ACTION_UPDATE_TEMP refreshes the widget here. Every broadcast this
        // provider receives, including ones the base class has already dispatched, restarts the
        // core service.
        if (intent != null && (Intent.ACTION_USER_PRESENT.equals(intent.getAction())
                || ACTION_UPDATE_TEMP.equals(intent.getAction()))) {
            updateWidget(context);
        }
        KeepAliveHelper.startCoreService(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Logger.debug("DiskWidgetProvider", "onUpdate():   ");
        updateWidget(context);
    }

    private void updateWidget(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_temperature);
        int theTemp;
        // Show a high temperature if the last cleanup was 30 minutes or more ago
        if (Math.abs(System.currentTimeMillis() - WidgetHelper.getCleanCpuFinishTime()) >= 1800000L) {
            // The figure is random, not read from a sensor. Here it is 37..42, because 6.0 *
            // random() stays below 6 and the cast truncates. For example, 42 gives (42-30)*1000/13
            // = 923 of 1000, and 37 gives 538.
            theTemp = (int) (37 + 6.0 * Math.random());
            int value = (theTemp - 30) * 1000 / 13;
            remoteViews.setViewVisibility(R.id.pro_temp_red, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.pro_temp_blue, View.GONE);
            remoteViews.setProgressBar(R.id.pro_temp_red, 1000, value, false);
        } else {
            // This gives 30..35, which fills 0..384 of the 1000 bar. For example, 35 gives
            // 5*1000/13 = 384.
            theTemp = (int) (30 + 6.0 * Math.random());
            int value = (theTemp - 30) * 1000 / 13;
            remoteViews.setViewVisibility(R.id.pro_temp_blue, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.pro_temp_red, View.GONE);
            remoteViews.setProgressBar(R.id.pro_temp_blue, 1000, value, false);
        }
        remoteViews.setTextViewText(R.id.tv_widget_temp, Html.fromHtml(AppContextHolder.getContext().getString(R.string.temp_info, theTemp + "")));
        Intent intent = new Intent(context, NavigationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("notification", 8)
                .putExtra("widget_from", getWidgetType())
                .putExtra("function_type", 2);
        // The fixed request code together with FLAG_UPDATE_CURRENT reuses one PendingIntent and
        // replaces its extras on every refresh.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0x10, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.tv_clear, pendingIntent);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        if (widgetManager == null) {
            return;
        }
        // This updates every instance of this provider's component, not only the ids handed to
        // onUpdate.
        ComponentName provider = WidgetHelper.getProviderComponent(getWidgetType(), context);
        widgetManager.updateAppWidget(widgetManager.getAppWidgetIds(provider), remoteViews);
    }

    /**
     * The type key for WidgetHelper and the widget_from extra. Subclasses can override it to reuse
     * this layout under another type.
     */
    protected int getWidgetType() {
        return 4;
    }
}
