package com.app.core;

/**
 * Entry point to the scheduler hook used by the Android schedulers.
 */
public final class RxPluginHooks {
    private static final RxPluginHooks INSTANCE = new RxPluginHooks();

    private RxPluginHooks() {
    }

    public static RxPluginHooks getInstance() {
        return INSTANCE;
    }

    public RxPluginHolder getSchedulersHook() {
        return RxPluginHolder.getInstance();
    }
}
