package com.app.core;

import android.content.Context;

/**
 * Settings of the main-thread block monitor (BlockCanaryNoOp): install keeps the application
 * context and the config given, get returns that config.
 */
public class BlockCanaryConfig {

    private static Context context;
    private static BlockCanaryConfig installed;

    public static void install(Context appContext, BlockCanaryConfig config) {
        context = appContext;
        installed = config;
    }

    public static BlockCanaryConfig get() {
        return installed;
    }

    public Context provideContext() {
        return context;
    }
}
