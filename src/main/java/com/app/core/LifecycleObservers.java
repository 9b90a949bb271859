/*
 * Static methods, one per lifecycle callback, each taking a DefaultLifecycleObserver and a
 * LifecycleOwner. Every method body is empty, so each call returns at once without touching target
 * or owner.
 */
package com.app.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleObservers {

    public static void bindOnCreate(DefaultLifecycleObserver target, @NonNull LifecycleOwner owner) {
    }

    public static void bindOnStart(DefaultLifecycleObserver target, @NonNull LifecycleOwner owner) {
    }

    public static void bindOnResume(DefaultLifecycleObserver target, @NonNull LifecycleOwner owner) {
    }

    public static void bindOnPause(DefaultLifecycleObserver target, @NonNull LifecycleOwner owner) {
    }

    public static void bindOnStop(DefaultLifecycleObserver target, @NonNull LifecycleOwner owner) {
    }

    public static void bindOnDestroy(DefaultLifecycleObserver target, @NonNull LifecycleOwner owner) {
    }
}
