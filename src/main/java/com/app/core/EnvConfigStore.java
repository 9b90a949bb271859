package com.app.core;

import com.galdetix.env.EnvSwitcherConfig;

/**
 * Keeps the environment configuration given to EnvHelper.initEnvironment.
 */
public class EnvConfigStore {

    private static EnvSwitcherConfig config;

    public static void setConfig(EnvSwitcherConfig envConfig) {
        config = envConfig;
    }

    public static EnvSwitcherConfig getConfig() {
        return config;
    }
}
