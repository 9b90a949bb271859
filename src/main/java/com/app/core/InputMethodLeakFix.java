/*
 * Tracks the view the input method manager serves and, once that view is no longer in a visible
 * window, either moves focus to the activity's window or finishes the manager's input.
 * FocusWatcher follows focus changes, listens for the focused view to detach, and then runs a
 * single check on the next idle pass of the current thread's message queue. That check reads the
 * manager's lock and served view through reflected fields and calls a reflected finish method, all
 * supplied by whoever builds the watcher.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import hugo.weaving.DebugLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InputMethodLeakFix {
    private static final String TAG = "IMMLeaks";

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @DebugLog
    public static void install(Application application) {
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    static class FocusWatcher implements MessageQueue.IdleHandler, View.OnAttachStateChangeListener,
            ViewTreeObserver.OnGlobalFocusChangeListener {
        private final InputMethodManager inputMethodManager;
        private final Field lockField;
        private final Field servedViewField;
        private final Method finishInputLockedMethod;

        FocusWatcher(InputMethodManager inputMethodManager, Field lockField, Field servedViewField, Method finishInputLockedMethod) {
            this.inputMethodManager = inputMethodManager;
            this.lockField = lockField;
            this.servedViewField = servedViewField;
            this.finishInputLockedMethod = finishInputLockedMethod;
        }

        @Override
        public boolean queueIdle() {
            checkFocusedView();
            return false; // one shot listener, remove.
        }



        private void checkFocusedView() {
            try {
                Object lock = lockField.get(inputMethodManager);
                if (lock == null) {
                    return;
                }
                // The served view is read while holding the input method manager's own lock.
                synchronized (lock) {
                    View servedView = (View) servedViewField.get(inputMethodManager);
                    if (servedView != null) {
                        // A window visibility of GONE is taken as detached, while VISIBLE and
                        // INVISIBLE both count as attached.
                        boolean servedViewAttached = servedView.getWindowVisibility() != View.GONE;
                        if (servedViewAttached) {
                            // Still attached: listen again so a later detach is noticed.
                            servedView.removeOnAttachStateChangeListener(this);
                            servedView.addOnAttachStateChangeListener(this);
                        } else {
                            // findActivity unwraps the view's context; when no activity or window
                            // is found there is nothing to refocus, so the input is finished
                            // outright.
                            Activity activity = findActivity(servedView.getContext());
                            if (activity != null && activity.getWindow() != null) {
                                View decorView = activity.getWindow().peekDecorView();
                                boolean windowAttached = decorView.getWindowVisibility() != View.GONE;
                                if (!windowAttached) {
                                    // The activity's own window is gone too, so refocusing cannot
                                    // help and the manager's input is finished instead.
                                    finishInputLockedMethod.invoke(inputMethodManager);
                                } else {
                                    // Move focus to the activity's window so the detached view is released.
                                    decorView.requestFocusFromTouch();
                                }
                            } else {
                                finishInputLockedMethod.invoke(inputMethodManager);
                            }
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                Logger.log(TAG, "Unexpected reflection exception", e);
            } catch (InvocationTargetException e) {
                Logger.log(TAG, "Unexpected reflection exception", e);
            }
        }

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // A null new focus leaves the current attach listener and any pending idle check in
            // place.
            if (newFocus == null) return;

            // The newly focused view is checked once it gets detached.
            if (oldFocus != null) {
                oldFocus.removeOnAttachStateChangeListener(this);
            }
            // Dropping a queued idle check means a view that has just lost focus is not checked
            // later.
            Looper.myQueue().removeIdleHandler(this);
            newFocus.addOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Removing the listener first makes each detach trigger at most one check;
            // checkFocusedView adds it back if the served view is still attached.
            v.removeOnAttachStateChangeListener(this);
            // Any pending check is replaced by a single new one on the next idle state.
            Looper.myQueue().removeIdleHandler(this);
            Looper.myQueue().addIdleHandler(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {

        }

        /**
         * Walks the ContextWrapper base chain until it meets an Activity, returning null on
         * reaching the Application, a context that is not a wrapper, or a wrapper whose base is
         * itself, which would otherwise loop forever.
         */
        private Activity findActivity(Context context) {
            while (!(context instanceof Application)) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                if (!(context instanceof ContextWrapper)) {
                    return null;
                }
                Context bastContext = ((ContextWrapper) context).getBaseContext();
                if (bastContext == context){
                    return null;
                }
                context = bastContext;
            }
            return null;
        }
    }

}
