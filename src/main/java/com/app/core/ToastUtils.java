/*
 * Shows toasts through ThreadUtils.runOnMainThread, with a workaround for Android 7.1.1 (API 25).
 * On that SDK, a static initializer reflects Toast's internal mTN object and its mHandler field.
 * Before each show, canShow swaps that handler for a SafeHandler that swallows exceptions raised
 * while dispatching. Every public show method funnels into one of two private runners, which skip
 * empty messages or a missing context.
 */
package com.app.core;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * 提示助手
 */
public class ToastUtils {

    private static Field toastTnField;
    private static Field toastHandlerField;

    static {

        // Reflection runs only on API 25. If any step throws, the fields stay null, hookToast then
        // reports false, and toasts are not shown on that SDK.
        if (25 == Build.VERSION.SDK_INT) {
            try {
                Class tClass = Toast.class;
                toastTnField = tClass.getDeclaredField("mTN");
                toastTnField.setAccessible(true);
                toastHandlerField = toastTnField.getType().getDeclaredField("mHandler");
                toastHandlerField.setAccessible(true);
            } catch (Throwable t) {
            }
        }
    }

    private static void showToast(final String message, final int duration, final int gravity) {
        if (TextUtils.isEmpty(message) || GlobalConfig.getContext() == null) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Any Throwable from creating or showing the toast is printed and dropped, so no
                // failure escapes the posted runnable.
                try {
                    Toast toast = Toast.makeText(GlobalConfig.getContext(), message, duration);
                    toast.setGravity(gravity, 0, 0);
                    if (canShow(toast)) {
                        toast.show();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断当前toast能否展示。
     * <p>
     * Android 7.1.1 (API 25) 上会替换toast内部的handler，以捕获分发消息时的异常。
     *
     * @param toast 土司
     * @return 能否正常展示
     */
    public static boolean canShow(final Toast toast) {
        if (toast == null) {
            return false;
        }
        if (25 == Build.VERSION.SDK_INT) {
            // On API 25 the result is whether the handler swap succeeded; on any other SDK, any
            // non-null toast may show.
            return hookToast(toast);
        }
        return true;
    }

    private static boolean hookToast(final Toast toast) {
        if (toast != null && toastTnField != null && toastHandlerField != null) {
            try {
                // Reads the toast's TN object, then installs a SafeHandler that wraps its current
                // handler.
                Object tn = toastTnField.get(toast);
                Handler currentHandler = (Handler) toastHandlerField.get(tn);
                toastHandlerField.set(tn, new SafeHandler(currentHandler));
                return true;
            } catch (Throwable t) {
            }
        }
        return false;
    }

    public static void showCenterToast(String message) {
        showToast(message, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public static void showToastRes(int resId) {
        if (GlobalConfig.getContext() == null) {
            return;
        }
        // showToastRes shows a long toast and showToastResShort a short one. Neither sets gravity,
        // so the platform's default position is used.
        showLongToast(GlobalConfig.getContext().getString(resId));
    }

    public static void showToastResShort(int resId) {
        if (GlobalConfig.getContext() == null) {
            return;
        }
        showShortToast(GlobalConfig.getContext().getString(resId));
    }

    public static void showLongToast(String message) {
        showToastWithDuration(message, Toast.LENGTH_LONG);
    }

    public static void showShortToast(String message) {
        showToastWithDuration(message, Toast.LENGTH_SHORT);
    }

    private static void showToastWithDuration(final String message, final int duration) {
        if (TextUtils.isEmpty(message) || GlobalConfig.getContext() == null) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = Toast.makeText(GlobalConfig.getContext(), message, duration);
                    if (canShow(toast)) {
                        toast.show();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    private static class SafeHandler extends Handler {

        /**
         * The original TN handler, to which message handling is delegated.
         */
        private Handler target;

        /**
         * The implicit Handler() super-constructor binds this wrapper to the looper of the thread
         * that creates it.
         */
        private SafeHandler(Handler currentHandler) {
            target = currentHandler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage routes to the message's callback or to handleMessage, which
            // forwards to target. Any Throwable from that is discarded rather than propagating out
            // of the looper.
            try {
                super.dispatchMessage(msg);
            } catch (Throwable t) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            target.handleMessage(msg);
        }
    }
}
