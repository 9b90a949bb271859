/*
 * Base for a permission request that is both a RequestListener and a PermissionExecutor: execute()
 * starts PermissionActivity with the stored context and this object, cancel() reports a denial,
 * and subclasses supply onGranted and onDenied.
 */
package com.app.core;

import android.content.Context;

import com.galdetix.epermission.PermissionActivity;
import com.galdetix.epermission.callback.PermissionExecutor;
import com.galdetix.epermission.callback.RequestListener;

/**
 * 权限请求基类，处理权限相关的回调与请求
 */
public abstract class BasePermissionRequest implements RequestListener, PermissionExecutor {
    public static final int REQUEST_CODE = 1;
    protected Context context;

    public BasePermissionRequest(Context context) {
        this.context = context;
    }

    /**
     * 权限被拒绝时的回调
     */
    public abstract void onDenied();

    /**
     * 权限被授予时的回调
     */
    public abstract void onGranted();

    @Override
    public void cancel() {
        // A cancelled request is reported exactly as a denial.
        onDenied();
    }

    /**
     * 执行权限请求
     */
    @Override
    public void execute() {
        PermissionActivity.start(context, this);
    }
}
