package com.app.core;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * Observes the screen brightness setting. A change is a keep-alive trigger of type "brightness".
 */
public class BrightnessObserver extends ContentObserver {

    public BrightnessObserver() {
        super(new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        KeepAliveManager.notifyAlive("brightness");
    }
}
