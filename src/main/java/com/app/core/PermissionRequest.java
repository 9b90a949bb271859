package com.app.core;

import android.content.Context;

import com.galdetix.epermission.callback.PermissionExecutor;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * framework is dereferenced in the constructor and must be non-null; its host goes to the base
 * request. The setters return this for chaining and store the given array itself.
 */
public abstract class PermissionRequest<T extends PermissionFramework> extends BasePermissionRequest {
    protected T framework;
    protected String[] permissions;
    protected PermissionCallback callback;

    public PermissionRequest(T framework) {
        super(framework.getHost());
        this.framework = framework;
    }

    public PermissionRequest setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Runs before the request starts; nothing by default.
     */
    public void prepare() {
    }

    /**
     * By default prepares, then goes on as if the way to the request were granted (onGranted).
     */
    public void start() {
        prepare();
        onGranted();
    }

    public void stop() {
    }

    /**
     * By default the request itself runs (execute).
     */
    @Override
    public void onGranted() {
        execute();
    }

    /**
     * By default every requested permission is reported denied, with an empty second list.
     */
    @Override
    public void onDenied() {
        if (callback != null && permissions != null) {
            callback.onPermissionsDenied(new ArrayList<>(Arrays.asList(permissions)), new ArrayList<String>());
        }
    }

    /**
     * The default returns false without touching the context or executor.
     */
    public boolean handleRequest(Context context, PermissionExecutor executor) {
        return false;
    }
}
