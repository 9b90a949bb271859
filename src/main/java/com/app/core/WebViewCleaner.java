/*
 * Tears down and configures WebViews, reaching private objects inside the WebView provider through
 * reflection. destroyWebView blanks the page, turns JavaScript off, detaches and destroys the
 * view, and then nulls a password-handler instance held by the provider. configureWebView applies
 * fixed settings and tries to switch off the provider's accessibility manager before enabling
 * JavaScript and storage. The reflection helpers give up quietly at the first missing member,
 * printing traces only when DebugFlags.pendingFlag is set.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * webView 清理
 */

public class WebViewCleaner {

    /**
     * Cache for getDeviceFingerprint; being static, it is shared by every caller for the life of
     * the process.
     */
    private static String fingerprintCache;

    /**
     * Follows getWebViewProvider, then mAwContents, then mPwdHandler, and returns as soon as a
     * step fails or yields null. It then nulls the handler's mInstance, falling back to sInstance
     * if that fails. getDeclaredField sees only the exact runtime class, not its superclasses.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void clearPasswordHandlerLeak(@NonNull WebView webView) {
        Object sContents = null;
        try {
            Object awContents = WebView.class.getMethod("getWebViewProvider").invoke(webView);
            Field content = awContents.getClass().getDeclaredField("mAwContents");
            content.setAccessible(true);
            sContents = content.get(awContents);
        } catch (Throwable e) {
            if(DebugFlags.pendingFlag) e.printStackTrace();
        }

        if (sContents == null) {
            return;
        }

        Object pwdManager = null;
        try {
            Field pwdParent = sContents.getClass().getDeclaredField("mPwdHandler");
            pwdParent.setAccessible(true);
            pwdManager = pwdParent.get(sContents);

        } catch (Throwable e) {
            if(DebugFlags.pendingFlag) e.printStackTrace();
        }

        if (pwdManager == null) {
            return;
        }

        try {
            Field pwdField = pwdManager.getClass().getDeclaredField("mInstance");
            pwdField.setAccessible(true);
            pwdField.set(pwdManager, null);
        } catch (Throwable e) {
            if(DebugFlags.pendingFlag) e.printStackTrace();
            try {
                Field homeField = pwdManager.getClass().getDeclaredField("sInstance");
                homeField.setAccessible(true);
                homeField.set(pwdManager, null);
            } catch (Throwable ee) {
                if(DebugFlags.pendingFlag) ee.printStackTrace();
            }
        }
    }

    /**
     * The view leaves its parent before destroy(), and the reflective cleanup runs last. A
     * Throwable at any step skips all later steps and is printed regardless of DebugFlags.
     */
    public static void destroyWebView(WebView webView) {
        if(webView == null) return;
        try {
            //将WebView调转回空白页
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            //将WebView设置为不加载JS，可以彻底阻断JS的交互
            webView.getSettings().setJavaScriptEnabled(false);
            //将WebView的近场记录数据清空
            webView.clearHistory();

            webView.loadUrl("about:blank");

            webView.removeAllViews();

            ViewGroup viewGroup = (ViewGroup) webView.getParent();

            if(viewGroup != null) {
                viewGroup.removeView(webView);
            }

            webView.destroy();

            clearPasswordHandlerLeak(webView);

        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * First calls a private setAccessibilityState(false) on the manager, falling back to writing
     * false into mIsEnabled. Each field's original accessible flag is restored afterwards. A
     * failed first lookup or fallback throws to the caller, as does a null manager, through the
     * fallback's getClass call.
     */
    private static void disableAccessibilityState(@NonNull Object contentViewCore) throws Exception {
        if(contentViewCore == null)
            return;
        Field field = contentViewCore.getClass().getDeclaredField("mAccessibilityManager");
        boolean isAccessible = field.isAccessible();
        field.setAccessible(true);
        Object accessibilityManager = field.get(contentViewCore);
        field.setAccessible(isAccessible);

        try {
            Method method = accessibilityManager.getClass().getDeclaredMethod("setAccessibilityState", new Class[]{Boolean.TYPE});
            boolean methodAccessible = method.isAccessible();
            method.setAccessible(true);
            method.invoke(accessibilityManager, false);
            method.setAccessible(methodAccessible);
        } catch (Exception e) {
            Field enabledField = accessibilityManager.getClass().getDeclaredField("mIsEnabled");
            boolean enabledFieldAccessible = enabledField.isAccessible();
            enabledField.setAccessible(true);
            enabledField.setBoolean(accessibilityManager, false);
            enabledField.setAccessible(enabledFieldAccessible);
        }
    }


    /**
     * Built once through HashUtils from the app context, package name, channel and version code. A
     * null or empty result is rebuilt on the next call.
     */
    public static String getDeviceFingerprint() {
        if(TextUtils.isEmpty(fingerprintCache)) {
            fingerprintCache = HashUtils.buildUserAgentWithPackage(AppHolder.getContext(),AppHolder.getPackageName(),AppHolder.getChannel(),AppHolder.getVersionCode());
        }
        return fingerprintCache;
    }

    //通过反射取得 mContentViewCore，交给 disableAccessibilityState 处理
    private static void disableAccessibilityOnView(@NonNull WebView webView) {
        // Any Exception, including a missing field or a null link in the chain, is swallowed here,
        // so configureWebView carries on.
        try {
            Object awContents = WebView.class.getMethod("getWebViewProvider").invoke(webView);
            Field f = awContents.getClass().getDeclaredField("mAwContents");
            f.setAccessible(true);
            Object sContents = f.get(awContents);
            Field mContentViewCore = sContents.getClass().getDeclaredField("mContentViewCore");
            mContentViewCore.setAccessible(true);
            disableAccessibilityState(mContentViewCore.get(sContents));
        } catch (Exception e) {
            if(DebugFlags.pendingFlag) e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebView(WebView webView) {
        if(webView == null) return;
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);//support zoom function
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setLoadsImagesAutomatically(true);//automatically load images
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSaveFormData(true);//保存表单数据
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        disableAccessibilityOnView(webView);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //文件访问
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
}
