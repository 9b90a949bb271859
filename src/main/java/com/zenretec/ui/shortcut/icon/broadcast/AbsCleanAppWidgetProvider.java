/*
 * Records in preferences whether a home-screen widget of the subclass's kind exists, and reports
 * widget creation and updates to DesktopWidgetManager. Subclasses supply the preference key and an
 * integer widget type, which every callback here uses. The platform routes each widget broadcast
 * through onReceive. super.onReceive dispatches it to onEnabled, onDisabled or onUpdate first, and
 * only then is the core service started.
 */
package com.zenretec.ui.shortcut.icon.broadcast;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.app.core.CleanPrefs;
import com.app.core.DesktopWidgetManager;
import com.app.core.KeepAliveHelper;
import com.app.core.Logger;

public abstract class AbsCleanAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Logger.debug("AbsCleanAppWidgetProvider", "onDisabled(): ");
        // onDisabled runs when the last instance of this provider is removed, so the flag goes
        // false only once no widget of this kind is left.
        CleanPrefs.setFlagByKey(getFlagKey(), false);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.debug("AbsCleanAppWidgetProvider", "onEnabled(): ");
        // onEnabled runs when the first instance is placed. Later instances of the same kind do
        // not set the flag again or report again.
        CleanPrefs.setFlagByKey(getFlagKey(), true);
        DesktopWidgetManager.reportWidgetCreated(getWidgetType());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Runs after the dispatch in super, so the core service is started for every broadcast
        // this provider receives, not only for updates.
        KeepAliveHelper.startCoreService(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] widgetIds) {
        super.onUpdate(context, appWidgetManager, widgetIds);
        // Any update for this type cancels the pending widget check for that type.
        DesktopWidgetManager.getInstance().cancelWidgetCheck(getWidgetType());
    }

    protected abstract String getFlagKey();

    protected abstract int getWidgetType();
}
