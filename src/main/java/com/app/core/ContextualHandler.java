package com.app.core;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the context exactly as given, and getContext returns that same reference. Subclasses
 * report through canHandle, act through handle or process, and can show UI through showOnActivity.
 */
public abstract class ContextualHandler<T> {
    protected Context context;

    /**
     * 构造函数
     * 
     * @param context 应用上下文
     */
    public ContextualHandler(Context context) {
        this.context = context;
    }

    /**
     * 处理请求
     * 
     * @param request 权限请求对象
     */
    public abstract void handle(PermissionRequest request);

    /**
     * 判断是否可以处理
     * 
     * @return 是否可以处理
     */
    public abstract boolean canHandle();

    /**
     * 处理请求并获取结果
     * 
     * @param request 权限请求对象
     * @return 处理结果
     */
    public abstract T process(PermissionRequest request);

    /**
     * 获取上下文
     * 
     * @return 应用上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * 在Activity上显示界面
     * 
     * @param activity Activity实例
     * @param flag 标志量
     */
    public abstract void showOnActivity(Activity activity, int flag);

}
