/*
 * Holds one process-wide ActivityNavigator, set once through init and handed out by getRouter.
 * Until init runs, callers get a do-nothing navigator, so navigation calls are dropped with a
 * logged warning instead of failing.
 */
package com.app.core;

import android.content.Context;
import android.os.Bundle;

/**
 * 路由提供者，提供 Router 实例
 */
public class RouterProvider {

    private static ActivityNavigator defaultRouter;

    /**
     * The first call wins: later calls only log a warning and keep the existing router, even when
     * given a different one.
     */
    public static void init(ActivityNavigator router) {
        if (defaultRouter != null) {
            Logger.warn("路由已经初始化了，不需要再次初始化！");
            return;
        }
        defaultRouter = router;
    }

    public static ActivityNavigator getRouter() {
        ActivityNavigator router = defaultRouter;
        if (router == null) {
            Logger.warn("路由没有初始化！");
            // A new NoOpRouter is built on each call while uninitialized; it is never stored.
            router = new NoOpRouter();
        }
        return router;
    }

    /**
     * 空实现的 Router，不执行任何操作
     */
    private static final class NoOpRouter extends ActivityNavigator {

        @Override
        protected boolean canNavigate() {
            return false;
        }

        @Override
        public void navigate(Context context, Class<?> cls) {
            // 不执行任何操作
        }

        @Override
        public void navigateWithBundle(Context context, Class<?> cls, Bundle bundle) {
            // 不执行任何操作
        }

        @Override
        public void navigateWithOptions(Context context, Class<?> cls, Bundle bundle, String action, boolean addFlags, int flags) {
            // 不执行任何操作
        }

        @Override
        public void navigateForResult(Context context, Class<?> cls, Bundle bundle, String action) {
            // 不执行任何操作
        }

        /**
         * Returns itself so chained argument calls stay no-ops.
         */
        @Override
        public ActivityNavigator withArgs(Object args) {
            return this;
        }

        @Override
        protected boolean handleResult(Object result) {
            return false;
        }
    }
}
