/*
 * Hosts a WebView with a thin progress bar above it and an error view with a retry button, and
 * passes WebView callbacks on to an OnPageLoadListener. The constructors build the WebView, then
 * the bar, then install settings and both clients, then create the LoadHelper. A page start resets
 * progress and starts a ProgressHandler loop that every 20 ms moves a displayed value (0–1000)
 * toward the WebView's real progress scaled by ten. Reaching the end posts a finish message that
 * stops the loop. Load errors show the error view, which a later page finish removes once a retry
 * has been started from it.
 */
package com.zenretec.library.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;

import com.app.core.DisplayUtils;
import com.app.core.GlobalConfig;
import com.app.core.LoadHelper;
import com.app.core.Logger;
import com.app.core.NetworkUtil;
import com.app.core.WebSettingsHelper;
import com.zenretec.library.R;
import com.zenretec.library.ui.listener.OnPageLoadListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class WebLayout extends FrameLayout {
    /**
     * Scale of the bar; WebView reports 0–100, which syncProgress multiplies by ten, so the
     * animation can move in steps finer than one percent.
     */
    private static final int MAX_PROGRESS = 1000;
    private static final String TAG = "WebLayout";
    protected OnPageLoadListener pageLoadListener;
    public NumberProgressBar progressBar;
    protected WebView webView;
    protected View errorView;
    protected View retryButton;
    private ProgressHandler handler = new ProgressHandler(this);
    /**
     * Value shown on the bar, 0 to MAX_PROGRESS; moved by setViewProgress each tick and reset to 0
     * at page start and after a finish.
     */
    private int currentProgress;
    /**
     * Real WebView progress times ten, refreshed by syncProgress; handlePageFinished forces it to
     * MAX_PROGRESS.
     */
    private int targetProgress;
    /**
     * Per-tick increment; set to 5 at page start and rescaled on each tick, never below 5 when
     * recomputed.
     */
    private int progressStep;
    private boolean progressEnabled = true;
    /**
     * Growth factor for progressStep: 0.8 after syncProgress had a WebView, 0.9 after it got null.
     */
    private float progressFactor = .9f;
    /**
     * Lets setWebViewProgress call setVisibility only when the bar's shown state actually changes.
     */
    private boolean progressVisible;
    /**
     * Body resent by retry through postUrl; when null, retry uses loadUrl.
     */
    private byte[] postData;
    private FullScreenListener fullScreenListener;
    private LoadHelper loadHelper;

    public WebLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public WebLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @NonNull
    private View.OnClickListener createRetryClickListener(String finalUrl) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(GlobalConfig.getContext())) {
                    Toast.makeText(GlobalConfig.getContext(), "网络异常,请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (webView != null && !TextUtils.isEmpty(finalUrl)) {
                    if (postData != null) {
                        webView.postUrl(finalUrl, postData);
                    } else {
                        webView.loadUrl(finalUrl);
                    }
                    errorView.setClickable(false);
                    retryButton.setClickable(false);
                }
            }
        };
    }

    /**
     * Order matters: setupWebChromeClient returns early without a WebView, so createWebView must
     * run first, and the bar is added after the WebView so it is drawn over the page.
     */
    private void init(Context context) {
        createWebView(context);
        createProgressBar(context);
        setupWebChromeClient();
        createLoadHelper();
    }

    /**
     * setOnPageLoadListener also forwards to loadHelper, so a listener set after construction
     * still reaches it.
     */
    private void createLoadHelper() {
        loadHelper = new LoadHelper();
        if (pageLoadListener != null) {
            loadHelper.setListener(pageLoadListener);
        }
    }

    private void setupWebChromeClient() {
        if (webView == null) return;
        WebSettingsHelper.applySettings(webView);
        setupWebViewClient();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                if (view.getContext() instanceof Activity) {
                    WebView newWebView = new WebView(view.getContext());
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                } else {
                    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(origin + " 请求获取您的位置信息");
                builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                        dialog.dismiss();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                });
                builder.create().show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onHideCustomView() {
                if (fullScreenListener != null) {
                    fullScreenListener.hideCustomView();
                }
                super.onHideCustomView();
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("alert");
                builder.setMessage(message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                result.confirm();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.debug(TAG, "onReceivedTitle : " + title);
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (fullScreenListener != null) {
                    fullScreenListener.showCustomView(view, callback);
                }
                super.onShowCustomView(view, callback);
            }

        });

    }


    /**
     * One animation tick, run by ProgressHandler every 20 ms. The step is rescaled by the
     * remaining gap plus progressFactor. With step 5, target 500, current 0 and factor 0.8, it
     * becomes max(5×1.3, 5) = 6. So the step grows while the gap is over a fifth of the bar and
     * shrinks toward 5 near the target. Below 990 the full step is taken even past the real
     * progress.
     */
    private void setViewProgress(WebView view) {
        float viewProgress = ((float) (targetProgress - currentProgress) / (float) MAX_PROGRESS);
        progressStep = (int) Math.max(progressStep * (viewProgress + progressFactor), 5);
        // Near the end (990): if the step would overshoot an unfinished target, move only half a
        // step, and only while that stays under 990, then shrink the step by a fifth. For example,
        // current 980, step 10, target 950 gives 985 and a step of 8. Once the target is 1000, or
        // the step does not overshoot it, the full step is taken.
        if (currentProgress + progressStep >= (int) (MAX_PROGRESS * 0.99f)) {
            if (currentProgress + progressStep > targetProgress && targetProgress < MAX_PROGRESS) {
                if (currentProgress + progressStep / 2 < (int) (MAX_PROGRESS * 0.99f)) {
                    currentProgress = currentProgress + progressStep / 2;
                    progressStep = (int) (progressStep * 0.8);
                }
            } else {
                currentProgress = currentProgress + progressStep;
            }
        } else {
            currentProgress = currentProgress + progressStep;
        }
        // A full step can pass 1000 once the target is complete; clamp to the bar's max.
        if (currentProgress > MAX_PROGRESS) {
            currentProgress = MAX_PROGRESS;
        }
        // Refreshes targetProgress from the WebView and pushes currentProgress to the bar; at 1000
        // this hides the bar and posts a finish.
        syncProgress(view);
        // Finishes once the bar is at 990 or more and the target is 990 or more, or 0. Both values
        // are reset here, so when the finish message is handled, handlePageFinished sees current 0
        // and leaves the bar at 0 and hidden.
        if ((targetProgress == 2 * MAX_PROGRESS || targetProgress >= (int) (0.99f * MAX_PROGRESS) || targetProgress == 0) && currentProgress >= (int) (0.99f * MAX_PROGRESS)) {
            handler.postFinish();
            currentProgress = 0;
            targetProgress = 0;
            progressBar.setVisibility(INVISIBLE);
        }
    }

    /**
     * The error layout is inflated once and inserted at index childCount−1, just below the last
     * child added (the progress bar), so it covers the page but not the bar. Its listeners capture
     * the URL of the first failure. Later calls only make the existing view clickable again, which
     * also keeps onPageFinished from removing it.
     */
    protected void showErrorView(String finalUrl) {
        if (null == errorView) {
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_webview_error, this, false);
            addView(errorView, getChildCount() - 1);
            retryButton = errorView.findViewById(R.id.btn_retry);
            errorView.setOnClickListener(createRetryClickListener(finalUrl));
            retryButton.setOnClickListener(createRetryClickListener(finalUrl));
        } else {
            retryButton.setClickable(true);
            errorView.setClickable(true);
        }
    }

    /**
     * True if at least one activity can handle the intent; a NullPointerException, such as one
     * from a null context, counts as unresolvable.
     */
    public boolean isIntentResolvable(Context context, Intent intent) {
        try {
            return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Back history is judged by loadHelper, not read from the WebView directly.
     */
    public boolean canGoBack() {
        return webView != null && loadHelper.canGoBack(webView);
    }

    /**
     * Clearing progressEnabled makes handlePageStarted skip the tick loop and setWebViewProgress
     * ignore all updates; nothing in this class sets it back to true.
     */
    public void disableProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        progressEnabled = false;
    }

    /**
     * A 2 dp bar spanning the width, scaled to MAX_PROGRESS, with a transparent unreached track.
     */
    protected void createProgressBar(Context context) {
        if (context == null) return;
        progressBar = new NumberProgressBar(context);
        progressBar.setMax(MAX_PROGRESS);
        progressBar.setProgressTextVisibility(1);
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.progress_bar_transparent2, null);
        progressBar.setGradientDrawable(drawable);
        progressBar.setUnreachedBarColor(Color.TRANSPARENT);
        addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(2.0F)));
    }

    /**
     * Any failure while constructing the WebView is printed and leaves webView null; the methods
     * that use it check for null first, and isWebViewReleased then reports true.
     */
    protected void createWebView(Context context) {
        try {
            webView = new WebView(context);
            addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isWebViewReleased() {
        return webView == null;
    }

    /**
     * Page start and finish drive the progress bar and loadHelper, load errors show the error
     * view, and navigations are split into http(s) loads and external intent URIs.
     */
    protected void setupWebViewClient() {
        if (webView == null) {
            return;
        }
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.debug(TAG, "onPageFinished");
                handlePageFinished(url);
                super.onPageFinished(view, url);
                // A non-clickable error view means a retry was started from it, so the finished
                // load removes it. A clickable one (no retry yet, or a new error since) stays.
                if (errorView != null && !errorView.isClickable()) {
                    removeView(errorView);
                    errorView = null;
                    retryButton = null;
                }
                if (pageLoadListener != null) {
                    pageLoadListener.onPageFinished(url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                handlePageStarted(view, url);
                Logger.debug(TAG, "onPageStarted : " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.debug(TAG, "failingUrl:" + failingUrl);
                WebLayout.this.showErrorView(failingUrl);
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedError();
                }
            }

            @TargetApi(23)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP status errors are only reported to the listener; they do not show the error
                // view.
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedHttpError(view, request, errorResponse);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based variant funnels into the string variant so both share one set
                // of rules; a request without a URL is left to WebView.
                if (request != null && request.getUrl() != null) {
                    return this.shouldOverrideUrlLoading(view, request.getUrl().toString());
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isHttpUrl(url)) {
                    if (pageLoadListener != null) {
                        Map<String, String> headerMap = pageLoadListener.getHeaderMap(url);
                        if (headerMap != null && !headerMap.isEmpty()) {
                            view.loadUrl(url, headerMap);
                            return true;
                        }
                    }
                    return false;
                } else {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // BROWSABLE limits resolution to activities that accept links opened from
                        // a browser.
                        intent.addCategory("android.intent.category.BROWSABLE");
                        // Only resolvable intents that the listener whitelists are launched. An
                        // unresolvable one is reported as an app not installed. A resolvable one
                        // outside the whitelist is dropped silently.
                        if (isIntentResolvable(GlobalConfig.getContext(), intent)) {
                            // 判断是否是免拦截白名单
                            if (pageLoadListener != null && pageLoadListener.isDeeplinkWhite(intent)) {
                                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity
                                // from a non-Activity context.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                GlobalConfig.getContext().startActivity(intent);
                                pageLoadListener.onPageDeepLinkJump(url);
                            }
                        } else {
                            if (pageLoadListener != null) {
                                pageLoadListener.onDeepLinkAppUninstall(url);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                    return true;
                }
            }
        };

        webView.setWebViewClient(webViewClient);

    }

    /**
     * Case-sensitive prefix check; null and every other scheme count as non-http.
     */
    public boolean isHttpUrl(String url) {
        return (url != null && (url.startsWith("http:") || url.startsWith("https:")));
    }

    /**
     * Detaches the view before destroy(), then nulls webView so isWebViewReleased turns true and
     * ProgressHandler drops queued messages.
     */
    public void destroyWebView() {
        if (webView != null) {
            try {
                removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * resumeTimers resumes JavaScript timers for every WebView in the process, not only this one;
     * pauseWebView does not pause them.
     */
    public void resumeWebView() {
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    public void pauseWebView() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Forces the target to complete and re-applies the current value: the bar hides when current
     * is 0, hides and posts another finish at 1000, and otherwise shows at that value. Runs both
     * from WebViewClient.onPageFinished and from the handler's finish message.
     */
    public void handlePageFinished(String url) {
        targetProgress = MAX_PROGRESS;
        setWebViewProgress(currentProgress);
        loadHelper.onPageFinished(url);
    }

    /**
     * With progress enabled, resets the animation to 0 with a step of 5, starts the handler tick
     * loop and reads the WebView's initial progress. loadHelper and the listener are told in
     * either case.
     */
    public void handlePageStarted(WebView view, String url) {
        if (progressEnabled) {
            if (progressBar != null && progressBar.getVisibility() != VISIBLE) {
                progressBar.setVisibility(VISIBLE);
            }
            currentProgress = 0;
            targetProgress = 0;
            progressStep = 5;
            handler.postProgressUpdate(view);
            syncProgress(view);
        }
        loadHelper.onPageStarted();
        if (pageLoadListener != null) {
            pageLoadListener.onPageStarted(url);
        }
    }

    /**
     * With a view, also sets progressFactor to 0.8 and pushes currentProgress to the bar. A null
     * view only sets the factor to 0.9 and leaves the target as it was.
     */
    public void syncProgress(WebView view) {
        if (view != null) {
            // WebView的进度为0-100，放大到0-1000
            targetProgress = 10 * view.getProgress();
            progressFactor = 0.8f;
            setWebViewProgress(currentProgress);
        } else {
            progressFactor = 0.9f;
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    public void setOnPageLoadListener(OnPageLoadListener listener) {
        this.pageLoadListener = listener;
        loadHelper.setListener(listener);
    }

    public void setPostData(byte[] postData) {
        this.postData = postData;
    }

    /**
     * Values strictly between 0 and 1000 show the bar at that value. 0 or less resets and hides
     * it. 1000 or more fills it, posts a finish message and hides it. Ignored with no bar or with
     * progress disabled.
     */
    public void setWebViewProgress(int progress) {
        if (progressBar != null && progressEnabled) {
            if (progress > 0 && progress < MAX_PROGRESS) {
                if (!progressVisible) {
                    progressVisible = true;
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(progress);
            } else {
                if (progress <= 0) {
                    progressBar.setProgress(0);
                } else if (progress >= MAX_PROGRESS) {
                    progressBar.setProgress(MAX_PROGRESS);
                    handler.postFinish();
                }
                progressBar.setVisibility(INVISIBLE);
                progressVisible = false;
            }
        }
    }

    /**
     * Runs the progress animation on the main thread. It reaches the layout only through a
     * WeakReference, so queued messages do not keep it alive. Every message is dropped once the
     * layout is collected or its WebView destroyed, which also ends the tick loop.
     */
    public static class ProgressHandler extends Handler {
        private long updateDelay = 20;
        private WeakReference<WebLayout> webLayoutRef;

        public ProgressHandler(WebLayout webLayout) {
            super(Looper.getMainLooper());
            webLayoutRef = new WeakReference<>(webLayout);
        }

        /**
         * what 1 starts the tick loop; the WebView travels in obj so each tick can read its
         * progress.
         */
        public void postProgressUpdate(WebView view) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = view;
            this.sendMessage(message);
        }

        /**
         * what 2 ends the loop and runs handlePageFinished.
         */
        public void postFinish() {
            Message msg = Message.obtain();
            msg.what = 2;
            this.sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            WebLayout webLayout = webLayoutRef.get();
            if (webLayout == null || webLayout.isWebViewReleased()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    WebView wv = (WebView) msg.obj;
                    webLayout.setViewProgress(wv);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = msg.obj;
                    // Clearing pending ticks before reposting leaves a single tick queued, even
                    // when several page starts each posted one.
                    this.removeMessages(1);
                    this.sendMessageDelayed(message, updateDelay);
                    break;
                case 2:
                    this.removeMessages(1);
                    // getWebView is non-null here because released layouts returned early above.
                    webLayout.handlePageFinished(webLayout.getWebView().getUrl());
                    break;
            }
        }
    }
}
