package com.app.core;

import android.content.Context;
import android.util.Log;

/**
 * Base of the download database managers: unboxing that treats null as zero, and a hook every
 * caught database error goes through.
 */
public class BaseActivityHelper {

    private static final String TAG = "BaseActivityHelper";

    public static Integer unboxInt(Integer value) {
        return value == null ? 0 : value;
    }

    public static Long unboxLong(Long value) {
        return value == null ? 0L : value;
    }

    /**
     * Called after a database operation failed. Subclasses report their own message through
     * {@link #setTitleRes(int)}.
     */
    public void onDetach() {
    }

    /**
     * Logs the message of the given string resource as the manager's last error.
     */
    protected void setTitleRes(int messageResId) {
        Context context = AppContextHolder.getContext();
        String message;
        try {
            message = context.getString(messageResId);
        } catch (Throwable e) {
            message = String.valueOf(messageResId);
        }
        Log.w(TAG, getClass().getSimpleName() + ": " + message);
    }
}
