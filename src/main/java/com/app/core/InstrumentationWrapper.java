/*
 * Wraps an Instrumentation and forwards activity creation, new-intent delivery and finish to it.
 * When no instance was wrapped, each call falls back to the base Instrumentation behaviour. The
 * one change is in newActivity with a class loader: when AppContextHolder's DEBUG or hasLaunched
 * flag is set, it returns a CrashShowActivity instead of the requested class. If that substitution
 * throws, it logs the stack trace and creates the requested activity as usual.
 */
package com.app.core;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.util.Log;

import com.zenretec.ui.base.pure.CrashShowActivity;

/**
 * Delegates to the wrapped {@link Instrumentation}; may replace any new activity with
 * {@link CrashShowActivity}.
 */
public class InstrumentationWrapper extends Instrumentation {
    private static final String TAG = "InstrumentationWrapper";
    private final Instrumentation wrapped;

    /**
     * The wrapped instance may be null, which is why every override checks it before delegating.
     */
    InstrumentationWrapper(Instrumentation instrumentation) {
        wrapped = instrumentation;
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle bundle) {
        if (wrapped != null) {
            wrapped.callActivityOnCreate(activity, bundle);
        } else {
            super.callActivityOnCreate(activity, bundle);
        }
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle bundle, PersistableBundle persistableBundle) {
        if (wrapped != null) {
            wrapped.callActivityOnCreate(activity, bundle, persistableBundle);
        } else {
            super.callActivityOnCreate(activity, bundle, persistableBundle);
        }
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        if (wrapped != null) {
            wrapped.callActivityOnNewIntent(activity, intent);
        } else {
            super.callActivityOnNewIntent(activity, intent);
        }
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        if (wrapped != null) {
            wrapped.finish(resultCode, results);
        } else {
            super.finish(resultCode, results);
        }
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className,
                                Intent intent)
            throws InstantiationException, IllegalAccessException,
            ClassNotFoundException {
        // The substitution needs a non-null loader to load the class; on this path className and
        // intent are ignored.
        if (cl != null && (AppContextHolder.DEBUG || AppContextHolder.hasLaunched)) {
            try {
                // The class is loaded by name through cl, so it comes from the loader the
                // framework passed in.
                Class<?> clazz = cl.loadClass(CrashShowActivity.class.getName());
                // newInstance needs an accessible no-argument constructor; any Throwable,
                // including errors, is caught and only logged.
                return (Activity) clazz.newInstance();
            } catch (Throwable e) {
                Logger.log(TAG, "an error occur when Instrumentation#newActivity :\r\n" + Log.getStackTraceString(e));
            }
        }
        // Reached when the flags are unset, cl is null, or creating the crash screen failed.
        if (wrapped != null) {
            return wrapped.newActivity(cl, className, intent);
        } else {
            return super.newActivity(cl, className, intent);
        }
    }

    /**
     * This overload always delegates without substituting CrashShowActivity.
     */
    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder iBinder, Application application, Intent intent, ActivityInfo activityInfo, CharSequence charSequence, Activity activity, String s, Object o) throws InstantiationException, IllegalAccessException {
        if (wrapped != null) {
            return wrapped.newActivity(clazz, context, iBinder, application, intent, activityInfo, charSequence, activity, s, o);
        } else {
            return super.newActivity(clazz, context, iBinder, application, intent, activityInfo, charSequence, activity, s, o);
        }
    }
}
