package com.app.core;

import android.content.Context;

import com.galdetix.epermission.callback.PermissionExecutor;

public abstract class PermissionRequest {

    public abstract void start();

    public abstract void stop();

    /**
     * The default returns false without touching the context or executor.
     */
    public boolean handleRequest(Context context, PermissionExecutor executor) {
        return false;
    }
}
