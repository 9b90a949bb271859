/*
 * Creates one Yoga config on the first getConfig call, setting point scale factor 0 and legacy
 * stretch behaviour, and returns that same object afterwards.
 */
package com.app.core;

import com.facebook.yoga.YogaConfig;
import com.facebook.yoga.YogaConfigFactory;

public class YogaConfigHolder {
    private static YogaConfig config;

    public static YogaConfig getConfig() {
        if (config == null) {
            config = YogaConfigFactory.create();
            config.setPointScaleFactor(0.0F);
            config.setUseLegacyStretchBehaviour(true);
        }
        return config;
    }
}
