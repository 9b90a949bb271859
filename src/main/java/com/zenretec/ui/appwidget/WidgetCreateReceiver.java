/*
 * Listens for the ACTION_CREATE_BOOST_WIDGET broadcast and tells an optional listener that widget
 * creation succeeded. For the boost widget type it also cancels the pending check in
 * DesktopWidgetManager. setListener and setWidgetType take effect only for broadcasts received
 * after they are called.
 */
package com.zenretec.ui.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.core.DesktopWidgetManager;

import java.lang.ref.WeakReference;

public class WidgetCreateReceiver extends BroadcastReceiver {
    public final static String ACTION_CREATE_BOOST_WIDGET = "ACTION_CREATE_BOOST_WIDGET";
    /**
     * Defaults to 0, which matches no WidgetType value, so the widget check is not cancelled until
     * setWidgetType sets TYPE_WIDGET_BOOST.
     */
    private int widgetType;
    /**
     * Held weakly so the receiver does not keep the listener alive; get() may return null once the
     * listener is collected.
     */
    private WeakReference<WidgetCreateListener> listenerRef;

    public void setListener(WidgetCreateListener listener) {
        if (listener == null) {
            listenerRef = null;
        } else {
            listenerRef = new WeakReference<>(listener);
        }
    }
    public void setWidgetType(@WidgetType.Check int widgetType) {
        this.widgetType = widgetType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (ACTION_CREATE_BOOST_WIDGET.equals(action)) {
            if (listenerRef != null) {
                WidgetCreateListener listener = listenerRef.get();
                if (listener != null) {
                    listener.success();
                }
            }

            if (widgetType == WidgetType.TYPE_WIDGET_BOOST) {
                DesktopWidgetManager.getInstance().cancelWidgetCheck(widgetType);
            }
        }
    }
}
