/*
 * Reports named app-launch stages to LaunchManager with the current wall-clock time, pairing each
 * begin call with an end call for the same stage label. Every method returns at once when its
 * argument is null. The request and app-init stages are also marked in StartupTimeRecorder, and
 * endRequest then asks that recorder for an interval between the app-init and request stages. The
 * ad and splash stages use the argument only as a null check and pass
 * AppContextHolder.getContext() to LaunchManager instead.
 */
package com.r8;

import android.app.Application;
import android.content.Context;

import com.app.core.AppContextHolder;
import com.efs.sdk.launch.LaunchManager;

public class LaunchTracer {
    // 阶段节点常量
    public static final String STAGE_APP_INIT = "TQ1-APP初始化";
    public static final String STAGE_REQUEST = "TQ2-发起请求";
    public static final String STAGE_AD_REQUEST = "TQ3-广告请求";
    public static final String STAGE_AD_SHOW = "TQ4-广告展现";
    public static final String STAGE_SPLASH_END = "TQ5-开屏结束";

    /**
     * 标记发起请求开始
     *
     * @param application 应用上下文
     */
    public static void beginRequest(Context application) {
        if (application == null) {
            return;
        }
        // 开始跟踪发起请求阶段
        StartupTimeRecorder.getInstance().markStart(STAGE_REQUEST);
        LaunchManager.onTraceBegin(application, STAGE_REQUEST, System.currentTimeMillis());
    }

    /**
     * 标记发起请求结束
     *
     * @param application 应用上下文
     */
    public static void endRequest(Context application) {
        if (application == null) {
            return;
        }
        // 结束跟踪发起请求阶段
        StartupTimeRecorder.getInstance().markEnd(STAGE_REQUEST);
        LaunchManager.onTraceEnd(application, STAGE_REQUEST, System.currentTimeMillis());

        // This runs after the request stage's end mark is set, so the recorder has that mark when
        // it takes the interval from the app-init stage.
        StartupTimeRecorder.getInstance().recordInterval(STAGE_APP_INIT, STAGE_REQUEST);
    }

    /**
     * 标记APP初始化开始
     *
     * @param application 应用上下文
     */
    public static void beginAppInit(Context application) {
        if (application == null) {
            return;
        }
        // 开始跟踪APP初始化阶段
        StartupTimeRecorder.getInstance().markStart(STAGE_APP_INIT);
        LaunchManager.onTraceBegin(application, STAGE_APP_INIT, System.currentTimeMillis());
    }

    /**
     * Uses onTraceApp with a fixed name instead of a stage label. The flag is false at the start
     * of attachBaseContext and true at its end.
     */
    public static void onAttachBaseStart(Application application) {
        if (application == null) {
            return;
        }
        LaunchManager.onTraceApp(application, "app_attachBaseContext", false);
    }

    public static void onAttachBaseEnd(Application application) {
        if (application == null) {
            return;
        }
        LaunchManager.onTraceApp(application, "app_attachBaseContext", true);
    }

    /**
     * 标记APP初始化结束
     *
     * @param application 应用上下文
     */
    public static void endAppInit(Context application) {
        if (application == null) {
            return;
        }
        // 结束跟踪APP初始化阶段
        StartupTimeRecorder.getInstance().markEnd(STAGE_APP_INIT);
        // No interval is recorded here. The interval that involves app init is taken in
        // endRequest.
        LaunchManager.onTraceEnd(application, STAGE_APP_INIT, System.currentTimeMillis());
    }

    /**
     * 标记广告请求开始
     *
     * @param application 应用上下文
     */
    public static void beginAdRequest(Context application) {
        if (application == null) {
            return;
        }
        // 开始跟踪广告请求阶段
        LaunchManager.onTraceBegin(AppContextHolder.getContext(), STAGE_AD_REQUEST, System.currentTimeMillis());
    }

    /**
     * 标记广告请求结束
     *
     * @param application 应用上下文
     */
    public static void endAdRequest(Context application) {
        if (application == null) {
            return;
        }
        // 结束跟踪广告请求阶段
        LaunchManager.onTraceEnd(AppContextHolder.getContext(), STAGE_AD_REQUEST, System.currentTimeMillis());
    }

    /**
     * 标记广告展现开始
     *
     * @param application 应用上下文
     */
    public static void beginAdShow(Context application) {
        if (application == null) {
            return;
        }
        // 开始跟踪广告展现阶段
        LaunchManager.onTraceBegin(AppContextHolder.getContext(), STAGE_AD_SHOW, System.currentTimeMillis());
    }

    /**
     * 标记广告展现结束
     *
     * @param application 应用上下文
     */
    public static void endAdShow(Context application) {
        if (application == null) {
            return;
        }
        // 结束跟踪广告展现阶段
        LaunchManager.onTraceEnd(AppContextHolder.getContext(), STAGE_AD_SHOW, System.currentTimeMillis());
    }

    /**
     * 标记开屏结束开始
     *
     * @param application 应用上下文
     */
    public static void beginSplashEnd(Context application) {
        if (application == null) {
            return;
        }
        // 开始跟踪开屏结束阶段
        LaunchManager.onTraceBegin(AppContextHolder.getContext(), STAGE_SPLASH_END, System.currentTimeMillis());
    }

    /**
     * 标记开屏结束结束
     *
     * @param application 应用上下文
     */
    public static void endSplashEnd(Context application) {
        if (application == null) {
            return;
        }
        // 结束跟踪开屏结束阶段
        LaunchManager.onTraceEnd(AppContextHolder.getContext(), STAGE_SPLASH_END, System.currentTimeMillis());
    }
}
