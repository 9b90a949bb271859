/*
 * Returns the Lifecycle of a LifecycleRegistryOwner through its getLifecycle method.
 */
package com.app.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistryOwner;

public final class LifecycleUtils {

    @NonNull
    public static Lifecycle getLifecycleOf(LifecycleRegistryOwner owner) {
        return owner.getLifecycle();
    }

}
