/*
 * Clickable text span that tints its text with a fixed color. On click, it calls the one callback
 * method that its type constant selects, ignoring repeat clicks within 800 ms.
 */
package com.app.core;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;

/**
 * 隐私相关链接点击处理
 */
public class PrivacyClickableSpan extends ClickableSpan {
    public static final int TYPE_PRIVACY_POLICY = 0;
    public static final int TYPE_USER_PROTOCOL = 1;
    public static final int TYPE_TEENAGER_PROTOCOL = 2;
    public static final int TYPE_PRIVACY_SUMMARY = 3;

    private InnerPrivacyCallback callback;
    private int type;
    private int color;
    /**
     * Starts at 0, so the first click is always far enough from it to pass the repeat check.
     */
    private long lastClickTime = 0;

    public PrivacyClickableSpan(int type, int color, InnerPrivacyCallback callback) {
        this.type = type;
        this.color = color;
        this.callback = callback;
    }

    @Override
    public void onClick(@NonNull View widget) {
        long now = System.currentTimeMillis();
        // 忽略 800ms 内的重复点击
        if (now - lastClickTime < 800) {
            return;
        }
        // Only accepted clicks move the window: taps at 0, 300, 600 and 900 ms fire at 0 and at
        // 900.
        lastClickTime = now;
        // A type outside the four constants, or a null callback, does nothing, yet the click still
        // counts toward the repeat window.
        if (type == TYPE_PRIVACY_POLICY) {
            if (callback != null) {
                callback.onPrivacyPolicyClick();
            }
        } else if (type == TYPE_USER_PROTOCOL) {
            if (callback != null) {
                callback.onUserProtocolClick();
            }
        } else if (type == TYPE_TEENAGER_PROTOCOL) {
            if (callback != null) {
                callback.onTeenagerProtocolClick();
            }
        } else if (type == TYPE_PRIVACY_SUMMARY) {
            if (callback != null) {
                callback.onPrivacySummaryClick();
            }
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Overrides without calling the super method, so the default link color and underline are
        // not applied; only this color is set.
        ds.setColor(color);
    }
}
