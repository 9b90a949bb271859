package com.app.core;

import android.content.Context;

import com.galdetix.epermission.callback.PermissionExecutor;

import java.util.List;

public abstract class PermissionCallback {

    /**
     * 已授权
     *
     * @param granted 已授权的权限
     */
    public abstract void onPermissionsGranted(List<String> granted);

    /**
     * 拒绝授权
     * @param denied    被拒绝授权的权限
     * @param nonShowRationale 不再询问的权限
     */
    public abstract void onPermissionsDenied(List<String> denied, List<String> nonShowRationale);

    /**
     * 授权提示，默认返回 false
     * @param denied   被拒绝授权的权限
     * @param executor 权限执行器
     */
    public boolean onShowRationale(Context context, List<String> denied, PermissionExecutor executor) {
        return false;
    }
}
