package com.app.core;

import org.greenrobot.eventbus.EventBus;

public class CleanResultNotifier {

    /**
     * A clean has finished: the clean tab refreshes its function tiles.
     */
    public static void notifyCleanFinished() {
        EventBus.getDefault().post(new RefreshEvent());
    }
}
