/*
 * Shows a web page inside a pull-to-refresh layout with an optional title bar and links it both
 * ways with the page's script. Arguments are read in onCreate, views and the single bridge handler
 * are built in onCreateView, and the URL is loaded in onViewCreated, so config and url are set
 * before any view code reads them. Calls into the page go through callJsMethod as a {method, data}
 * object; resume and pause, user-visible hints, hidden changes and sign-in events become
 * visibility, exposure or login notices to the page. Back presses are offered to the page first
 * when the controller says it intercepts them.
 */
package com.zenretec.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.github.lzyzsd.jsbridge2.CallBackFunction;
import com.google.gson.JsonObject;
import com.app.core.AppHolder;
import com.app.core.AppInfoCollector;
import com.app.core.CommonParamHelper;
import com.app.core.DeviceInfo3;
import com.app.core.DisplayUtils;
import com.app.core.JsonUtils;
import com.app.core.Logger;
import com.app.core.NetworkUtil;
import com.app.core.StatusBarUtils2;
import com.app.core.UrlUtils;
import com.app.core.AppContextHolder;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.listener.OnPageLoadListener;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.account.model.event.SignInResultEvent;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.widget.BridgeWebLayout;
import com.zenretec.ui.widget.TitleBarWithClose;
import com.zenretec.ui.widget.TwoBallHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class  BridgeWebFragment extends BaseFragment {

    private static final String TAG = "BridgeWebFragment";

	private View rootView;
	private TitleBarWithClose titleBar;
	private BridgeWebLayout webLayout;
	private MyBridgeWebView webView;
	private String url;
    private WebConfig config;
	private TwoBallHeader header;
	private Handler handler;
    private SmartRefreshLayout refreshLayout;
	/**
	 * Last value sent to the page by dispatchVisibility; onCreateView may also set it to
	 * IS_VISIBLE without telling the page.
	 */
	private int visibility;
	private BridgeFragmentController jsBridge;
	private static final String ARG_URL = "url";
	private static final String ARG_WEB_CONFIG = "param_web_config";
    /** 最短曝光上报的时间间隔 */
    private static final long MIN_EXPOSE_INTERVAL_MS = 500;
    /**
     * 0 means no exposure yet, so the first exposeIfNeeded always fires; loadUrl and pull refresh
     * also write it.
     */
    private long lastExposeTime = 0;


    /**
     * 返回静态参数
     */
    public static Map<String, String> buildJsParams() {
        // Starts from the shared base parameters, drops timestamp, adds the status bar height in
        // dp, and adds ticket and uid only when they are non-empty; initData appends the result to
        // the URL when config asks for it.
        Map<String, String> params = CommonParamHelper.getBaseParams();
        params.remove("timestamp");
        params.put("statusBarHeight", String.valueOf(DisplayUtils.pxToDp(AppHolder.getContext(),
                StatusBarUtils2.getStatusBarHeight())));
        String ticket = Account.getUserInfo("Ticket");
        if (!TextUtils.isEmpty(ticket)) {
            params.put("ticket", ticket);
        }
        String uid = DeviceInfo3.getUid();
        if(!TextUtils.isEmpty(uid)){
            params.put("uid", uid);
        }
        return params;
    }


    private boolean dispatchBackPressed(int eventSource) {
        // Returns true when the event is consumed: if the page intercepts back it is sent
        // jsx_backHandle with the source as "type", otherwise true only when the web layout
        // reports history to go back to. It is false when the fragment is not visible or has no
        // web view, which makes handleBackEvent finish the activity.
        if (isVisible() && webView != null) {
            if (jsBridge != null && jsBridge.isNeedIntercept()) {
                JsonObject object = new JsonObject();
                object.addProperty("type", eventSource);
                callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_BACK_HANDLE, object);
                return true;
            } else {
                if (!webLayout.canGoBack()) {
                    return false;
                }
                //浏览器框架会处理返回
                return true;
            }
        }
        return false;
    }

	private void setupWebView(){
		if (webView == null) {
            return;
        }

        //注入js
        jsBridge = new BridgeFragmentController(this);
        // Every page call arrives through this one handler name; the controller created just above
        // holds the back-intercept flag that dispatchBackPressed reads.
        webView.registerHandler(BridgeConstant.HANDLER_NAME, new BridgeResponse(new JsBridgeHandler(jsBridge, getActivity())));

        //屏蔽掉长按事件
        if(config == null || config.forbidSysLongClick){
            // With no config, or when forbidSysLongClick is set, a listener returning true
            // consumes each long press so the system menu never opens.
            webView.setLongClickable(true);
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }else{
            webView.setLongClickable(false);
        }

		webLayout.setOnPageLoadListener(new OnPageLoadListener() {
			@Override
			public void finishActivity() {
				Activity activity = getActivity();
				// Skips a host that is already destroyed or is a HomeTabActivity, so the layout's
				// close request never finishes such a host.
				if (activity != null && !activity.isDestroyed() && !(activity instanceof HomeTabActivity)) {
                    activity.finish();
                }
			}

			@Override
			public void onDeepLinkAppUninstall(String packageName) {

			}

			@Override
			public void onPageStarted(String url) {
				BridgeWebFragment.this.onPageStarted2();
			}

			@Override
			public void onPageFinished(String url) {
                onPageFinished2();
			}

			@Override
			public void onReceivedError() {
                BridgeWebFragment.this.onReceivedError2();
			}

			@Override
			public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest,
					WebResourceResponse webResourceResponse) {
			}

			@Override
			public boolean isDeeplinkWhite(Intent intent) {
				return true;
			}

			@Override
			public void onPageDeepLinkJump(String appPackage) {

			}

			@Override
			public Map<String, String> getHeaderMap(String loadingUrl) {
				return null;
			}

			@Override
			public void showCloseView() {
				if (titleBar != null) {
					titleBar.showCloseButton();
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Replaces the title only when autoTitle is on and the title differs, ignoring
				// scheme, from the page's original URL, so a URL reported as the title is not
				// shown.
				if (config != null && config.autoTitle && BridgeWebFragment.this.titleBar != null
						&& !TextUtils.isEmpty(title)) {
					String originUrl = view.getOriginalUrl();
					if (TextUtils.isEmpty(originUrl) || !UrlUtils.stripScheme(originUrl).equals(UrlUtils.stripScheme(title))) {
						BridgeWebFragment.this.titleBar.setTitle(title);
					}
				}
			}
		});
	}

    private Map<String, String> getHeaders(){
	    // A missing config gives null and loadUrl then loads without extra headers; otherwise
	    // config.header is parsed from JSON into a map.
	    if(config == null){
	        return null;
        }
	    return JsonUtils.fromJsonMap(config.header);
    }

	private void setupRefreshLayout() {
        // Refresh starts disabled; in the shown code only setRefreshEnabled turns it on.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnabled(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        // The header needs an attached activity as its context; without one header stays null and
        // setHeaderColor does nothing.
        if(getActivity() != null){
            header = new TwoBallHeader(getActivity());
            refreshLayout.setRefreshHeader(header);
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing the throttle lets the next exposeIfNeeded report at once after a
                // refresh.
                lastExposeTime = 0;
                onRefreshRequested();
            }
        });
    }

	protected void onRefreshRequested() {
        // Offline, the page is not told; the spinner is stopped right after either way, so the
        // refresh never waits for the page.
        if (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_INIT_PAGE_X, null);
            callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_ON_PULL_REFRESH, null);
        }
        stopRefresh();
    }

    protected void onPageFinished2() {
    }

    protected void onReceivedError2() {
    }

    protected void onPageStarted2() {
    }

    protected void exposeIfNeeded() {
        // Throttles exposure to once per 500 ms, and abs keeps it working if the clock moves back.
        // Example: with lastExposeTime at 1000, a call at 1300 is dropped (300 is not over 500)
        // and one at 1600 fires and stores 1600.
        if(Math.abs(System.currentTimeMillis()  - lastExposeTime) > MIN_EXPOSE_INTERVAL_MS){
            callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_INIT_PAGE_X, null);
            callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_ON_PAGE_EXPOSED, null);
            this.lastExposeTime = System.currentTimeMillis();
        }
    }


    public int getVisibility(){
        return visibility;
    }

	/**
	 * No-op until views exist. The method name is both the handler called and the "method" member,
	 * the payload goes under "data" only when given, and the page's reply is only logged.
	 */
	public void callJsMethod(String method, JsonObject jsonObject) {
        if (webView == null) {
            return;
        }

        JsonObject object = new JsonObject();
        object.addProperty(BridgeConstant.FIELD_METHOD, method);
        if (jsonObject != null) {
            object.add(BridgeConstant.FIELD_DATA, jsonObject);
        }

        String json = JsonUtils.toJson(object);
        Logger.v(TAG, getClass().getSimpleName() + " callJsMethod, method: " + method + ", data: " + json);
        webView.callHandler(method, json, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Logger.v(TAG, getClass().getSimpleName() + " callHandler: " + data);
            }
        });
    }

    protected void loadUrl() {
        if (webView == null) {
            return;
        }
        String oldUrl = webView.getUrl();
        Logger.d(TAG, "loadUrl, url = " + oldUrl + ", mUrl = " + url);
        // If the web view already shows this URL the page is not reloaded and only an exposure is
        // reported; after a fresh load the time is recorded, so exposures within the next 500 ms
        // are skipped.
        if (TextUtils.equals(url, oldUrl)) {
            exposeIfNeeded();
            return;
        }
        //自定义Request Header
        Map<String, String> headers = getHeaders();
        Logger.d(TAG, "loadUrl: "+url+", "+headers);
        if (headers == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
        lastExposeTime = System.currentTimeMillis();
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public boolean isWebViewVisible() {
        if (webView != null) {
            return webView.getGlobalVisibleRect(new Rect());
        }else{
            return false;
        }
    }

	private void stopRefresh(){
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    public void setRefreshEnabled(boolean enabled){
        if(refreshLayout != null){
            refreshLayout.setEnableRefresh(enabled);
            refreshLayout.setEnabled(enabled);
            refreshLayout.setEnableHeaderTranslationContent(enabled);
        }
    }

    public void setRefreshBackgroundColor(int color){
        if(refreshLayout != null){
            refreshLayout.setBackgroundColor(color);
        }
    }



    protected void releaseResources() {
        try {
            if (webLayout != null) {
                webLayout.destroyWebView();
            }
            if (handler != null) {
                // Drops pending delayed visibility checks; nulling handler also stops
                // scheduleVisibilityUpdate from posting new ones.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void scheduleVisibilityUpdate(boolean visible) {
        // If the view is not on screen yet, checks once more after 100 ms and then reports not
        // visible unless it is on screen, even when visible was true. When handler is null, before
        // initData or after releaseResources, nothing is sent.
        if (isWebViewVisible()) {
            applyVisibleState(visible);
        } else {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isWebViewVisible()) {
                            applyVisibleState(visible);
                        } else {
                            applyVisibleState(false);
                        }
                    }
                }, 100);
            }
        }
    }

    public void applyVisibleState(boolean visible){
        // Becoming visible sends IS_VISIBLE, a throttled exposure and resumes the web view;
        // becoming hidden only notifies the page, as pausing the web view is done in onPause.
        if(visible){
            dispatchVisibility(BridgeConstant.IS_VISIBLE);
            exposeIfNeeded();
            if (webLayout != null) {
                webLayout.resumeWebView();
            }
        }else{
            dispatchVisibility(BridgeConstant.IS_NOT_VISIBLE);
        }
    }

    protected void dispatchVisibility(int isVisible) {
        // Stored before notifying, so getVisibility matches what the page was last meant to hear
        // even when the web view is missing.
        this.visibility = isVisible;
        JsonObject object = new JsonObject();
        object.addProperty("visibility", isVisible);
        callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_ON_VISIBILITY_CHANGED, object);
    }

    /**
     * 处理返回事件，子界面可覆盖
     * @param backType 返回手势类型
     */
    public void handleBackEvent(int backType) {
        // Neither the page nor its history consumed the event, so the host activity is finished,
        // whatever its type.
        if (dispatchBackPressed(backType)) {
            return;
        }
        Activity activity = getActivity();
        if(activity != null){
            activity.finish();
        }
    }

    /**
     * 设置下拉刷新头部颜色
     * @param color 色值
     */
    public void setHeaderColor(int color){
        if(header != null){
            header.setColor(color);
        }
    }






	public static BridgeWebFragment newInstance(String url, WebConfig config) {
		Bundle bundle = new Bundle();
		bundle.putString(ARG_URL, url);
		if(config != null){
		    bundle.putParcelable(ARG_WEB_CONFIG, config);
        }
		BridgeWebFragment fragment = new BridgeWebFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the arguments before any view is built, since setupWebView, initViews and loadUrl
		// read config and url.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_bridge_web, container, false);
		initViews();
		// Sets the stored state only; the page hears about visibility from later lifecycle calls.
		if (getUserVisibleHint()) {
			visibility = BridgeConstant.IS_VISIBLE;
		}
		// Guarded because EventBus rejects registering the same subscriber twice, which a second
		// view creation would otherwise do.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return rootView;
	}

    protected void initViews() {
        titleBar = rootView.findViewById(R.id.title_bar);
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        webLayout = rootView.findViewById(R.id.web_layout);
        webView = webLayout.getBridgeWebView();
        setupWebView();
        setupRefreshLayout();
        if (config != null && config.showTitleBar) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setTitle(config.title);
            titleBar.setOnTitleClickListener(this::onTitleClick);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        if (WebConfig.isImmersiveStatusBar(config)) {
            StatusBarUtils2.addStatusBarPadding(titleBar);
        }
    }

    private void onTitleClick(View view) {
        handleBackEvent(BridgeConstant.BACK_FROM_TITLE_BAR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports visible only when the fragment is visible; onPause always reports not visible,
        // so each resume that passes this check sends visible again and may expose.
        if (isVisible()) {
            applyVisibleState(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(webLayout != null){
            webLayout.pauseWebView();
        }
        // Sent without a visibility check, so the page hears IS_NOT_VISIBLE on every pause.
        dispatchVisibility(BridgeConstant.IS_NOT_VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May run before onCreate, when handler and webView are still null and nothing is sent.
        scheduleVisibilityUpdate(isVisibleToUser);
    }

    private void notifyLoginChanged(String reqId) {
        // Only a fragment that is shown and user-visible forwards the change; others stay silent
        // and are not updated later from this event.
        if(!isVisible() || !isUserVisible()){
            return;
        }
        //构造参数，然后回调给js登录态发生改变
        JsonObject params = AppInfoCollector.getInstance().toJsonObject();
        if (!TextUtils.isEmpty(reqId)) {
            params.addProperty("reqId", reqId);
        }
        callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_ON_LOGIN_CHANGED, params);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading here means the web view and bridge handler from onCreateView exist before the
        // first request.
        loadUrl();
    }

	@Override
	public void onDestroy() {
        EventBus.getDefault().unregister(this);
        releaseResources();
        super.onDestroy();
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceivedSignInEvent(SignInResultEvent event) {
		if (event == null) {
			return;
		}
		notifyLoginChanged(event.getReqId());
	}

	private void initData() {
        Bundle bundle = getArguments();
        if(bundle != null){
            // A missing url argument becomes an empty string; with no arguments at all url stays
            // null.
            url = bundle.getString(ARG_URL, "");
            config = bundle.getParcelable(ARG_WEB_CONFIG);
            Logger.d(TAG, "initData: "+url+", "+config);
        }
        if(config != null && config.appendCommonParams){
            // buildJsParams runs once here, so the ticket and uid in the URL are those present
            // when the fragment was created.
            url = UrlUtils.appendQueryParams(url, buildJsParams());
        }
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden true means not visible, so the flag is inverted before the delayed check.
        scheduleVisibilityUpdate(!hidden);
    }
}
