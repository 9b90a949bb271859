/*
 * Exposes routing through static configuration calls and an instance obtained after
 * initialization, and every method forwards to ARouterCore, either to its static methods or to the
 * router returned by ARouterCore.getRouter(). Configuration calls such as enableDebug, setLogger
 * and setExecutor need no instance. Route building, navigation, injection and service lookup go
 * through getInstance, which only works once init has set the initialized flag. init must run
 * first, and stop clears the flag so later getInstance calls throw until init succeeds again.
 */
package com.app.core;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.template.ILogger;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.concurrent.ThreadPoolExecutor;

public final class ARouterFacade {
    public static final String PRIMARY_VALUE = "NTeRQWvye18AkPd6G";
    public static final String SECONDARY_VALUE = "wmHzgD4lOj5o4241";

    /**
     * Assigned ARouterCore.defaultLogger by init; setLogger forwards to ARouterCore and does not
     * update this field.
     */
    public static ILogger logger;

    @Deprecated
    public static synchronized void destroy() {
        ARouterCore.destroy();
    }

    @Deprecated
    public static void openLog() {
        ARouterCore.openLog();
    }

    @Deprecated
    public static boolean isDebugMode() {
        return ARouterCore.isDebugMode();
    }

    public static boolean isDebugEnabled() {
        return ARouterCore.isDebugEnabled();
    }

    private static volatile ARouterFacade instance = null;
    /**
     * Holds the result of ARouterCore.init; it is volatile so getInstance on another thread sees
     * the value once init returns.
     */
    private static volatile boolean initialized = false;

    private ARouterFacade() {
    }

    /**
     * Throws InitException until init has succeeded. The instance is created once by
     * double-checked locking, which depends on the volatile field.
     */
    public static ARouterFacade getInstance() {
        if (!initialized) {
            throw new InitException("ARouter::Init::Invoke init(context) first!");
        }

        if (null == instance) {
            synchronized (ARouterFacade.class){
                if (null == instance) {
                    instance = new ARouterFacade();
                }
            }
        }

        return instance;
    }

    public static void init(Application application) {
        // Once initialized is true this does nothing; if ARouterCore.init returns false the flag
        // stays false, and a later init call repeats the whole sequence.
        if (!initialized) {
            logger = ARouterCore.defaultLogger;
            logger.info("ARouter::", "ARouter init start.");

            initialized = ARouterCore.init(application);

            // afterInit runs only after a successful core init, with the flag already set.
            if (initialized) {
                ARouterCore.afterInit();
            }

            ARouterCore.defaultLogger.info("ARouter::", "ARouter init over.");
        }
    }

    public static synchronized void enableDebug() {
        ARouterCore.enableDebug();
    }

    public static boolean isDebugOpen() {
        return ARouterCore.isDebugOpen();
    }

    public static synchronized void openMonitor() {
        ARouterCore.openMonitor();
    }

    public static synchronized void openWatcher() {
        ARouterCore.openWatcher();
    }

    public static synchronized void openTrace() {
        ARouterCore.openTrace();
    }

    public static void setLogger(ILogger userLogger) {
        ARouterCore.setLogger(userLogger);
    }

    public static synchronized void setExecutor(ThreadPoolExecutor tpe) {
        ARouterCore.setExecutor(tpe);
    }

    public boolean loadRouteGroup(IRouteGroup group) {
        return ARouterCore.getRouter().loadRouteGroup(group);
    }

    public Postcard buildUri(Uri uri) {
        return ARouterCore.getRouter().buildUri(uri);
    }

    public Postcard buildPath(String path) {
        return ARouterCore.getRouter().buildPath(path);
    }

    @Deprecated
    public Postcard buildParams(String routePath, String extrasJson) {
        return ARouterCore.getRouter().buildParams(routePath, extrasJson, false);
    }

    /**
     * Clears initialized, so getInstance throws again until init succeeds. The existing instance
     * is kept and reused afterwards.
     */
    public synchronized void stop() {
        ARouterCore.stop();
        initialized = false;
    }

    public void inject(Object thiz) {
        ARouterCore.inject(thiz);
    }

    /**
     * Passes context, postcard, request code and callback unchanged to the router and returns
     * whatever it returns.
     */
    public Object navigate(Context mContext, final Postcard postcard, int requestCode, NavigationCallback callback) {
        return ARouterCore.getRouter().navigate(mContext, postcard, requestCode, callback);
    }

    public <T> T getService(Class<? extends T> service) {
        return ARouterCore.getRouter().getService(service);
    }
}
