/*
 * Attaches an InputMethodLeakFix.FocusWatcher to each newly created activity of the BaseActivity
 * type, registering it for global focus changes on the window's root view. The reflective lock
 * field, served-view field and finish method held here are passed unchanged to every watcher,
 * which uses them to inspect and act on the input method manager.
 */
package com.app.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.zenretec.ui.base.activity.BaseActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class ActivityCallbacks extends ActivityCallbacksAdapter {

    final InputMethodManager inputMethodManager;
    final Field lockField;
    final Field servedViewField;
    final Method finishMethod;

    ActivityCallbacks(InputMethodManager inputMethodManager, Field lockField, Field servedViewField, Method finishMethod) {
        this.inputMethodManager = inputMethodManager;
        this.lockField = lockField;
        this.servedViewField = servedViewField;
        this.finishMethod = finishMethod;
    }

    @Override public void onActivityCreated(Activity activity, Bundle bundle) {
        if (activity instanceof BaseActivity){
            InputMethodLeakFix.FocusWatcher focusWatcher = new InputMethodLeakFix.FocusWatcher(inputMethodManager,
                    lockField, servedViewField, finishMethod);
            try {
                Window window = activity.getWindow();
                // Only a window whose decor view already exists is hooked, because peekDecorView
                // does not create one; an activity with no decor view yet gets no watcher.
                if (window.peekDecorView() != null) {
                    window.getDecorView().getRootView().getViewTreeObserver().addOnGlobalFocusChangeListener(focusWatcher);
                }
            } catch (Throwable t) {
                Logger.logException("IMMLeaks", t);
            }
        }
    }
}
