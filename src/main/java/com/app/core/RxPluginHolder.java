package com.app.core;

import rx.OooO00o;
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
    public OooO00o getSubscriptionHook() {
        return null;
    }

    public Action0 wrapAction(Action0 action) {
        return action;
    }

    public static RxPluginHolder getInstance() {
        return INSTANCE;
    }

}
