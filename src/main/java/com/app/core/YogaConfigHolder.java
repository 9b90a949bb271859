package com.app.core;

import com.facebook.yoga.OooO00o;

public class YogaConfigHolder {
    private static OooO00o config;

    /**
     * Created and set up on the first call; later calls return that same instance.
     */
    public static OooO00o getConfig() {
        if (config == null) {
            config = YogaConfigCreator.create();
            config.OooO0o0(0.0F);
            config.OooO0oO(true);
        }
        return config;
    }
}
