/*
 * Stand-in for the android-startup library (com.rousetime.android_startup), which no registry serves:
 * a startup task as the project's tasks (com.zenretec.startup) implement it. StartupManager runs them.
 */
package com.rousetime.android_startup;

import android.content.Context;

import java.util.List;

public abstract class AndroidStartup<T> {

    /** Whether create() runs on the main thread; otherwise on a background thread. */
    public abstract boolean callCreateOnMainThread();

    /** Whether StartupManager.await() waits for this task. */
    public abstract boolean waitOnMainThread();

    /** Class names of the tasks that must finish before this one starts; null or empty for none. */
    public List<String> dependenciesByName() {
        return null;
    }

    public abstract T create(Context context);
}
