/*
 * Wraps an OnLimitClickListener and forwards a click only when more than 800 ms have passed since
 * the last forwarded click.
 */
package com.app.core;

import android.view.View;

import com.galdetix.permissionsdk.listener.OnLimitClickListener;

/**
 * 防抖点击监听器
 * <p>
 * 防止用户短时间内重复点击同一个控件。
 * 
 * 工作原理：
 * - 记录上次生效点击的时间戳
 * - 如果两次点击间隔不超过防抖时间（800ms）
 * - 则忽略后续的点击事件
 */
public class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0L;

    private OnLimitClickListener listener;

    public static final int DEBOUNCE_INTERVAL_MS = 800;

    public DebouncedClickListener(OnLimitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The test is strictly greater than, so a click at exactly 800 ms is dropped. Dropped
        // clicks do not move lastClickTime, so taps every 500 ms are forwarded at 0, 1000, 2000.
        if (currentTime - lastClickTime > DEBOUNCE_INTERVAL_MS) {
            lastClickTime = currentTime;
            if (listener != null){
                listener.onClick(v);
            }
        }
    }
}
