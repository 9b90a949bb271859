/*
 * Holds one process-wide instance that lazily creates the WeChat IWXAPI from the ActivityTracker2
 * context and AppConfig.WX_APP_ID. It also keeps the login callback through a weak reference, so
 * holding it here does not keep the callback alive.
 */
package com.app.core;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenretec.ui.account.WeChatLoginCallback;

import java.lang.ref.WeakReference;

public class WxApiManager {
    private static WxApiManager instance;

    private IWXAPI wxApi;
    private WeakReference<WeChatLoginCallback> callbackRef;

    private WxApiManager() {
    }

    /**
     * The second null check inside the lock stops a thread that waited on the lock from creating
     * another instance.
     */
    public static WxApiManager getInstance() {
        if (instance == null) {
            synchronized (WxApiManager.class) {
                if (instance == null) {
                    instance = new WxApiManager();
                }
            }
        }
        return instance;
    }

    public IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(ActivityTracker2.getContext(), AppConfig.WX_APP_ID);
        }
        return wxApi;
    }

    public WeChatLoginCallback getLoginCallback() {
        // Returns null when no callback was set, when it was cleared, or when it has been
        // garbage-collected.
        return callbackRef != null ? callbackRef.get() : null;
    }

    public void setLoginCallback(WeChatLoginCallback callback) {
        // Passing null drops the stored reference.
        if (callback != null) {
            callbackRef = new WeakReference<>(callback);
        } else {
            callbackRef = null;
        }
    }
}
