package com.app.core;

import rx.Scheduler;
import rx.functions.Action0;

/**
 * Hook that supplies no replacement object and passes actions through unchanged.
 */
public class RxPluginHolder {

    /**
     * Created eagerly; getInstance always returns this same object.
     */
    private static final RxPluginHolder INSTANCE = new RxPluginHolder();

    /**
     * Always null, so callers must handle having no hook.
     */
    public Scheduler getSubscriptionHook() {
        return null;
    }

    public Action0 wrapAction(Action0 action) {
        return action;
    }

    public static RxPluginHolder getInstance() {
        return INSTANCE;
    }

}
