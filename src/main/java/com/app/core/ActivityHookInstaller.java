package com.app.core;

import android.app.Application;
import android.app.Instrumentation;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zenretec.library.util.SoLoader;
import com.zenretec.util.hook.compat.ActivityThreadHandlerCallbackNotification;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ActivityHookInstaller {

    private final static String TAG = "HookMaster";

    /**
     * Puts an InstrumentationWrapper in place of the process's instrumentation. The wrapper takes
     * over the base's state (the fields Instrumentation declares), since it never went through init.
     */
    public static void initHooks() {
        try {
            final Object sActivityThread = ActivityThreadHelper.getActivityThread(AppContextHolder.getContext());
            if (sActivityThread != null) {
                Instrumentation base = (Instrumentation) ReflectFieldUtils.getFieldValueAccessible(sActivityThread, "mInstrumentation");
                InstrumentationWrapper wrapper = new InstrumentationWrapper(base);
                for (Field field : Instrumentation.class.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        ReflectFieldUtils.setField(field, wrapper, ReflectFieldUtils.readField(field, base));
                    }
                }
                ReflectFieldUtils.forceSetFieldValue(sActivityThread, "mInstrumentation", wrapper);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "an error occur when initHooks :\r\n" + Log.getStackTraceString(e));
        }
    }

    @NonNull
    private static String formatLong(long size) {
        return StorageUtils3.getSizeRange(size);

    }

    public static boolean loadNativeLibraries() {
        try {
            // Libraries load only for this package name. Otherwise the method returns true with
            // nothing loaded.
            if ("com.clean.super".equals(PackageWhitelist.getCurrentPackage())) {
                SoLoader.loadLibrary("appinfo-mk-2345");
                SoLoader.loadLibrary("daemon_api20-mk-2345");
                SoLoader.loadLibrary("daemon_api21-mk-2345");
                SoLoader.loadLibrary("marketsec-mk-2345");
            }
            return true;
        } catch (Throwable e) {
            AppContextHolder.hasLaunched = true;
            Logger.e(TAG, "an error occur when loadSoLibrary :\r\n" + Log.getStackTraceString(e));
        }
        return false;
    }

    public static void installMessageHook(Application app, ActivityThreadHandlerCallbackNotification.MessageCallBack callBack) {
        try {
            final Object sActivityThread = ActivityThreadHelper.getActivityThread(app);
            if (sActivityThread != null) {
                final Object mH = ReflectFieldUtils.getFieldValueAccessible(sActivityThread, "mH");
                if (mH != null) {
                    final ActivityThreadHandlerCallbackNotification callBackNotify = new ActivityThreadHandlerCallbackNotification(app);
                    // The current callback has to be read before the field is overwritten, or it
                    // would be lost.
                    callBackNotify.setOriginalCallback(ReflectFieldUtils.getFieldValueAccessible(mH, "mCallback"));
                    callBackNotify.setMessageCallBack(callBack);
                    ReflectFieldUtils.forceSetFieldValue(mH, "mCallback", callBackNotify);
                }
            }
        } catch (Throwable e) {
            // Any reflection failure is swallowed, and the handler stays untouched.
            e.printStackTrace();
        }
    }
}
