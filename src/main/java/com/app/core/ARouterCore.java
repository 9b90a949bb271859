package com.app.core;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.template.ILogger;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alibaba.android.arouter.utils.DefaultLogger;
import com.zenretec.debug.TestHelperActivity;
import com.zenretec.rn.RNActivity;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The router behind ARouterFacade: static switches and a router instance, carried out by the
 * arouter-api library's ARouter.
 */
final class ARouterCore {
    static ILogger defaultLogger = new DefaultLogger(ArouterConstants.TAG);

    private static final ARouterCore router = new ARouterCore();

    private ARouterCore() {
    }

    static ARouterCore getRouter() {
        return router;
    }

    /**
     * Loads the route tables and starts the interceptors; ARouter runs its after-init step itself.
     * Its table lookup scans the APK's dex files, which a JVM host (Robolectric) has none of: the
     * route groups are handed in first, the library's own (interceptor and autowired services) and
     * the app's @Route pages (group "activity"), as its annotation processor would list them.
     */
    static boolean init(Application application) {
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            LogisticsCenter.addRouteGroupDynamic("activity", atlas -> {
                atlas.put("/activity/rn", RouteMeta.build(RouteType.ACTIVITY, RNActivity.class,
                        "/activity/rn", "activity", -1, Integer.MIN_VALUE));
                atlas.put("/activity/test", RouteMeta.build(RouteType.ACTIVITY, TestHelperActivity.class,
                        "/activity/test", "activity", -1, Integer.MIN_VALUE));
            });
        } catch (ReflectiveOperationException e) {
            defaultLogger.error(ArouterConstants.TAG, "ARouter route groups: " + e);
        }
        ARouter.init(application);
        return true;
    }

    static void afterInit() {
        defaultLogger.info(ArouterConstants.TAG, "ARouter after init done.");
    }

    static void destroy() {
        ARouter.getInstance().destroy();
    }

    static void stop() {
        ARouter.getInstance().destroy();
    }

    static void openLog() {
        ARouter.openLog();
    }

    static boolean isDebugMode() {
        return ARouter.canAutoInject();
    }

    static boolean isDebugEnabled() {
        return ARouter.debuggable();
    }

    static void enableDebug() {
        ARouter.openDebug();
    }

    static boolean isDebugOpen() {
        return ARouter.isMonitorMode();
    }

    static void openMonitor() {
        ARouter.monitorMode();
    }

    static void openWatcher() {
        ARouter.enableAutoInject();
    }

    static void openTrace() {
        ARouter.printStackTrace();
    }

    static void setLogger(ILogger userLogger) {
        if (userLogger != null) {
            defaultLogger = userLogger;
        }
        ARouter.setLogger(userLogger);
    }

    static void setExecutor(ThreadPoolExecutor tpe) {
        ARouter.setExecutor(tpe);
    }

    static void inject(Object thiz) {
        ARouter.getInstance().inject(thiz);
    }

    boolean loadRouteGroup(IRouteGroup group) {
        return ARouter.getInstance().addRouteGroup(group);
    }

    Postcard buildUri(Uri uri) {
        return ARouter.getInstance().build(uri);
    }

    Postcard buildPath(String path) {
        return ARouter.getInstance().build(path);
    }

    /**
     * The second argument is the route group; afterReplace is not offered by ARouter's public API.
     */
    Postcard buildParams(String routePath, String group, boolean afterReplace) {
        return ARouter.getInstance().build(routePath, group);
    }

    Object navigate(Context context, Postcard postcard, int requestCode, NavigationCallback callback) {
        return ARouter.getInstance().navigation(context, postcard, requestCode, callback);
    }

    <T> T getService(Class<? extends T> service) {
        return ARouter.getInstance().navigation(service);
    }
}
