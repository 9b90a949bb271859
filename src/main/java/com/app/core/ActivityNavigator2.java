/*
 * Starts activities without letting launch failures propagate. startActivityWithProviders takes
 * the first builder's bundle and passes it through startActivity to launchActivity, which builds
 * an explicit intent, optionally adds CLEAR_TOP, and hands it to startActivitySafely. That last
 * step adds NEW_TASK for non-activity contexts and logs any exception instead of throwing it.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class ActivityNavigator2 {
    /**
     * 获取第一个bundle
     */
    public static Bundle extractBundle(BundleBuilder... providers) {
        // Only the first provider is read. A null array, an empty array or a null first element
        // all yield null, so no extras are attached.
        if (providers != null && providers.length > 0) {
            if (providers[0] != null) {
                return providers[0].getBundle();
            }
        }

        return null;
    }

    /**
     * 安全跳转 Activity
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                //非activity中打开，需要配置FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);

        } catch (Exception exception) {
            // Exceptions such as ActivityNotFoundException are printed and logged with the
            // intent's text, so the caller gets no signal that the launch failed.
            exception.printStackTrace();
            EnvSwitcher2.logError("跳转Activity异常：", Log.getStackTraceString(exception), String.valueOf(intent));
        }
    }

    public static void startActivity(Context context, Class<? extends Activity> clazz, boolean clearTop, Bundle... providers) {
        launchActivity(context, clazz, clearTop, providers);
    }

    public static void startActivityWithProviders(Context context, Class<? extends Activity> clazz, boolean clearTop, BundleBuilder... providers) {
        Bundle bundle = extractBundle(providers);
        startActivity(context, clazz, clearTop, bundle);
    }

    public static void launchActivity(Context context, Class<? extends Activity> clazz, boolean isTop, Bundle... bundles) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);

        // Only bundles[0] is copied. If it is null, no extras are added even when later bundles
        // exist.
        if (bundles != null && bundles.length > 0 && bundles[0] != null) {
            intent.putExtras(bundles[0]);
        }

        // CLEAR_TOP makes Android finish the activities above an existing instance of the target
        // in its task, rather than stacking a new copy.
        if (isTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        startActivitySafely(context, intent);
    }
}
