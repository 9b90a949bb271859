package com.app.core;

import android.content.Context;

/**
 * The application context of the environment helpers, set once by EnvHelper.initEnvironment.
 */
public class AppContext {

    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Null until init has been called with a context.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
