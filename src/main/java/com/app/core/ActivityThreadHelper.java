package com.app.core;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reaches the process's android.app.ActivityThread by reflection; null where it is not reachable.
 */
public class ActivityThreadHelper {

    private ActivityThreadHelper() {
    }

    public static Object getActivityThread(Context context) {
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method method = clazz.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            return method.invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
