package com.app.core;

import android.app.Application;

/**
 * Widget setup of the startup tasks: the widget tip feature is on for a new process, the widget
 * stores are opened with the application, and placed widgets are told to refresh.
 */
public class WidgetInitializer {

    public static void initDefault() {
        WidgetHelper.featureEnabled = true;
    }

    public static void initWithApp(Application application) {
        SpUtils.init(application);
    }

    /** Sends the update broadcasts; each goes out only when its widget is placed. */
    public static void init() {
        WidgetHelper.sendDiskBroadcast();
        WidgetHelper.sendSpeedUpBroadcast();
        WidgetHelper.sendCpuCleanBroadcast();
    }
}
