/*
 * Home-screen boost widget whose only behaviour is a click target. On each update it builds one
 * RemoteViews from the boost layout. It binds the layout's container to an activity intent for the
 * boost action, limited to this app's package. It then pushes that view to all the given widget
 * ids. Enabling, disabling and service start-up come from the base class, keyed by
 * CREATED_FLAG_KEY and widget type 1.
 */
package com.zenretec.ui.shortcut.icon.broadcast;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.app.core.Logger;
import com.zenretec.R;

public class BoostWidgetProvider extends AbsCleanAppWidgetProvider {

    public static final String CREATED_FLAG_KEY = "key_boost_widget_created_flag";

    @Override
    protected String getFlagKey() {
        return CREATED_FLAG_KEY;
    }

    @Override
    protected int getWidgetType() {
        // Passed by the base class to reportWidgetCreated and cancelWidgetCheck, so it must stay
        // distinct from other widget providers' types.
        return 1;
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Logger.debug("BoostWidgetReceiver", "onDeleted(): ");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Logger.debug("BoostWidgetReceiver", "onUpdate():   ");
        // The base onUpdate has already run by this point, so only the view binding below is
        // skipped when either argument is null.
        if (context == null || appWidgetManager == null) return;
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_boost);
        // The action is resolved only among this app's own activities. NEW_TASK is needed because the
        // start comes from a widget, not an activity.
        final Intent intent = new Intent("com.zs.clean.shortcut.desktop.boost").setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for all instances.
        // FLAG_IMMUTABLE is required when targeting Android 12 and later.
        views.setOnClickPendingIntent(R.id.ll_boost, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The same RemoteViews is applied to every id in the array at once.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
