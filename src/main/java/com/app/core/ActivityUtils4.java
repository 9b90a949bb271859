package com.app.core;

import android.app.Activity;
import android.content.Context;

public class ActivityUtils4 {
    public static boolean isContextNonNull(Context context) {
        return context != null;
    }

    /**
     * Alive means non-null and neither destroyed nor finishing.
     */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            return false;
        }
        return true;
    }

    /**
     * {@link Activity#isDestroyed()}、{@link Activity#isFinishing()} 两者满足一个即判定为Activity生命周期已结束。
     *
     * @param context 传入的上下文，仅对 Activity 做判定，其他类型均不做判定，默认返回 false
     * @return 当Context 为 null 或者生命周期已结束的Activity时， 返回true
     * @see Activity#isDestroyed()
     * @see Activity#isFinishing()
     * @deprecated 可参考 {@link #isActivityAlive(Activity)}
     */

    @Deprecated
    public static boolean isActivityDestroyedOrNull(Context context) {
        boolean result = false;
        if (context == null) {
            return true;
        }
        // Contexts that are not Activities, such as the application context, always return false.
        if (context instanceof Activity) {
            Activity act = ((Activity) context);
            result = act.isDestroyed() || act.isFinishing();
        }
        return result;
    }
}
