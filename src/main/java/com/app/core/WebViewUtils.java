/*
 * Static helpers for Android WebViews. One reaches through private WebView internals by reflection
 * to switch off their accessibility manager. The rest set cookie, mixed-content, file-access,
 * smooth-transition and plugin options or run JavaScript, each gated on an SDK range read from
 * RomDetector2 or Build.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WebViewUtils {

    /**
     * 通过反射关闭 WebView 内部的 accessibility 状态
     */
    public static void disableWebViewAccessibility(@NonNull final WebView webView) {
        try {
            // Walks WebView, then its provider, mAwContents and mContentViewCore by reflection.
            // Any missing method or field throws, and the catch below swallows it, so on builds
            // without these members nothing happens.
            Method getWebViewProvider = WebView.class.getMethod("getWebViewProvider");
            Object webViewProvider = getWebViewProvider.invoke(webView);
            Field mAwContents = webViewProvider.getClass().getDeclaredField("mAwContents");
            mAwContents.setAccessible(true);
            Object awContents = mAwContents.get(webViewProvider);
            Field mContentViewCore = awContents.getClass().getDeclaredField("mContentViewCore");
            mContentViewCore.setAccessible(true);
            Object contentViewCore = mContentViewCore.get(awContents);
            disableAccessibilityState(contentViewCore);
        } catch (Exception e) {
            // 反射失败时忽略
        }
    }

    private static void disableAccessibilityState(@NonNull Object contentViewCore) throws Exception {
        Field mAccessibilityManager = contentViewCore.getClass().getDeclaredField("mAccessibilityManager");
        // The field's accessible flag is saved and restored right after the read, so it ends up as
        // it was.
        boolean accessibleManager = mAccessibilityManager.isAccessible();
        mAccessibilityManager.setAccessible(true);
        Object accessibilityManager = mAccessibilityManager.get(contentViewCore);
        mAccessibilityManager.setAccessible(accessibleManager);
        try {
            Method setAccessibilityState = accessibilityManager.getClass().getDeclaredMethod("setAccessibilityState", boolean.class);
            boolean accessibleSetState = mAccessibilityManager.isAccessible();
            setAccessibilityState.setAccessible(true);
            // The state is changed only when RomDetector2.isSdkAbove(22) returns false.
            if (!RomDetector2.isSdkAbove(22)) {
                setAccessibilityState.invoke(accessibilityManager, false);
            }
            setAccessibilityState.setAccessible(accessibleSetState);
        } catch (Exception e) {
            // Fallback when setAccessibilityState can't be found or called: write false straight
            // into the manager's mIsEnabled field, under the same SDK condition.
            Field setAccessibilityManagerMIsEnabled = accessibilityManager.getClass().getDeclaredField("mIsEnabled");
            boolean accessibleSetAccessibilityManagerMIsEnabled = setAccessibilityManagerMIsEnabled.isAccessible();
            setAccessibilityManagerMIsEnabled.setAccessible(true);
            if (!RomDetector2.isSdkAbove(22)) {
                setAccessibilityManagerMIsEnabled.set(accessibilityManager, false);
            }
            setAccessibilityManagerMIsEnabled.setAccessible(accessibleSetAccessibilityManagerMIsEnabled);
        }
    }

    public static void init(Context c) {
    }

    /**
     * 执行js
     *
     * @param webView
     * @param script
     */
    public static void evaluateScript(WebView webView, String script) {
        // API 24 and up use evaluateJavascript with no result callback. Older versions pass the
        // string to loadUrl, which treats it as a URL, so there it must be written as a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl(script);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void allowMixedContent(WebSettings settings) {
        // Null settings are skipped, as are SDK levels below 21.
        if (RomDetector2.getSdkInt() >= 21 && settings != null) {
            // 开启混合模式,https和http都加载
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void enableCookies(@NonNull WebView webView) {
        // 允许Cookie
        CookieManager.getInstance().setAcceptCookie(true);
        // Accepting cookies is a global setting applied on every version; third-party cookies are
        // set per WebView and only from API 21.
        if (RomDetector2.getSdkInt() >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void disableUniversalFileAccess(WebSettings settings) {
        // Both file-URL restrictions apply only from SDK 16 and with non-null settings.
        if (RomDetector2.getSdkInt() >= 16 && settings != null) {
            // 禁止file协议页面访问任意来源
            settings.setAllowUniversalAccessFromFileURLs(false);
            // 禁止file协议页面访问其他file资源
            settings.setAllowFileAccessFromFileURLs(false);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void enableSmoothTransition(WebSettings settings) {
        // SDK 12 to 17 inclusive; outside that range, or with null settings, nothing is set.
        if (RomDetector2.getSdkInt() > 11 && RomDetector2.getSdkInt() <= 17) {
            if (settings != null) {
                // 启用平滑过渡
                settings.setEnableSmoothTransition(true);
            }
        }
    }

    public static void enablePluginState(WebSettings settings) {
        if (settings == null) {
            return;
        }
        // Plugins are turned on only for SDK 8 through 18 inclusive; null settings return earlier.
        if (RomDetector2.getSdkInt() >= 8 && RomDetector2.getSdkInt() <= 18) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }
    }
}
